/*
 * Lists battery tests in a pull-to-refresh RecyclerView for the calendar held by the parent
 * fragment, which must be a HistoryFragment because each presenter call casts to it. A pull, or a
 * resume before any data has arrived, asks the presenter to sync. Event-bus messages start a sync,
 * clear the list, or load from storage. Every result comes back through showBatteryTests, which
 * ends the refresh, toggles the no-data text and replaces the adapter data.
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
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.util.recyclerview.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.AppHelper;
import app.time.DateFormats;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import contract.BatteryHistoryView;

import app.presenter3.BatteryTestPresenter;

public class HistoryBatteryFragment extends MvpFragment<BatteryTestPresenter, BatteryHistoryView>
        implements BatteryHistoryView, OnRefreshListener {
    /**
     * Null means nothing has been shown yet, and each onResume starts an auto refresh while it
     * stays null.
     */
    private List<BatteryTest> batteryTests;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.no_data)
    TextView noData;
    private BatteryAdapter adapter;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.fragment_battery_history_dark : R.layout.fragment_battery_history;
    }

    @Override
    protected void initData() {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new SpaceItemDecoration(ConvertUtils.dp2px(10.0F)));
        // Starts with no items, and the data arrives later through setNewData.
        adapter = new BatteryAdapter(null);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        // Registered here and unregistered in onDestroyView, once per created view.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    protected BatteryTestPresenter createPresenter() {
        return new BatteryTestPresenter(this);
    }

    @Override
    public void showBatteryTests(List<BatteryTest> batteryTests) {
        this.batteryTests = batteryTests;
        // Ends the pull-to-refresh animation whether or not the list is empty.
        refresh.finishRefresh();
        // The no-data text shows for both a null list and an empty one.
        noData.setVisibility(batteryTests == null || batteryTests.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setNewData(batteryTests);
    }

    /**
     * Only stores the list, with no redraw. A non-null value stops the next onResume from
     * refreshing.
     */
    public void setBatteryTests(List<BatteryTest> batteryTests) {
        this.batteryTests = batteryTests;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData, once for each created view.
        EventBusHelper.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case Events.REFRESH_NEW_BATTERY:
                // Null data clears the list and shows the no-data text, and any other value starts
                // a device sync for the parent's calendar.
                if (event.data == null) {
                    showBatteryTests(null);
                } else {
                    presenter.syncBatteryTests(((HistoryFragment)getParentFragment()).calendar);
                }
                break;
            case Events.BATTERY_TEST_RESULT:
                // A new test result loads stored tests for the same calendar, with no device sync.
                presenter.loadBatteryTests(((HistoryFragment)getParentFragment()).calendar);
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The presenter's answer reaches showBatteryTests, which stops this refresh.
        presenter.syncBatteryTests(((HistoryFragment)getParentFragment()).calendar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (batteryTests == null) {
            // autoRefresh shows the refresh header and calls onRefresh, so the first resume starts
            // a sync.
            refresh.autoRefresh();
        }
    }

    /**
     * Binds each BatteryTest to a card, picking the dark or light item layout by theme when it is
     * created.
     */
    private class BatteryAdapter extends BaseQuickAdapter<BatteryTest, BaseViewHolder> {
        BatteryAdapter(@Nullable List<BatteryTest> datas) {
            super(AppHelper.isDarkTheme() ? R.layout.recycler_item_battery_history_dark : R.layout.recycler_item_battery_history, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, BatteryTest item) {
            // Null items are not bound.
            if (item == null) return;
            helper.setText(R.id.title1, R.string.text_result)
                    .setText(R.id.title2, R.string.text_soc)
                    .setText(R.id.title3, R.string.text_voltage)
                    .setText(R.id.title4, R.string.text_ou)
                    .setText(R.id.statusIv, item.isGoodBattery() ? R.string.text_normal : R.string.weak_chanrge)
                    .setText(R.id.time, getString(R.string.text_test_time, DateFormats.formatDateTime(item.getTestTime())));
            TextView result = helper.getView(R.id.statusIv);
            TextView cca = helper.getView(R.id.cca);
            TextView soc = helper.getView(R.id.soc);
            TextView voltage = helper.getView(R.id.voltage);
            TextView ou = helper.getView(R.id.ou);
            // Each selected state comes from a flag on the item, one for each of the five text
            // views.
            result.setSelected(item.isGoodBattery());
            cca.setSelected(item.isCcaSelected());
            soc.setSelected(item.isSocSelected());
            voltage.setSelected(item.isVoltageSelected());
            ou.setSelected(item.isOuSelected());
            // Each value is followed by its unit, and setFontSize applies 15 sp to the unit span
            // only. The CCA unit depends on the item's mType.
            SpanUtils.with(cca).append(item.getElectric() + "").append(BatterySys.getCCAUnit(item.getmType())).setFontSize(15, true).create();
            SpanUtils.with(soc).append(item.getSoc() + "").append("%").setFontSize(15, true).create();
            SpanUtils.with(voltage).append(item.getVoltage() + "").append(getString(R.string.unit_mv)).setFontSize(15, true).create();
            SpanUtils.with(ou).append(item.getResistance() + "").append(getString(R.string.unit_mou)).setFontSize(15, true).create();
        }
    }
}
