/*
 * Hosts the battery tab: a header showing the selected battery, a device-picker popup, a
 * scan/connect button, a location-services hint and a three-page pager of test, crank and charge
 * system fragments. initData builds the pager, asks the presenter for cached battery info and
 * registers for EventBus messages. Connection state then flows in through onMsgEvent, and both the
 * presenter callback and the events update the header via showBatteryInfo. Choosing a device in
 * the popup disconnects, waits one second and hands off to ConnectConsumer, which saves the MAC
 * and refreshes the header. onDestroyView dismisses every dialog, disposes both timers and
 * unregisters from EventBus.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.adapt.MyPagerAdapt;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.SelectedBatteryInfo;

import app.time.AppHelper;

import app.db.BatteryDao;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import manager.BatteryDataManager;

import permission.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.view.BatteryInfoView;

import presenter.BatteryInfoPresenter;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

/**
 * 电池
 */
public class BatteryFragment extends MvpFragment<BatteryInfoPresenter, BatteryInfoView> implements BatteryInfoView {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager2)
    ViewPager2 pager2;

    @BindView(R.id.title_top)
    TextView titleTop;
    @BindView(R.id.title_middle)
    TextView titleMiddle;
    @BindView(R.id.title_bottom)
    TextView titleBottom;

    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.defaultTitle)
    TextView defaultTitle;
    @BindView(R.id.leftText)
    TextView leftText;


    /**
     * Location hint row. It is visible only while location services are off and no BLE device is
     * connected.
     */
    @BindView(R.id.location_ll)
    LinearLayoutCompat locationLl;

    private List<BaseFragment> fragments;

    /**
     * Battery shown in the header. connectDevice compares against it to skip reconnecting to the
     * same device.
     */
    private BatteryInfo currentInfo;

    private PopupWindow popupWindow;
    private ConfirmDialog confirmDialog;
    /**
     * Display names indexed by BatteryInfo.getStandard(). Loaded in initData before any header
     * text is built.
     */
    private String[] standardNames;

    private ConfirmDialog locationDialog;

    /**
     * Non-cancelable dialog shown while switching devices. Created once and reused, and dismissed
     * by ConnectConsumer.
     */
    private LoadingDialog switchDialog;
    /**
     * One-second delay between disconnect and ConnectConsumer. Disposed when another device is
     * picked or the view is destroyed.
     */
    private Disposable connectTimer;
    /**
     * Three-second timeout that closes the scanning dialog when no connection event arrives first.
     */
    private Disposable scanTimer;


    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.frag_tab_battery_dark : R.layout.frag_tab_battery;
    }

    /**
     * 开始搜索
     */
    private void startScan() {

        // Pressing the button while connected offers a disconnect instead of scanning, so the same
        // button acts as a connect/disconnect toggle.
        if (BleManager.getInstance().isConnected()) {
            showDisconnectDialog();
            return;
        }

        //检查扫描蓝牙需要的权限是否全部允许
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ((MainActivity) context).showPermissionSettingsDialog();
            return;
        }
        // BLUETOOTH_SCAN is a runtime permission only from Android 12 (API 31), so older versions
        // need only fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)) {
                ((MainActivity) context).showPermissionSettingsDialog();
                return;
            }
        }

        //是空的,说明没有本地数据
        if (TextUtils.isEmpty(AppHelper.getLastConnectMac())) {
            ToastUtils.showShort(R.string.battery_empty_tip);
            ((MainActivity) context).setCurrentPage(3);
            return;
        }

        //检查蓝牙是否开启
        if (!AppHelper.isBluetoothEnabled()) {
            ((MainActivity) requireActivity()).showEnableBluetoothDialog();
            return;
        }

        // Scanning here means turning auto-connect back on and letting BatteryDataManager
        // reconnect to the saved MAC. The fragment only shows a progress dialog.
        BatteryDataManager.getInstance().setAutoConnect(true);
        showLoadingDialog(getString(R.string.wait_scanning));
        // If no LE_CONNECT_STATUS_EVENT arrives within 3 seconds, this timer closes the dialog. An
        // event that arrives first disposes the timer and closes the dialog itself.
        scanTimer = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        dismissLoadingDialog();
                    }
                });

    }

    /**
     * The selected state marks the button as connected, so its drawable or text can change with
     * the connection.
     */
    private void setLeftTextSelected(boolean connected) {
        leftText.setSelected(connected);
    }

    @Override
    protected void initData() {
        standardNames = getResources().getStringArray(R.array.standard_names);
        setLeftTextSelected(BleManager.getInstance().isConnected());
        // The pager must exist before the presenter loads data, because cached info may come back
        // and update the header right away.
        setupPager();

        //请求各种数据
        presenter.loadCachedInfo();
        // Registered after the pager and presenter calls. Balanced by the unregister in
        // onDestroyView, so recreating the view registers again cleanly.
        EventBusHelper.getDefault().register(this);

        locationLl.setVisibility(AppHelper.isLocationEnabled(context) || BleManager.getInstance().isConnected() ? View.GONE : View.VISIBLE);
    }


    private void setupPager() {
        // Page order here must match the order of R.array.sys_titles, because tab titles are taken
        // by position.
        fragments = new ArrayList<>();
        fragments.add(new TestSystemFragment());
        fragments.add(new CrankSystemFragment());
        fragments.add(new ChargeSystemFragment());

        String[] title = getResources().getStringArray(R.array.sys_titles);
        pager2.setAdapter(new MyPagerAdapt(getChildFragmentManager(), getLifecycle(), fragments));
        // The mediator asks for each tab's title by position. A title array shorter than the
        // fragment list would throw in setTabText.
        new TabLayoutMediator(tabLayout, pager2, (tab, position) -> setTabText(title, tab, position)).attach();
    }

    private static void setTabText(String[] title, TabLayout.Tab tab, int position) {
        tab.setText(title[position]);
    }

    @Override
    protected BatteryInfoPresenter createPresenter() {
        return new BatteryInfoPresenter(this);
    }

    @Override
    public void onBatteryInfo(BatteryInfo info) {
        showBatteryInfo(info);
    }

    /**
     * Shows the saved batteries in a drop-down under the anchor. It passes the tapped item to
     * selectedBatteryInfo and dims the window to 90% alpha until the popup closes.
     */
    public void showDevicePopup(View anchor, List<BatteryInfo> batteries, SelectedBatteryInfo selectedBatteryInfo) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.rv_layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recy = contentView.findViewById(R.id.recy);

        // More than five entries cap the list at 250dp so that it scrolls. Five or fewer keep the
        // layout's own height.
        if (batteries.size() > 5) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.ConvertUtils.dp2px(250.0F));
            recy.setLayoutParams(params);
        }
        recy.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter adapter = new MyAdapt(batteries);
        adapter.setOnItemClickListener((adapter1, view, position) -> onItemSelected(selectedBatteryInfo, batteries, adapter1, view, position));
        recy.setAdapter(adapter);

        //滚动到上次连接的设备
        final String lastConnectMac = AppHelper.getLastConnectMac();
        // Scrolls to the first entry whose MAC matches the last connected one, ignoring case. When
        // nothing matches, the list stays at the top.
        for (int i = 0; i < batteries.size(); i++) {
            if (lastConnectMac.equalsIgnoreCase(batteries.get(i).getMac())) {
                recy.scrollToPosition(i);
                break;
            }
        }

        popupWindow.setContentView(contentView);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key dismiss the popup, which in turn runs restoreWindowAlpha.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(anchor, 0, com.blankj.utilcode.util.ConvertUtils.dp2px(5.0F));
        popupWindow.setOnDismissListener(this::restoreWindowAlpha);

        AppHelper.setWindowAlpha(getActivity(), 0.9f);
    }

    /**
     * The popup is dismissed before the callback runs, so connectDevice's loading dialog is not
     * drawn under it.
     */
    private void onItemSelected(SelectedBatteryInfo selectedBatteryInfo, List<BatteryInfo> batteries, BaseQuickAdapter adapter, View view, int position) {
        popupWindow.dismiss();
        // 通过接口的方式返回数据
        if (selectedBatteryInfo != null) {
            selectedBatteryInfo.select(batteries.get(position));
        }
    }

    private void restoreWindowAlpha() {
        AppHelper.setWindowAlpha(getActivity(), 1f);
    }

    /**
     * 连接设备
     *
     * @param info 电池
     */
    private void connectDevice(BatteryInfo info) {
        //检查是否是当前正在连接的
        if (currentInfo != null && currentInfo.getMac().equalsIgnoreCase(info.getMac())) {
            return;
        }
        // 显示加载框
        if (switchDialog == null) {
            switchDialog = new LoadingDialog(context);
        }
        switchDialog.show();
        switchDialog.setCancelable(false);

        // A quick second pick cancels the first pick's pending timer, so only the latest choice
        // reaches ConnectConsumer.
        if (connectTimer != null && !connectTimer.isDisposed()) {
            connectTimer.dispose();
        }

        //执行断开操作
        BatteryDataManager.getInstance().setAutoConnect(false);
        BleManager.getInstance().disconnect();
        connectTimer = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConnectConsumer(this, info));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each dialog, popup and timer is closed here because each holds this fragment or its
        // context and would otherwise outlive the view.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        // Disposing the connect timer keeps ConnectConsumer from touching a fragment whose views
        // are gone.
        if (connectTimer != null && !connectTimer.isDisposed()) {
            connectTimer.dispose();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (switchDialog != null && switchDialog.isShowing()) {
            switchDialog.dismiss();
        }

        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }


        // Matches the register in initData. Without it, events would reach views that have already
        // been unbound.
        EventBusHelper.getDefault().unregister(this);
    }

    /***
     * 断开连接确认框
     */
    private void showDisconnectDialog() {
        // A new dialog is built on each call. The field keeps only the latest one, and that one is
        // dismissed in onDestroyView.
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.show();
        confirmDialog.setMessage(getString(R.string.dialog_disconnect_tip));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Auto-connect is turned off as well, so BatteryDataManager does not reconnect on
                // its own after the user chose to disconnect.
                BleManager.getInstance().disconnect();
                BatteryDataManager.getInstance().setAutoConnect(false);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @OnClick({R.id.title_layout, R.id.leftText, R.id.location_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_layout:
                // The popup lists every battery stored in BatteryDao, and a tap connects to it
                // through connectDevice.
                List<BatteryInfo> all = BatteryDao.getInstance().getAllBatteries();
                showDevicePopup(titleLayout, all, this::connectDevice);
                break;
            case R.id.leftText:
                startScan();
                break;
            case R.id.location_btn:
                locationDialog = new ConfirmDialog(context);
                locationDialog.show();
                locationDialog.setConfirmText(getString(R.string.dialog_i_know));
                locationDialog.setMessage(getString(R.string.open_location_tip_content));
                locationDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming opens the system location settings. The LOCATION_GPS event
                        // later re-evaluates whether the hint row stays visible.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    // 供 ConnectConsumer 访问
    static LoadingDialog getLoadingDialog(BatteryFragment fragment) {
        return fragment.switchDialog;
    }

    static void showInfo(BatteryFragment fragment, BatteryInfo info) {
        fragment.showBatteryInfo(info);
    }

    /**
     * Popup row adapter. It picks its row layout by theme and highlights the battery whose MAC
     * equals the last connected one.
     */
    public static class MyAdapt extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {

        public MyAdapt(@Nullable List<BatteryInfo> data) {
            super(AppHelper.isDarkTheme() ? R.layout.rv_dropdown_item_dark : R.layout.rv_pop_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, BatteryInfo item) {
            final TextView nameMac = holder.getView(R.id.name_mac);
            // Each row shows the name followed by the MAC in parentheses, with all colons removed.
            nameMac.setText(String.format("%1$s(%2$s)", item.getName(), item.getMac().replaceAll(":", "")));
            nameMac.setSelected(item.getMac().equalsIgnoreCase(AppHelper.getLastConnectMac()));
        }
    }

    /**
     * Runs on the main thread so that it can touch views. Connection changes update the hint row
     * and the button and end any pending scan wait. New-battery events refresh the header, and
     * location events re-check the hint row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {

        switch (msgEvent.type) {
            case Events.LE_CONNECT_STATUS_EVENT: {
                // The cast assumes that this event always carries a Boolean. Other data would
                // throw ClassCastException here.
                boolean isConnected = (boolean) msgEvent.data;
                locationLl.setVisibility(AppHelper.isLocationEnabled(context) || isConnected ? View.GONE : View.VISIBLE);

                setLeftTextSelected(isConnected);

                // A connection result ends the scan wait early, so the 3-second timer must not
                // fire later and close a dialog shown afterwards.
                if (scanTimer != null && !scanTimer.isDisposed()) {
                    scanTimer.dispose();
                }
                dismissLoadingDialog();
                break;
            }
            case Events.REFRESH_NEW_BATTERY: {
                final BatteryInfo info = (BatteryInfo) msgEvent.data;
                showBatteryInfo(info);
                break;
            }

            case Events.LOCATION_GPS:
                locationLl.setVisibility(AppHelper.isLocationEnabled(context) || BleManager.getInstance().isConnected() ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * 1 显示所有信息
     * 2 隐藏所有信息
     *
     * @param info 电池,为空时隐藏
     */
    private void showBatteryInfo(BatteryInfo info) {

        // currentInfo is updated even for null. After the header is cleared, any battery pick
        // counts as a new connection.
        currentInfo = info;

        if (info == null) {
            titleLayout.setVisibility(View.GONE);
            defaultTitle.setVisibility(View.VISIBLE);
        } else {

            titleLayout.setVisibility(View.VISIBLE);
            defaultTitle.setVisibility(View.GONE);

            titleTop.setText(info.getName());
            titleMiddle.setText(getString(R.string.battery_number, info.getMac().replaceAll(":", "")));


            // The standard indexes standardNames, so it must lie within the bounds of
            // R.array.standard_names. The rated capacity comes from BatterySys using the standard
            // together with the size.
            titleBottom.setText(getString(R.string.rated_capacity,
                    standardNames[info.getStandard()], BatterySys.getBatteryRatedCapacity(info.getStandard(), info.getSize())));
        }
    }
}
