/*
 * Shows a battery's live readings and its latest test result on one screen, and lets the user
 * start a test or open the test history. Data reaches the screen two ways: the view callbacks
 * showBatteryReal and showBatteryTest, and event-bus messages handled on the main thread. Both
 * feed the same two update methods. Each update method keeps its model in a field, then writes
 * every bound view from it, or resets the views to placeholders when the model is null. initData
 * needs the views already bound, and its event-bus registration is paired with the unregister in
 * onDestroy.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.history.activity.LandHistoryActivity;
import com.dalsatro.bt2000_app.util.view.SemicircleProgress;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import contract.BatteryStatusView;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import app.time.AppHelper;
import app.time.DateFormats;

import manager.BatteryDataManager;

import org.greenrobot.eventbus.ThreadMode;

import presenter.BatteryStatusPresenter;

/**
 * Acts as the view for BatteryStatusPresenter and as the pull-to-refresh listener, so a pull
 * refetches both the real-time data and the test data.
 */
public class TestSystemFragment extends MvpFragment<BatteryStatusPresenter, BatteryStatusView>
        implements BatteryStatusView, OnRefreshListener {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.soc)
    TextView soc;
    @BindView(R.id.power_unit)
    TextView power_unit;
    @BindView(R.id.voltage)
    TextView voltage;
    @BindView(R.id.testTime)
    TextView testTime;
    @BindView(R.id.testStatus)
    TextView testStatus;
    @BindView(R.id.tvCca)
    TextView tvCca;
    @BindView(R.id.barCca)
    ProgressBar barCca;
    @BindView(R.id.llCca)
    LinearLayout llCca;
    @BindView(R.id.tvVoltage)
    TextView tvVoltage;
    @BindView(R.id.testTv)
    TextView testTv;
    @BindView(R.id.barVoltage)
    ProgressBar barVoltage;
    @BindView(R.id.llVoltage)
    LinearLayout llVoltage;
    @BindView(R.id.tvSoc)
    TextView tvSoc;
    @BindView(R.id.barSoh)
    ProgressBar barSoh;
    @BindView(R.id.llSoc)
    LinearLayout llSoc;
    @BindView(R.id.tvOu)
    TextView tvOu;
    @BindView(R.id.barOu)
    ProgressBar barOu;
    @BindView(R.id.llOu)
    LinearLayout llOu;
    @BindView(R.id.llReal)
    LinearLayout llReal;
    @BindView(R.id.tvCca_1)
    TextView tvCca_1;
    @BindView(R.id.tvVoltage_1)
    TextView tvVoltage_1;
    @BindView(R.id.tvPower_1)
    TextView tvPower_1;
    @BindView(R.id.tvResistance_1)
    TextView tvResistance_1;
    @BindView(R.id.tvCcaUnit)
    TextView tvCcaUnit;
    @BindView(R.id.tvVUnit)
    TextView tvVUnit;
    @BindView(R.id.tvSocUnit)
    TextView tvSocUnit;
    @BindView(R.id.tvOuUnit)
    TextView tvOuUnit;
    @BindView(R.id.temStatus)
    ImageView temStatus;
    @BindView(R.id.voltageStatus)
    ImageView voltageStatus;
    @BindView(R.id.temTv)
    TextView temTv;
    @BindView(R.id.tem)
    TextView tem;
    @BindView(R.id.voltageTv)
    TextView voltageTv;

    /**
     * These two are looked up by id in initData rather than bound, and are null-checked before
     * each use. The layout differs by theme, and findViewById returns null when the inflated
     * layout lacks the id.
     */
    private TextView tipView;
    private SemicircleProgress semicircleProgress;
    /**
     * Indexed directly by the test model's status. It is loaded in initData, so updateTestData
     * must not run before that.
     */
    private String[] statusNames;
    /**
     * Last real-time model shown, or null. TEMP_UNIT redraws from it, and onResume refetches while
     * it is null.
     */
    private BatteryReal batteryReal;
    /**
     * Last test model shown, or null. onResume refetches while it is null.
     */
    private BatteryTest batteryTest;

    @SuppressLint("SetTextI18n")
    private void updateTestData(BatteryTest model) {
        this.batteryTest = model;
        if (model != null) {
            testTime.setText(getString(R.string.test_time, DateFormats.formatDateTime(model.getTestTime())));
            // The status is used as an array index, so a status outside the range of
            // test_status_names throws ArrayIndexOutOfBoundsException.
            testStatus.setText(statusNames[model.getStatus()]);
            testStatus.setSelected(model.isGoodBattery());

            tvCca.setText(model.getElectric() + "");
            tvVoltage.setText(model.getVoltage() + "");
            tvSoc.setText(model.getSoc() + "");
            tvOu.setText(model.getResistance() + "");

            barCca.setProgress(model.getCcaProgress());
            barVoltage.setProgress(model.getVoltageProgress());
            barSoh.setProgress(model.getSocProgress());
            barOu.setProgress(model.getOuProgress());

            llCca.setSelected(model.isCcaSelected());
            llVoltage.setSelected(model.isVoltageSelected());
            llSoc.setSelected(model.isSocSelected());
            llOu.setSelected(model.isOuSelected());

            // These read back the container flags set just above, so labels and units share the
            // same four flags. Moving these lines above those setters would copy the previous
            // model's selection.
            tvCca_1.setSelected(llCca.isSelected());
            tvVoltage_1.setSelected(llVoltage.isSelected());
            tvPower_1.setSelected(llSoc.isSelected());
            tvResistance_1.setSelected(llOu.isSelected());

            tvCcaUnit.setSelected(llCca.isSelected());
            tvVUnit.setSelected(llVoltage.isSelected());
            tvSocUnit.setSelected(llSoc.isSelected());
            tvOuUnit.setSelected(llOu.isSelected());
            // Only the CCA unit text depends on the model, here on its type. The null branch
            // clears it.
            tvCcaUnit.setText(BatterySys.getCCAUnit(model.getmType()));

        } else {
            testTime.setText(R.string.txt_defalut_null);
            testStatus.setText(R.string.txt_defalut_null);
            testStatus.setSelected(false);
            llCca.setSelected(true);
            llVoltage.setSelected(true);
            llSoc.setSelected(true);
            llOu.setSelected(true);
            tvCca.setText(R.string.txt_defalut_null);
            tvVoltage.setText(R.string.txt_defalut_null);
            tvSoc.setText(R.string.txt_defalut_null);
            tvOu.setText(R.string.txt_defalut_null);

            // The non-null branch never changes bar selection, so a bar selected by this reset
            // stays selected for later models.
            barCca.setSelected(true);
            barCca.setProgress(100);
            barVoltage.setSelected(true);
            barVoltage.setProgress(100);
            barSoh.setSelected(true);
            barSoh.setProgress(100);
            barOu.setSelected(true);
            barOu.setProgress(100);

            tvCca_1.setSelected(true);
            tvVoltage_1.setSelected(true);
            tvPower_1.setSelected(true);
            tvResistance_1.setSelected(true);

            tvCcaUnit.setSelected(true);
            tvVUnit.setSelected(true);
            tvSocUnit.setSelected(true);
            tvOuUnit.setSelected(true);
            tvCcaUnit.setText("");
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateRealData(BatteryReal model) {
        this.batteryReal = model;
        if (model != null) {
            if (!AppHelper.isDarkTheme()) {
                // status follows the temperature check; "-1000" means no temperature reading
                if (model.isGoodTem() || "-1000".equalsIgnoreCase(model.getTemperature())) {
                    status.setText(R.string.battery_normal);
                    status.setSelected(true);
                    status.setCompoundDrawables(null, null, null, null);
                    // The row is highlighted only when the temperature is good, the voltage status
                    // is 0 and the charge is at least 60. The dark branch leaves llReal
                    // untouched.
                    llReal.setSelected(model.isGoodTem() && model.getVoltageStatus() == 0 && model.getRealPower() >= 60);
                } else {
                    status.setText(R.string.battery_abnormal);
                    status.setSelected(false);
                    Drawable drawable = getResources().getDrawable(R.drawable.svg_warn);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    status.setCompoundDrawables(drawable, null, null, null);
                    // This branch is reached only when the temperature is not good, so this
                    // expression always yields false here.
                    llReal.setSelected(model.isGoodTem() && model.getVoltageStatus() == 0 && model.getRealPower() >= 60);
                }

            } else {
                // status follows the remaining power
                if (model.getRealPower() >= 60) {
                    status.setText(R.string.battery_normal);
                    status.setSelected(true);
                    status.setCompoundDrawables(null, null, null, null);
                } else if (model.getRealPower() < 0) {
                    status.setText(R.string.battery_normal);
                    status.setSelected(true);
                    status.setCompoundDrawables(null, null, null, null);
                } else {
                    status.setText(R.string.battery_low_power);
                    status.setSelected(false);
                    Drawable drawable = getResources().getDrawable(R.drawable.svg_warn);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    status.setCompoundDrawables(drawable, null, null, null);
                }
            }


            // A negative voltage shows "--v". Otherwise the number is followed by "v", e.g. 12.6
            // gives "12.6v".
            voltage.setText(model.getRealVoltage() < 0 ? "--v" : model.getRealVoltage() + "v");

            // The unit preference is read on every update and defaults to Celsius when unset,
            // which is why the TEMP_UNIT event only needs to rerun this method.
            boolean isTemC = SPUtils.getInstance().getBoolean("tem_unit", true);
            // Builds a span with the value at 22sp and the unit sign at 16sp. The "-1000" reading
            // shows "--" in either unit, and any other reading is converted by AppHelper when
            // Fahrenheit is chosen.
            SpanUtils.with(tem).append(isTemC ? ("-1000".equalsIgnoreCase(model.getTemperature()) ? "--" : model.getTemperature()) : ("-1000".equalsIgnoreCase(model.getTemperature()) ? "--" : (AppHelper.convertCelsiusToFahrenheit(model.getTemperature()) + "")) + "").setFontSize(22, true).append(isTemC ? "℃" : "℉").setFontSize(16, true).create();
            temStatus.setSelected(model.isGoodTem());
            temTv.setSelected(model.isGoodTem());
            tem.setSelected(model.isGoodTem());

            // Only voltage status 0 selects the voltage icon, label and value. Any other status
            // deselects them.
            voltageStatus.setSelected(model.getVoltageStatus() == 0);
            voltageTv.setSelected(model.getVoltageStatus() == 0);
            voltage.setSelected(model.getVoltageStatus() == 0);

            soc.setText(model.getRealPower() >= 0 ? (model.getRealPower() + "") : "--");
            // Power status 1 deselects the charge text and unit and passes false to the gauge.
            // Every other status passes true.
            soc.setSelected(1 != model.getPowerStatus());
            power_unit.setSelected(1 != model.getPowerStatus());
            // INVISIBLE rather than GONE keeps the tip's space in the layout when the temperature
            // is good.
            if (tipView != null) {
                tipView.setVisibility(model.isGoodTem() ? View.INVISIBLE : View.VISIBLE);
            }
            if (semicircleProgress != null) {
                semicircleProgress.setProgress(model.getRealPower(), 1 != model.getPowerStatus());
            }
        } else {
            status.setText(R.string.battery_normal);
            status.setSelected(true);
            status.setCompoundDrawables(null, null, null, null);
            llReal.setSelected(true);
            voltage.setText(R.string.txt_defalut_null);
            // Setting plain text here replaces the temperature span, so the unit sign disappears
            // until a model arrives.
            tem.setText(R.string.txt_defalut_null);
            soc.setText(R.string.txt_defalut_null);
            soc.setSelected(true);
            power_unit.setSelected(true);

            voltageStatus.setSelected(true);
            voltageTv.setSelected(true);
            voltage.setSelected(true);
            temStatus.setSelected(true);
            temTv.setSelected(true);
            tem.setSelected(true);

            if (tipView != null) {
                tipView.setVisibility(View.INVISIBLE);
            }
            if (semicircleProgress != null) {
                semicircleProgress.setProgress(100, true);
            }
        }
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        // The layout is chosen by theme when the view is created. Every bound id must exist in
        // both layouts, because the binding's lookups are required, while tip_view and
        // semicircle_progress may be absent.
        return AppHelper.isDarkTheme() ? R.layout.fragment_status_star : R.layout.fragment_status;
    }

    @Override
    protected void initData() {
        // requireView throws if the fragment has no view yet, so this must run after the view is
        // created.
        semicircleProgress = requireView().findViewById(R.id.semicircle_progress);
        tipView = requireView().findViewById(R.id.tip_view);
        statusNames = getResources().getStringArray(R.array.test_status_names);
        // Matches the test button to the current connection. Later changes arrive through
        // LE_CONNECT_STATUS_EVENT.
        testTv.setEnabled(BleManager.getInstance().isConnected());
        presenter.fetchRealFromServer();
        presenter.fetchTestFromServer();
        refresh.setOnRefreshListener(this);
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected BatteryStatusPresenter createPresenter() {
        return new BatteryStatusPresenter(this);
    }

    @Override
    public void showBatteryTest(BatteryTest batteryTest) {
        // Each answer ends the refresh animation, so with two fetches in flight the spinner stops
        // at whichever answer comes first.
        refresh.finishRefresh();
        updateTestData(batteryTest);
    }

    @Override
    public void showBatteryReal(BatteryReal batteryReal) {
        refresh.finishRefresh();
        updateRealData(batteryReal);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case Events.BATTERY_TEST_RESULT:
                dismissLoadingDialog();
                BatteryTest data = (BatteryTest) event.data;
                // When a test result has no data, the presenter is asked to load the test from
                // cache instead of clearing the screen.
                if (data == null) {
                    presenter.loadTestFromCache();
                } else {
                    updateTestData(data);
                }
                break;
            case Events.REAL_TIME_DATA:
                updateRealData((BatteryReal) event.data);
                break;
            case Events.REFRESH_NEW_BATTERY:
                // Null data clears both sections to placeholders. Any other value refetches both
                // from the server.
                if (event.data == null) {
                    updateRealData(null);
                    updateTestData(null);
                } else {
                    presenter.fetchRealFromServer();
                    presenter.fetchTestFromServer();
                }
                break;
            case Events.TEMP_UNIT:
                // Redraws the stored model so only the temperature unit changes. If nothing is
                // stored yet, this shows the placeholders.
                updateRealData(batteryReal);
                break;
            case Events.BATTERY_TEST_RESULT_ERROR:
                dismissLoadingDialog();
                break;
            case Events.LE_CONNECT_STATUS_EVENT:
                // data is the connected flag and must be a non-null Boolean, because unboxing null
                // throws. Pull-to-refresh is disabled while the device is connected.
                boolean isConnected = (boolean) event.data;
                refresh.setEnableRefresh(!isConnected);
                // On disconnect the loading dialog shown by a test start is closed here, because
                // no result event may follow.
                if (!isConnected) {
                    dismissLoadingDialog();
                }
                testTv.setEnabled(isConnected);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refetches both data sets. Each answer ends the pull animation through showBatteryReal or
        // showBatteryTest.
        presenter.fetchRealFromServer();
        presenter.fetchTestFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only a section that has no model yet, so resuming keeps what is already on
        // screen.
        if (batteryReal == null) {
            presenter.fetchRealFromServer();
        }
        if (batteryTest == null) {
            presenter.fetchTestFromServer();
        }
    }

    @OnClick({R.id.landHistory, R.id.testTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.landHistory:
                ActivityUtils.startActivity(LandHistoryActivity.class);
                break;
            case R.id.testTv:
                if (BatteryDataManager.getInstance().getBatteryData() == null) {
                    ToastUtils.showShort(R.string.tips_not_connect);
                    return;
                }
                if (BatteryDataManager.getInstance().getBatteryData().getPowerStatus() == 4) {
                    ToastUtils.showShort(R.string.alt_test_no_test);
                    return;
                }
                // The loading dialog opened here is closed by BATTERY_TEST_RESULT,
                // BATTERY_TEST_RESULT_ERROR or a disconnect event.
                showLoading();
                BleService.startTest();
                break;
            default:
                break;
        }
    }
}
