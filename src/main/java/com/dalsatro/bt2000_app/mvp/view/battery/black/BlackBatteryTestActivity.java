/*
 * Shows the latest battery test on one screen: a wave and large percentage for SOH, the test time
 * and status, and four rows that each pair a value, a unit, a label and a progress bar. init binds
 * an empty placeholder, asks the presenter to fetch a test and registers for EventBus. The
 * presenter answers through showBatteryTest, while connection changes and device test results
 * arrive on the main thread through onMsgEvent. Tapping the test button checks the cached battery
 * data, shows a loading dialog and starts a test via BleService, and the result or error event
 * dismisses the dialog.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.wave.MultiWaveHeader;

import app.time.DateFormats;

import manager.BatteryDataManager;

import view.BatteryTestView;

import presenter.BatteryTestPresenter;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class BlackBatteryTestActivity extends MvpActivity<BatteryTestPresenter, BatteryTestView> implements BatteryTestView, OnRefreshListener {

    @BindView(R.id.test_time)
    TextView testTime;
    @BindView(R.id.test_status)
    TextView testStatus;
    @BindView(R.id.wave)
    MultiWaveHeader wave;
    @BindView(R.id.soh)
    TextView soh;
    @BindView(R.id.tv_cca1)
    TextView tvCca1;
    @BindView(R.id.tv_cca)
    TextView tvCca;
    @BindView(R.id.tvCcaUnit)
    TextView tvCcaUnit;
    @BindView(R.id.barCca)
    ProgressBar barCca;
    @BindView(R.id.ll_cca)
    LinearLayout llCca;
    @BindView(R.id.tv_voltage1)
    TextView tvVoltage1;
    @BindView(R.id.tv_voltage)
    TextView tvVoltage;
    @BindView(R.id.tvVUnit)
    TextView tvVUnit;
    @BindView(R.id.barVoltage)
    ProgressBar barVoltage;
    @BindView(R.id.ll_voltage)
    LinearLayout llVoltage;
    @BindView(R.id.tv_power1)
    TextView tvPower1;
    @BindView(R.id.tv_soc)
    TextView tvSoc;
    @BindView(R.id.tvSocUnit)
    TextView tvSocUnit;
    @BindView(R.id.barSoc)
    ProgressBar barSoc;
    @BindView(R.id.ll_soc)
    LinearLayout llSoc;
    @BindView(R.id.tv_resistance1)
    TextView tvResistance1;
    @BindView(R.id.tv_ou)
    TextView tvOu;
    @BindView(R.id.tv_ouUnit)
    TextView tvOuUnit;
    @BindView(R.id.barOu)
    ProgressBar barOu;
    @BindView(R.id.ll_ou)
    LinearLayout llOu;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.test_tv)
    TextView testTv;

    private BatteryTest batteryTest;
    /**
     * Loaded in init from a string array and indexed by getStatus() in bindBatteryTest, so it must
     * be loaded before the first non-null bind and each status must fall inside the array.
     */
    private String[] statusNames;

    @SuppressLint("SetTextI18n")
    private void bindBatteryTest(BatteryTest info) {
        // Stored before anything is drawn, because showSoh compares the wave against this field
        // rather than against its own argument.
        batteryTest = info;
        if (info == null) {
            // With no test, batteryTest is null, so the skip check in showSoh cannot pass and the
            // wave always restarts at zero.
            showSoh(0);
            soh.setText(R.string.empty_char);
            soh.setTextColor(getResources().getColor(R.color.white));

            testTime.setText(R.string.empty_char);
            testStatus.setText(R.string.empty_char);
            testStatus.setSelected(false);

            // The placeholder selects every row, label, unit and bar and fills each bar to 100.
            llCca.setSelected(true);
            llVoltage.setSelected(true);
            llSoc.setSelected(true);
            llOu.setSelected(true);
            tvCca.setText(R.string.empty_char);
            tvVoltage.setText(R.string.empty_char);
            tvSoc.setText(R.string.empty_char);
            tvOu.setText(R.string.empty_char);

            barCca.setSelected(true);
            barCca.setProgress(100);
            barVoltage.setSelected(true);
            barVoltage.setProgress(100);
            barSoc.setSelected(true);
            barSoc.setProgress(100);
            barOu.setSelected(true);
            barOu.setProgress(100);

            tvCca1.setSelected(true);
            tvVoltage1.setSelected(true);
            tvPower1.setSelected(true);
            tvResistance1.setSelected(true);

            tvCcaUnit.setSelected(true);
            tvVUnit.setSelected(true);
            tvSocUnit.setSelected(true);
            tvOuUnit.setSelected(true);
            // Only the CCA unit text is cleared here; the non-null branch sets it from the battery
            // type.
            tvCcaUnit.setText("");
        } else {
            // isGoodBattery picks both wave colors, the SOH text color and the status selection,
            // so a battery that fails the check switches the wave and SOH text to colorWarn
            // together.
            wave.setStartColorId(info.isGoodBattery()?R.color.colorStart:R.color.colorWarn);
            wave.setCloseColorId(info.isGoodBattery()?R.color.colorStart:R.color.colorWarn);
            soh.setTextColor(getResources().getColor(info.isGoodBattery()?R.color.white:R.color.colorWarn));
            showSoh(info.getSoh());
            testTime.setText(getString(R.string.today,
                    DateFormats.formatDateTime(info.getTestTime())));
            testStatus.setText(statusNames[info.getStatus()]);
            testStatus.setSelected(info.isGoodBattery());

            tvCca.setText(info.getElectric()+"");
            tvVoltage.setText(info.getVoltage()+"");
            tvSoc.setText(info.getSoc()+"");
            tvOu.setText(info.getResistance()+"");

            barCca.setProgress(info.getCcaProgress());
            barVoltage.setProgress(info.getVoltageProgress());
            barSoc.setProgress(info.getSocProgress());
            barOu.setProgress(info.getOuProgress());

            llCca.setSelected(info.isCcaSelected());
            llVoltage.setSelected(info.isVoltageSelected());
            llSoc.setSelected(info.isSocSelected());
            llOu.setSelected(info.isOuSelected());

            // Labels and units read back each row's state after it is set, so they always match
            // their row.
            tvCca1.setSelected(llCca.isSelected());
            tvVoltage1.setSelected(llVoltage.isSelected());
            tvPower1.setSelected(llSoc.isSelected());
            tvResistance1.setSelected(llOu.isSelected());

            tvCcaUnit.setSelected(llCca.isSelected());
            tvVUnit.setSelected(llVoltage.isSelected());
            tvSocUnit.setSelected(llSoc.isSelected());
            tvOuUnit.setSelected(llOu.isSelected());
            tvCcaUnit.setText(BatterySys.getCCAUnit(info.getmType()));
        }
    }

    @SuppressLint("SetTextI18n")
    private void showSoh(int value){
        SpanUtils.with(soh).append(value+"").setFontSize(50,true).append("%")
                .setFontSize(30,true).create();
        // The wave already shows this SOH, so it is not restarted
        if(batteryTest != null && (batteryTest.getSoh() == wave.getProgress()*100)){
            return;
        }
        // Float division keeps the fraction: an SOH of 80 gives 0.8, where integer division would
        // give 0 for anything under 100.
        wave.setProgress(value / 100f);
        wave.setWaves("0,0,1,1,25\n" +
                "90,0,1,1,25");
        wave.start();
    }

    @Override
    public void showBatteryTest(BatteryTest test) {
        // Ends the pull-to-refresh spinner before binding, so it stops whether or not a test came
        // back.
        refresh.finishRefresh();
        bindBatteryTest(test);
        // When SOH is 0 and the wave already sits at 0, as right after the placeholder, showSoh
        // returns early; this block redraws the text and restarts the wave at zero anyway.
        if (test != null && test.getSoh() == 0) {
            SpanUtils.with(soh).append("0").setFontSize(50,true).append("%")
                    .setFontSize(30,true).create();
            wave.setProgress(0);
            wave.setWaves("0,0,1,1,25\n" +
                    "90,0,1,1,25");
            wave.start();
        }
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.battery_test));
        statusNames = getResources().getStringArray(R.array.battery_t);
        // The test button and the settings icon's selected state start from the current BLE
        // connection, and LE_CONNECT_STATUS_EVENT keeps them in step afterwards.
        testTv.setEnabled(BleManager.getInstance().isConnected());
        setRightIcon(R.drawable.ic_settings);
        mRightText.setSelected(BleManager.getInstance().isConnected());
        // The placeholder shows until fetchTestFromServer delivers through showBatteryTest.
        bindBatteryTest(null);
        presenter.fetchTestFromServer();

        refresh.setOnRefreshListener(this);
        // Registration lets onMsgEvent receive events; onDestroy removes it so the bus stops
        // holding this activity.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    protected BatteryTestPresenter createPresenter() {
        return new BatteryTestPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event){
        switch (event.type){
            case Events.LE_CONNECT_STATUS_EVENT:
                boolean connected = (boolean) event.data;
                // A lost link closes any loading dialog from a started test, and the test button
                // stays disabled until the link returns.
                if(!connected)dismissLoadingDialog();
                testTv.setEnabled(connected);
                mRightText.setSelected(connected);
                break;
            case Events.BATTERY_TEST_RESULT:
                dismissLoadingDialog();
                BatteryTest test = (BatteryTest) event.data;
                // An empty device result falls back to presenter.loadCachedTest and returns
                // without binding.
                if(test == null){
                    presenter.loadCachedTest();
                    return;
                }
                // This binds directly rather than through showBatteryTest, so the refresh layout
                // is left as it is.
                bindBatteryTest(test);
                break;
            case Events.BATTERY_TEST_RESULT_ERROR:
                dismissLoadingDialog();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.fetchTestFromServer();
    }

    @OnClick(R.id.test_tv)
    public void onViewClicked() {
        // Without cached battery data the test is not started, and the user is asked to connect.
        if(BatteryDataManager.getInstance().getBatteryData() == null){
            ToastUtils.showShort(R.string.connect_device);
            return;
        }
        // A power status of 4 blocks the test with the no_electricity message.
        if(BatteryDataManager.getInstance().getBatteryData().getPowerStatus() == 4){
            ToastUtils.showShort(R.string.no_electricity);
            return;
        }
        // The loading dialog shown here is closed by the result, error or disconnect events in
        // onMsgEvent.
        showLoading();
        BleService.startTest();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_black_battery_test;
    }


    @Override
    public void dismissDialog() {
        // Closing the dialog also ends any refresh in progress, so the spinner does not stay up
        // after it.
        super.dismissDialog();
        refresh.finishRefresh();
    }
}
