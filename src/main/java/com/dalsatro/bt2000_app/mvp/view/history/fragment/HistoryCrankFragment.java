/*
 * Shows the crank test history for the date in the parent HistoryFragment's calendar in a
 * pull-to-refresh list, built the same way as the charge history. CrankTestPresenter does the
 * loading: a refresh calls syncCrankTests, and a CRANK_RESULT event calls loadCrankTests.
 * showTests takes the outcome, remembers it, stops the refresh and hands it to CrankAdapter. A
 * null tests field is what makes onResume start a refresh, and the event bus registration made in
 * initData lasts until onDestroyView.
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
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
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

import view.CrankTestView;

import app.presenter3.CrankTestPresenter;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动测试历史记录
 */

public class HistoryCrankFragment extends MvpFragment<CrankTestPresenter, CrankTestView>
        implements CrankTestView, OnRefreshListener {


    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.no_data)
    TextView noData;

    /**
     * Null before any result or after a battery event without data; an empty but non-null list
     * counts as loaded and skips the refresh on resume.
     */
    private List<CrankTest> tests;
    private CrankAdapter adapter;


    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? 2131493123 : 2131492965;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new SpaceItemDecoration(ConvertUtils.dp2px(10.0F)));
        // Created empty; rows appear only once showTests passes data.
        adapter = new CrankAdapter(null);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected CrankTestPresenter createPresenter() {
        return new CrankTestPresenter(this);
    }

    /**
     * Stores without redrawing; a non-null list given before onResume suppresses the automatic
     * refresh.
     */
    public void setTests(List<CrankTest> tests) {
        this.tests = tests;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case Events.REFRESH_NEW_BATTERY: {
                // Null data empties the list and shows noData; otherwise the crank tests are
                // synced again.
                if (event.data == null) {
                    showTests(null);
                } else {
                    // Works only while attached under a HistoryFragment, since the parent is cast
                    // to read its calendar.
                    presenter.syncCrankTests(((HistoryFragment) getParentFragment()).calendar);
                }
                break;
            }
            case Events.CRANK_RESULT: {
                // A finished crank test reloads through loadCrankTests rather than syncCrankTests.
                presenter.loadCrankTests(((HistoryFragment) getParentFragment()).calendar);
                break;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.syncCrankTests(((HistoryFragment) getParentFragment()).calendar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tests == null) {
            // autoRefresh makes SmartRefreshLayout call onRefresh, which starts the sync.
            refresh.autoRefresh();
        }
    }

    @Override
    public void showTests(List<CrankTest> tests) {
        this.tests = tests;
        // Stopping the indicator here covers both pulled and automatic refreshes; noData shows for
        // null and for zero items.
        refresh.finishRefresh();
        noData.setVisibility(tests == null || tests.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setNewData(tests);
    }

    /**
     * Shares its two row layouts with the charge adapter, hiding the line view where that one
     * hides the dot, and fills only the status, time and two value views.
     */
    private class CrankAdapter extends BaseQuickAdapter<CrankTest, BaseViewHolder> {

        CrankAdapter(@Nullable List<CrankTest> data) {
            super(AppHelper.isDarkTheme() ? 2131493138 : 2131492981, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, CrankTest item) {
            holder.setGone(R.id.line, true);
            holder.setText(R.id.load_volt_label, 2131821102).setText(R.id.no_load_volt_label, 2131821101)
                    .setText(R.id.status, item.isStatusOK() ? 2131820917 : 2131820573)
                    .setText(R.id.time, getString(2131820757, DateFormats.formatDateTime(item.getStartTime())));
            TextView status = holder.getView(R.id.status);
            TextView loadVolt = holder.getView(R.id.load_volt);
            TextView noLoadVolt = holder.getView(R.id.no_load_volt);
            status.setSelected(item.isStatusOK());
            // The load_volt view carries the crank time and no_load_volt the voltage, each
            // selected when its CrankTest flag is set.
            loadVolt.setSelected(item.isCrankTimeSelected());
            noLoadVolt.setSelected(item.isVoltageSelected());
            // Value text comes from string concatenation, followed by a unit string that SpanUtils
            // sizes at 15 sp; the voltage uses the same unit resource as the charge voltages.
            SpanUtils.with(loadVolt)
                    .append("" + item.getCrankTime())
                    .append(getString(2131820842))
                    .setFontSize(15, true)
                    .create();
            SpanUtils.with(noLoadVolt)
                    .append("" + item.getVoltage())
                    .append(getString(2131821141))
                    .setFontSize(15, true)
                    .create();
        }
    }
}
