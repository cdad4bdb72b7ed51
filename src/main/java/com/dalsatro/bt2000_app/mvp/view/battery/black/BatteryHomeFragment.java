/*
 * Shows the home screen for one battery: a title with its name, MAC and spec, live charge, voltage
 * and temperature, and the state of four tests. Data comes in two ways: presenter callbacks
 * through BatteryHomeView (cache and server), and EventBus MsgEvents. The bus is registered in
 * initData and unregistered in onDestroyView. Tapping the header either reconnects over BLE or
 * offers to disconnect. Tapping the title lists the stored batteries, and picking another one
 * disconnects, waits one second, then lets BatteryTimerConsumer post REFRESH_NEW_BATTERY, which
 * this fragment handles to redraw. Pull-to-refresh works only while disconnected.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.db.BatteryDao;
import app.time.AppHelper;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.SelectedBatteryInfo;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.BatteryFragment;
import com.dalsatro.bt2000_app.mvp.view.history.activity.LandHistoryActivity;
import com.dalsatro.bt2000_app.util.view.HalfCircleProgress;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import manager.BatteryDataManager;
import permission.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import contract.BatteryHomeView;

import presenter.BatteryRealPresenter;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class BatteryHomeFragment extends MvpFragment<BatteryRealPresenter, BatteryHomeView> implements BatteryHomeView, OnRefreshListener {
    /**
     * Indexed by BatteryInfo.getStandard() in updateBatteryInfo, so it must be loaded before any
     * battery is shown.
     */
    private String[] standardNames;
    /**
     * Battery currently shown in the title, or null when there is none; switchBattery compares its
     * MAC to skip picking the same battery again.
     */
    private BatteryInfo batteryInfo;

    /**
     * Indexed by BatteryReal.getPowerStatus() in updateRealData.
     */
    private String[] powerStatusNames;
    /**
     * Last real data drawn, kept so a temperature unit change can redraw it without new data.
     */
    private BatteryReal batteryReal;
    private ConfirmDialog locationDialog;
    private ConfirmDialog disconnectDialog;
    /**
     * Pending one-second timer of switchBattery; disposed on a newer switch or when the view is
     * destroyed.
     */
    private Disposable connectDisposable;

    /**
     * Three-second timer that closes the searching dialog if no connection event arrives first.
     */
    private Disposable scanDisposable;
    /**
     * Created on first switch and reused afterwards; BatteryTimerConsumer reaches it through
     * getLoadingDialog.
     */
    private LoadingDialog switchDialog;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.battery_halfCircleProgress)
    HalfCircleProgress halfCircleProgress;
    @BindView(R.id.location_ll)
    LinearLayoutCompat locationLl;
    @BindView(R.id.refresh_head_battery)
    TextView leftText;
    @BindView(R.id.soc_status)
    TextView socStatus;
    @BindView(R.id.voltage)
    TextView voltage;
    @BindView(R.id.tem)
    TextView tem;

    @BindView(R.id.cca_status)
    TextView ccaStatus;
    @BindView(R.id.battery_soh)
    TextView soh;
    @BindView(R.id.crank_status)
    TextView crankStatus;
    @BindView(R.id.charge_status)
    TextView chargeStatus;
    @BindView(R.id.other_status)
    TextView otherStatus;

    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.main_title_default)
    TextView defaultTitle;
    @BindView(R.id.title_top)
    TextView titleTop;
    @BindView(R.id.title_middle)
    TextView titleMiddle;
    @BindView(R.id.title_bottom)
    TextView titleBottom;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_battery3;
    }

    @Override
    protected void initData() {

        // Applied first so pull-to-refresh is already disabled when the screen opens on a live
        // connection.
        setConnectedState(BleManager.getInstance().isConnected());
        // Both arrays are loaded before the cache read below, because drawing a battery or its
        // readings indexes into them.
        standardNames = getResources().getStringArray(R.array.battery_standards_array);
        powerStatusNames = getResources().getStringArray(R.array.powerStatus_array);

        presenter.loadInfoFromCache();
        refresh.setOnRefreshListener(this);
        // Must stay paired with the unregister in onDestroyView, or events would reach a destroyed
        // view.
        EventBusHelper.getDefault().register(this);

        // The location banner shows only when location is off and no battery is connected; the
        // same rule is re-checked on LE_CONNECT_STATUS_EVENT and LOCATION_GPS.
        locationLl.setVisibility(!AppHelper.isLocationEnabled(context) && !BleManager.getInstance().isConnected() ? View.VISIBLE : View.GONE);
    }


    @Override
    protected BatteryRealPresenter createPresenter() {
        return new BatteryRealPresenter(this);
    }

    @OnClick({R.id.title_layout, R.id.location_btn, R.id.battery_history_rb, R.id.cca_test, R.id.crank_test, R.id.charge_test, R.id.other_car_btn, R.id.refresh_head_battery})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.title_layout:
                // Every stored battery is listed; the chosen one goes to switchBattery.
                List<BatteryInfo> batteryList = BatteryDao.getInstance().getAllBatteries();
                showBatteryPopup(titleLayout, batteryList, this::switchBattery);
                break;
            case R.id.location_btn:
                // A new dialog is built on each tap; the field is kept only so onDestroyView can
                // close it.
                locationDialog = new ConfirmDialog(context);
                locationDialog.show();
                locationDialog.setConfirmText(getString(R.string.confirm));
                locationDialog.setMessage(getString(R.string.location_tip));

                locationDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.battery_history_rb:
                ActivityUtils.startActivity(LandHistoryActivity.class);
                break;
            case R.id.cca_test:
                ActivityUtils.startActivity(BlackBatteryTestActivity.class);
                break;
            case R.id.crank_test:
                ActivityUtils.startActivity(BlackCrankTestActivity.class);
                break;

            case R.id.charge_test:
                ActivityUtils.startActivity(BlackChargeTestActivity.class);
                break;
            case R.id.other_car_btn:
                ActivityUtils.startActivity(OthersCarsActivity.class);
                break;
            case R.id.refresh_head_battery:
                // The header acts as a toggle: disconnect when connected, otherwise try to
                // reconnect.
                startBleScan();
                break;
        }
    }

    /**
     * Checks run in order and each failure returns early: fine location permission, then
     * BLUETOOTH_SCAN on Android 12 and later, then a remembered MAC, then Bluetooth being on. Only
     * when all pass is auto-connect switched on and the searching dialog shown.
     */
    private void startBleScan() {
        if (BleManager.getInstance().isConnected()) {
            showDisconnectDialog();
        } else {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ((MainActivity) context).showPermissionSettingsDialog();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)) {
                ((MainActivity) context).showPermissionSettingsDialog();
                return;
            }
            // With no remembered battery the user is sent to page 3 of MainActivity instead of
            // scanning.
            if (TextUtils.isEmpty(AppHelper.getLastConnectMac())) {
                ToastUtils.showShort(R.string.last_no_product);
                ((MainActivity) context).setCurrentPage(3);
                return;
            }
            if (!AppHelper.isBluetoothEnabled()) {
                ((MainActivity) requireActivity()).showEnableBluetoothDialog();
                return;
            }
            // The fragment only raises the auto-connect flag and shows progress; the connect
            // result comes back as LE_CONNECT_STATUS_EVENT.
            BatteryDataManager.getInstance().setAutoConnect(true);
            showLoadingDialog(getString(R.string.loading_searching));
            // Emits once after three seconds on the main thread; LE_CONNECT_STATUS_EVENT disposes
            // it early when the state changes sooner.
            scanDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    private void showDisconnectDialog() {
        disconnectDialog = new ConfirmDialog(context);
        disconnectDialog.show();
        disconnectDialog.setMessage(getString(R.string.disconnect_battery_question));
        disconnectDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                BleManager.getInstance().disconnect();
                // Auto-connect is cleared together with the disconnect; startBleScan sets it
                // again.
                BatteryDataManager.getInstance().setAutoConnect(false);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void showBatteryInfo(BatteryInfo info) {
        updateBatteryInfo(info);
    }

    /**
     * Closes the popup first, then passes the tapped entry to the callback; position i indexes
     * datas, the same list the adapter was built from, so positions match.
     */
    private static void onPopupItemClick(PopupWindow popupWindow, SelectedBatteryInfo selectedBatteryInfo,
                                         List<BatteryInfo> datas, BaseQuickAdapter adapter, View view, int i) {
        popupWindow.dismiss();
        if (selectedBatteryInfo != null) {
            selectedBatteryInfo.select(datas.get(i));
        }
    }

    /**
     * Shows a dropdown under view, offset 5 dp down, listing datas and scrolled to the connected
     * battery. The window is dimmed to 0.9 alpha while it is open.
     */
    public void showBatteryPopup(View view, List<BatteryInfo> datas, SelectedBatteryInfo callbackInfo) {

        View popView = LayoutInflater.from(context).inflate(R.layout.dialog_battery_list, null);

        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = popView.findViewById(R.id.recycle_view);
        // With more than 5 entries the list gets the fixed height ConvertUtils.dp2px(250), so it scrolls
        // instead of growing with the data.
        if (datas.size() > 5) {
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(250)));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter adapter = new BatteryFragment.MyAdapt(datas);
        recyclerView.setAdapter(adapter);
        // Scrolls to the first entry whose MAC matches the remembered one, ignoring case; with no
        // match the list stays at the top.
        String currentMac = AppHelper.getLastConnectMac();
        for (int j = 0; j < datas.size(); j++) {
            if (currentMac.equalsIgnoreCase(datas.get(j).getMac())) {
                recyclerView.scrollToPosition(j);
                break;
            }
        }

        adapter.setOnItemClickListener((baseQuickAdapter, v, i) -> onPopupItemClick(popupWindow, callbackInfo, datas, baseQuickAdapter, v, i));

        popupWindow.setContentView(popView);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup, or back, close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, 0, ConvertUtils.dp2px(5));
        // Restores full window alpha on any dismissal, whether by selection or by touching
        // outside.
        popupWindow.setOnDismissListener(this::resetBackgroundAlpha);
        AppHelper.setWindowAlpha(getActivity(), 0.9f);
    }

    private void resetBackgroundAlpha() {
        AppHelper.setWindowAlpha(getActivity(), 1.0f);
    }

    /**
     * Picking the battery already shown (same MAC, any case) does nothing. Otherwise a
     * non-cancelable dialog blocks input, the link is dropped, and BatteryTimerConsumer completes
     * the switch one second later.
     */
    private void switchBattery(BatteryInfo info) {
        if (batteryInfo != null && batteryInfo.getMac().equalsIgnoreCase(info.getMac())) {
            return;
        }

        if (switchDialog == null) {
            switchDialog = new LoadingDialog(context);
        }
        switchDialog.show();
        switchDialog.setCancelable(false);
        // Cancels an earlier switch still waiting, so only the last pick is applied. For example,
        // picking A then B within a second disposes A's timer, and only B's MAC is saved.
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
        }

        // Auto-connect stays off during the one-second gap and is turned back on by
        // BatteryTimerConsumer only after the new MAC is saved.
        BatteryDataManager.getInstance().setAutoConnect(false);
        BleManager.getInstance().disconnect();
        connectDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BatteryTimerConsumer(this, info));
    }

    @SuppressLint("SetTextI18n")
    private void updateRealData(BatteryReal battery) {
        // Stored even when null, so a TEMP_UNIT redraw reproduces the empty state.
        batteryReal = battery;
        // Null means no data at all: every reading shows no data, the gauge drops to 0 and each
        // test row shows no test without an icon.
        if (battery == null) {
            soh.setText(getString(R.string.soh_status, getString(R.string.no_data)));
            halfCircleProgress.setProgress(0, true);
            socStatus.setText(R.string.no_data);
            socStatus.setEnabled(true);
            socStatus.setSelected(true);

            voltage.setText(R.string.no_data);
            voltage.setSelected(true);

            tem.setText(R.string.no_data);
            tem.setSelected(true);

            ccaStatus.setSelected(true);
            ccaStatus.setCompoundDrawables(null, null, null, null);
            ccaStatus.setText(R.string.no_test);

            crankStatus.setSelected(true);
            crankStatus.setCompoundDrawables(null, null, null, null);
            crankStatus.setText(R.string.no_test);

            chargeStatus.setSelected(true);
            chargeStatus.setCompoundDrawables(null, null, null, null);
            chargeStatus.setText(R.string.no_test);


            otherStatus.setSelected(true);
            otherStatus.setCompoundDrawables(null, null, null, null);
            otherStatus.setText(R.string.no_test);

        } else {
            // Each reading has its own empty marker: -1 for power and voltage, and the string
            // "-1000" for temperature.
            if (battery.getRealPower() == -1) {
                halfCircleProgress.setProgress(0, true);
                socStatus.setText(R.string.no_data);
                socStatus.setSelected(true);
                socStatus.setEnabled(true);
            } else {
                halfCircleProgress.setProgress(battery.getRealPower(), false);
                // The status code indexes powerStatusNames; the label is disabled only for status
                // 4 and selected only for status 0. For example, status 0 gives an enabled,
                // selected label.
                socStatus.setText(powerStatusNames[battery.getPowerStatus()]);
                socStatus.setEnabled(battery.getPowerStatus() != 4);
                socStatus.setSelected(battery.getPowerStatus() == 0);
            }


            if (battery.getRealVoltage() == -1) {
                voltage.setText(R.string.no_data);
                voltage.setSelected(true);
            } else {
                // The number is followed by " v"; a reading of 12.6 shows as "12.6 v".
                voltage.setText(battery.getRealVoltage() + " v");
                voltage.setSelected(battery.getVoltageStatus() == 0);
            }

            if (battery.getTemperature().equalsIgnoreCase("-1000")) {
                tem.setText(R.string.no_data);
                tem.setSelected(true);
            } else {
                // The "tem_unit" preference defaults to Celsius. Fahrenheit values come from
                // AppHelper's conversion. The value is drawn at 25 sp and the unit sign at 18 sp.
                boolean isCelsius = SPUtils.getInstance().getBoolean("tem_unit", true);
                SpanUtils
                        .with(tem)
                        .append(isCelsius ? battery.getTemperature() : AppHelper.convertCelsiusToFahrenheit(battery.getTemperature()) + "")
                        .setFontSize(25, true)
                        .append(isCelsius ? " ℃" : " ℉")
                        .setFontSize(18, true)
                        .create();
                tem.setSelected(battery.isGoodTem());
            }

        }
    }

    private void updateBatteryInfo(BatteryInfo info) {
        batteryInfo = info;
        // Null swaps the three-line title for the default title.
        if (info == null) {
            titleLayout.setVisibility(View.GONE);
            defaultTitle.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            defaultTitle.setVisibility(View.GONE);
            titleTop.setText(info.getName());
            // Colons are stripped from the MAC, so "AA:BB:CC:DD:EE:FF" shows as "AABBCCDDEEFF".
            titleMiddle.setText(getString(R.string.battery_mac2, info.getMac().replaceAll(":", "")));
            // The spec combines the standard's name with the rated capacity that BatterySys
            // derives from the standard and the size.
            titleBottom.setText(getString(R.string.battery_spec, standardNames[info.getStandard()], BatterySys.getBatteryRatedCapacity(info.getStandard(), info.getSize())));
        }

    }

    @Override
    public void showBatteryReal(BatteryReal batteryReal) {
        // Ends the pull-to-refresh spinner whether or not data arrived.
        refresh.finishRefresh();
        // While connected, the gauge and readings are left to REAL_TIME_DATA events; the test rows
        // below are updated either way.
        if (!BleManager.getInstance().isConnected()) {
            updateRealData(batteryReal);
        }
        if (batteryReal == null) {
            return;
        }
        // Selected state comes from the boolean getters, while each row's text and icon come from
        // the matching string status, where "-1" means the test was never run.
        ccaStatus.setSelected(batteryReal.isbTestStatus());
        crankStatus.setSelected(batteryReal.issTestStatus());
        chargeStatus.setSelected(batteryReal.iscTestStatus());
        otherStatus.setSelected(batteryReal.isOtherStatus());


        // The CCA row also drives the SOH line: with no test SOH shows no data, otherwise the
        // value is drawn in a fixed colour. For example, SOH 85 reads as the label, " 85" at 20
        // sp, then "%" at 16 sp.
        if ("-1".equalsIgnoreCase(batteryReal.getbTestStatus())) {
            ccaStatus.setCompoundDrawables(null, null, null, null);
            ccaStatus.setText(R.string.no_test);
            soh.setText(getString(R.string.soh_status, getString(R.string.no_data)));
        } else {
            ccaStatus.setText("");
            Drawable answerIcon = getResources().getDrawable(R.drawable.answer);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
            // sized from its minimum width and height first.
            answerIcon.setBounds(0, 0, answerIcon.getMinimumWidth(), answerIcon.getMinimumHeight());
            ccaStatus.setCompoundDrawables(answerIcon, null, null, null);

            SpanUtils
                    .with(soh)
                    .append(getString(R.string.soh2))
                    .setFontSize(16, true)
                    .append(" " + batteryReal.getSoh())
                    .setFontSize(20, true)
                    .setForegroundColor(Color.parseColor("#c572ff"))
                    .append("%")
                    .setFontSize(16, true)
                    .setForegroundColor(Color.parseColor("#c572ff"))
                    .create();
        }

        if ("-1".equalsIgnoreCase(batteryReal.getsTestStatus())) {
            crankStatus.setCompoundDrawables(null, null, null, null);
            crankStatus.setText(R.string.no_test);

        } else {
            crankStatus.setText("");
            Drawable answerIcon = getResources().getDrawable(R.drawable.answer);
            answerIcon.setBounds(0, 0, answerIcon.getMinimumWidth(), answerIcon.getMinimumHeight());
            crankStatus.setCompoundDrawables(answerIcon, null, null, null);
        }

        if ("-1".equalsIgnoreCase(batteryReal.getcTestStatus())) {
            chargeStatus.setCompoundDrawables(null, null, null, null);
            chargeStatus.setText(R.string.no_test);

        } else {
            chargeStatus.setText("");
            Drawable answerIcon = getResources().getDrawable(R.drawable.answer);
            answerIcon.setBounds(0, 0, answerIcon.getMinimumWidth(), answerIcon.getMinimumHeight());
            chargeStatus.setCompoundDrawables(answerIcon, null, null, null);
        }

        if ("-1".equalsIgnoreCase(batteryReal.getOtherStatus())) {
            otherStatus.setCompoundDrawables(null, null, null, null);
            otherStatus.setText(R.string.no_test);

        } else {
            otherStatus.setText("");
            Drawable answerIcon = getResources().getDrawable(R.drawable.answer);
            answerIcon.setBounds(0, 0, answerIcon.getMinimumWidth(), answerIcon.getMinimumHeight());
            otherStatus.setCompoundDrawables(answerIcon, null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dialogs are closed and both timers disposed here, so no callback touches the views after
        // they are gone.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
        }

        if (switchDialog != null && switchDialog.isShowing()) {
            switchDialog.dismiss();
        }
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }

        EventBusHelper.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {

            case Events.CHARGE_RESULT:
            case Events.CRANK_RESULT:
                // A finished charge or crank test changes server-side results, so real data is
                // fetched again.
                presenter.fetchRealFromServer();
                break;
            case Events.REFRESH_NEW_BATTERY: // 刷新电池组信息
                // Also posted by BatteryTimerConsumer after a switch. A null payload clears the
                // title and all readings; a battery reloads the cached info and fetches fresh
                // server data.
                BatteryInfo info = (BatteryInfo) event.data;
                updateBatteryInfo(info);
                if (info == null) {
                    updateRealData(null);
                } else {
                    presenter.loadInfoFromCache();
                    presenter.fetchRealFromServer();
                }
                break;
            case Events.BATTERY_TEST_RESULT:
                // A successful test closes the progress dialog and reloads data; on the error case
                // below only the dialog is closed.
                dismissLoadingDialog();
                presenter.fetchRealFromServer();
                break;
            case Events.BATTERY_TEST_RESULT_ERROR:
                dismissLoadingDialog();
                break;
            case Events.TEMP_UNIT: // redraw the last real data
                updateRealData(batteryReal);
                break;
            case Events.REAL_TIME_DATA: // 刷新电池实时数据
                BatteryReal real = (BatteryReal) event.data;
                updateRealData(real);
                break;
            case Events.LE_CONNECT_STATUS_EVENT: // connection state changed
                // The payload is the new connection state. The banner, header and pull-to-refresh
                // follow it, and the scan timer is cancelled because the wait it covered is over.
                boolean isConnected = (boolean) event.data;
                locationLl.setVisibility(AppHelper.isLocationEnabled(context) || isConnected ? View.GONE : View.VISIBLE);
                setConnectedState(isConnected);
                if (scanDisposable != null && !scanDisposable.isDisposed()) {
                    scanDisposable.dispose();
                }
                dismissLoadingDialog();
                break;
            case Events.LOCATION_GPS: // location state changed
                locationLl.setVisibility(AppHelper.isLocationEnabled(context) || BleManager.getInstance().isConnected() ? View.GONE : View.VISIBLE);
                break;
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reached only while disconnected, because setConnectedState disables pull-to-refresh when
        // connected.
        presenter.fetchRealFromServer();

    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Also ends the pull-to-refresh spinner whenever the base class dismisses its dialog.
        refresh.finishRefresh();

    }

    private void setConnectedState(boolean isConnected) {
        // When connected the header is marked selected and pull-to-refresh is disabled; when
        // disconnected both are reversed.
        leftText.setSelected(isConnected);
        refresh.setEnableRefresh(!isConnected);
    }

    /**
     * Package-level access to the private switch dialog for BatteryTimerConsumer; null until the
     * first switch.
     */
    static LoadingDialog getLoadingDialog(BatteryHomeFragment fragment) {
        return fragment.switchDialog;
    }
}
