/*
 * Lists the charge test records for the date held in the parent HistoryFragment's calendar, in a
 * pull-to-refresh list with an empty-state label. Loading goes through ChargeTestPresenter: a pull
 * or the automatic refresh in onResume calls syncChargeTests, and a CHARGE_RESULT bus event calls
 * loadChargeTests. Results arrive in showTests, which stores them, ends the refresh and fills
 * ChargeAdapter. The tests field is the shared state: null means nothing is loaded, so each resume
 * with null starts a refresh. initData must run before any event or refresh, since it creates the
 * adapter and registers on the event bus that onDestroyView leaves.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.util.recyclerview.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.AppHelper;
import app.time.DateFormats;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import view.ChargeTestView;

import app.presenter3.ChargeTestPresenter;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电测试历史记录
 */

public class HistoryChargeFragment extends MvpFragment<ChargeTestPresenter, ChargeTestView>
        implements ChargeTestView, OnRefreshListener {

    /**
     * Set by HistoryChargeFragment_ViewBinding when the view is created and set back to null on
     * unbind, so these are usable only while the view exists.
     */
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.no_data)
    TextView noData;

    /**
     * Last list shown; null until the first result and again after showTests(null), which makes
     * the next onResume start a refresh, while an empty but non-null list does not.
     */
    private List<ChargeTest> tests;
    private ChargeAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        // Chooses between two content layouts by AppHelper.isDarkTheme().
        return AppHelper.isDarkTheme() ? 2131493122 : 2131492964;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new SpaceItemDecoration(ConvertUtils.dp2px(10.0F)));
        // Starts with no rows; showTests supplies the data later through setNewData.
        adapter = new ChargeAdapter(null);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        // Paired with the unregister in onDestroyView, one registration per created view.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected ChargeTestPresenter createPresenter() {
        return new ChargeTestPresenter(this);
    }

    /**
     * Only stores the list without touching the adapter, so a non-null value set before onResume
     * stops the automatic refresh there and leaves the rows empty until showTests runs.
     */
    public void setTests(List<ChargeTest> tests) {
        this.tests = tests;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view updates below need no hand-off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case Events.REFRESH_NEW_BATTERY: {
                // A new-battery event with no data clears the list and shows the empty label; with
                // data it syncs again for the parent's calendar.
                if (event.data == null) {
                    showTests(null);
                } else {
                    // The cast requires the parent to be a HistoryFragment; any other parent
                    // throws ClassCastException.
                    presenter.syncChargeTests(((HistoryFragment) getParentFragment()).calendar);
                }
                break;
            }
            case Events.CHARGE_RESULT: {
                presenter.loadChargeTests(((HistoryFragment) getParentFragment()).calendar);
                break;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.syncChargeTests(((HistoryFragment) getParentFragment()).calendar);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only a missing list triggers autoRefresh, which shows the refresh header and leads
        // SmartRefreshLayout to call onRefresh and so a sync.
        if (tests == null) {
            refresh.autoRefresh();
        }
    }

    @Override
    public void showTests(List<ChargeTest> tests) {
        this.tests = tests;
        // Ends the pull or automatic refresh indicator whatever the outcome; a null or empty list
        // shows noData, for example size 0 gives VISIBLE and size 3 gives GONE.
        refresh.finishRefresh();
        noData.setVisibility(tests == null || tests.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setNewData(tests);
    }


    /**
     * Binds one ChargeTest per row into a layout chosen by theme; the same two row layouts serve
     * the crank history, so each adapter hides the view it does not use.
     */
    private class ChargeAdapter extends BaseQuickAdapter<ChargeTest, BaseViewHolder> {

        ChargeAdapter(@Nullable List<ChargeTest> data) {
            super(AppHelper.isDarkTheme() ? 2131493138 : 2131492981, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ChargeTest item) {
            // Hides the dot view in this shared row; the crank adapter hides the line view
            // instead.
            holder.setGone(R.id.dot, true);
            holder.setText(R.id.load_volt_label, 2131820740).setText(R.id.no_load_volt_label, 2131820698)
                    .setText(R.id.rip_volt_label, 2131821153).setText(R.id.status, item.isStatusOK() ? 2131820917 : 2131820573)
                    .setText(R.id.time, getString(2131820757, DateFormats.formatDateTime(item.getTestTime())));
            TextView status = holder.getView(R.id.status);
            TextView loadVolt = holder.getView(R.id.load_volt);
            TextView noLoadVolt = holder.getView(R.id.no_load_volt);
            TextView ripVolt = holder.getView(R.id.rip_volt);
            // The selected state of the status and of each value view follows the matching
            // ChargeTest flag, letting selected-state styling in the layout set passing and
            // failing values apart.
            status.setSelected(item.isStatusOK());
            loadVolt.setSelected(item.isLoadVoltStandard());
            noLoadVolt.setSelected(item.isNoLoadVoltStandard());
            ripVolt.setSelected(item.isRipVoltStandard());
            // The number becomes text by string concatenation and the unit string follows;
            // setFontSize applies only to that last appended unit, at 15 sp, so a load voltage of
            // 12.6 reads "12.6" then the unit.
            SpanUtils.with(loadVolt)
                    .append("" + item.getLoadVolt())
                    .append(getString(2131821141))
                    .setFontSize(15, true)
                    .create();
            SpanUtils.with(noLoadVolt)
                    .append("" + item.getNoLoadVolt())
                    .append(getString(2131821141))
                    .setFontSize(15, true)
                    .create();
            SpanUtils.with(ripVolt)
                    .append("" + item.getRipVolt())
                    .append(getString(2131820905))
                    .setFontSize(15, true)
                    .create();
        }
    }
}
