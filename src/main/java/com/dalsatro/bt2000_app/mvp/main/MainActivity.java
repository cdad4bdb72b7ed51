/*
 * Hosts the app's five main pages in a ViewPager2 driven by a bottom TabLayout, choosing layouts,
 * tab icons and the first page by whether the dark theme is on. Startup in initViews installs
 * refresh header and footer factories, prompts to turn Bluetooth on if it is off, runs the
 * location-then-Bluetooth permission dialogs, builds the pages, starts the BLE service and
 * registers with EventBus. onMsgEvent, run on the main thread, turns connection, firmware,
 * history-sync and device events into loading, upgrade, enable-Bluetooth and new-device dialogs.
 * onDestroy closes those dialogs, unregisters, and stops BleService unless BatteryDataManager's
 * keep-alive flag was set.
 */
package com.dalsatro.bt2000_app.mvp.main;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.adapt.MyPagerAdapt;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.response.UpgradeRespo;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BatteryHomeFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.BatteryFragment;
import com.dalsatro.bt2000_app.mvp.view.devices.activity.EditBatteryActivity;
import com.dalsatro.bt2000_app.mvp.view.devices.fragment.DevicesFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.HistoryFragment;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.UpgradeActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.fragment.SettingFragment;
import com.dalsatro.bt2000_app.mvp.view.trip.fragment.TripFragment;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.time.AppHelper;

import dialog.ConfirmDialog;

import manager.BatteryDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Filled by MainActivity_ViewBinding; pages are switched only from code because setupViewPager
     * turns swiping off.
     */
    @BindView(R.id.viewPager)
    ViewPager2 viewPager2;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Held so that a new NOT_SELF_DEVICE event is ignored while the previous prompt is still on
     * screen.
     */
    private Dialog messageDialog;
    /**
     * Built once on first use and then reused, so repeated BLUETOOTH_OFF events re-show one dialog
     * rather than stacking new ones.
     */
    private AlertDialog enableBluetoothDialog;
    /**
     * One string resource per tab, in the same order as the fragments added in setupViewPager;
     * title i labels page i.
     */
    private final int[] tabTitles = new int[]{2131820730, 2131821051,
            2131821122, 2131820545, 2131820544};
    /**
     * Light-theme tab icons; setupTabs indexes this by the title index, so it needs at least as
     * many entries as tabTitles.
     */
    private final int[] tabIcons = new int[]{2131230848, 2131231183,
            2131230917, 2131230905, 2131230978};
    /**
     * Dark-theme counterpart of tabIcons, with the same positions.
     */
    private final int[] tabIconsAlt = new int[]{2131231198, 2131231230,
            2131231206, 2131231205, 2131231215};
    /**
     * Page order fixes page indexes: 0 battery, 1 trip, 2 history, 3 devices, 4 settings, which
     * onMessageConfirmed relies on when it jumps to page 3.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * At most one upgrade dialog exists at a time, because HARDWARE_UPDATE returns early while
     * this one is showing.
     */
    private ConfirmDialog upgradeDialog;

    @Override
    protected int getContentLayoutId() {
        // The layout resource depends on the theme, so it must match the tab layouts chosen in
        // setupTabs.
        return AppHelper.isDarkTheme() ? 2131493109 : 2131492911;
    }

    /**
     * Gate for the new-device prompt; once the user cancels a prompt it stays false until
     * setAlertsEnabled(true) is called.
     */
    private boolean mAlertEnabled = true;

    @Override
    protected void initViews() {
        //设置刷新的头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createHeader(context, layout));
        //设置刷新的底部
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createFooter(context, layout));
        setToolbarVisible(false);
        // Runs before the permission flow, so when Bluetooth is off and location is not granted
        // both dialogs open together.
        if (!AppHelper.isBluetoothEnabled()) {
            showEnableBluetoothDialog();
        }
        requestPermissions();
        setupViewPager();
        // EventBus is registered only after this, so non-sticky events posted before registration
        // never reach onMsgEvent.
        AppHelper.startBleService(this);
        EventBus.getDefault().register(this);
    }

    /**
     * The creators set here are static and apply to every SmartRefreshLayout made later; the
     * header receives a colour already resolved from a theme-dependent resource.
     */
    private static RefreshHeader createHeader(Context context, RefreshLayout refreshLayout) {
        return new ClassicsHeader(context).setPrimaryColor(context.getResources().getColor(AppHelper.isDarkTheme() ? 2131099759 : 2131099723));
    }

    /**
     * Unlike the header, the footer is handed the colour resource id and resolves it itself.
     */
    private static RefreshFooter createFooter(Context context, RefreshLayout refreshLayout) {
        return new ClassicsFooter(context).setPrimaryColorId(AppHelper.isDarkTheme() ? 2131099759 : 2131099723);
    }

    /**
     * message.data is cast according to type: Boolean for connection status, UpgradeRespo for
     * hardware updates, Integer for sync progress, String for NOT_SELF_DEVICE; any other payload
     * type throws ClassCastException, and null data throws on unboxing. Unmatched types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent message) {
        switch (message.type) {
            case Events.LE_CONNECT_STATUS_EVENT:
                // On disconnect the loading and upgrade dialogs are closed, since the upgrade can
                // only start while connected.
                if (!(boolean) message.data) {
                    dismissLoadingDialog();
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                }
                break;

            case Events.HARDWARE_UPDATE:
                if (upgradeDialog != null && upgradeDialog.isShowing()) return;
                UpgradeRespo upgrade = (UpgradeRespo) message.data;
                upgradeDialog = new ConfirmDialog(this);
                upgradeDialog.show();
                upgradeDialog.setCancelable(false);
                upgradeDialog.setTitle(getString(2131820728));
                // The message is a fixed string followed by the offered version, upgrade.vm.
                upgradeDialog.setMessage(getString(2131820750) + upgrade.vm);
                upgradeDialog.setConfirmText(getString(2131821139));
                upgradeDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The connection is checked again when the button is tapped, as it may
                        // have dropped since the dialog opened; if it has, only a toast appears.
                        if (!BleManager.getInstance().isConnected()) {
                            ToastUtils.showShort(2131820676);
                        } else {
                            Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
                            Bundle bundle = new Bundle();
                            // UpgradeActivity receives the version, download url and file type
                            // under these three keys.
                            bundle.putString("vm", upgrade.vm);
                            bundle.putString("url", upgrade.url);
                            bundle.putString("fileType", upgrade.fileType);
                            intent.putExtras(bundle);
                            ActivityUtils.startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case Events.SYNC_HISTORIC_PROGRESS:
                int progress = (int) message.data;
                // Values above 100 are capped, e.g. 130 is shown as 100; values below 0 pass
                // through unchanged.
                if (progress > 100) progress = 100;
                // loadingDialog belongs to BaseActivity; an open one only has its text updated, so
                // progress ticks do not stack dialogs.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setMessage(getString(2131820770, progress));
                } else {
                    showLoadingDialog(getString(2131820770, progress));
                }
                break;
            case Events.SYNC_HISTORIC_END:
                dismissLoadingDialog();
                break;
            case Events.HISTORIC_DEAL_DATA:
                showLoadingDialog(getString(2131820768));
                break;
            case Events.SYNC_HISTORIC_BEGIN:
                // Starts the progress text at 1 before any SYNC_HISTORIC_PROGRESS arrives.
                showLoadingDialog(getString(2131820770, 1));
                break;
            case Events.NOT_SELF_DEVICE:
                showMessageDialog((String) message.data);
                break;
            case Events.BLUETOOTH_ON:
                dismissEnableBluetoothDialog();
                break;
            case Events.BLUETOOTH_OFF:
                showEnableBluetoothDialog();
                break;
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Without fine location, an explanation dialog asks for coarse and fine location; its
        // callback then, whether or not they were granted, asks for the Bluetooth permissions on
        // Android 12 and above.
        if (!PermissionX.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle(2131820790)
                    .setMessage(2131820788)
                    .setCancelable(false)
                    .setPositiveButton(2131820921, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionX.init(MainActivity.this)
                                    .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                            if (allGranted) {
                                                // Posted so subscribers can react to the new grant;
                                                // the same event is posted after a Bluetooth grant.
                                                EventBus.getDefault().post(new MsgEvent<>(Events.LOCATION_RESTART));
                                                //Android10+：再申请后台定位权限
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                    PermissionX.init(MainActivity.this)
                                                            .permissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                                            .request(null);
                                                }
                                            } else {
                                                ToastUtils.showShort(2131820912);
                                            }
                                            //Android12+需要申请蓝牙权限
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                                // Reached after the location result whatever it was,
                                                // so a location denial is still followed by the
                                                // Bluetooth request.
                                                new AlertDialog.Builder(MainActivity.this)
                                                        .setTitle(2131820614)
                                                        .setMessage(2131820613).setCancelable(false)
                                                        .setPositiveButton(2131820921, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                PermissionX.init(MainActivity.this)
                                                                        .permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                                                                        .request(new RequestCallback() {
                                                                            @Override
                                                                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                                                if (allGranted) {
                                                                                    EventBus.getDefault().post(new MsgEvent<>(Events.LOCATION_RESTART));
                                                                                } else {
                                                                                    ToastUtils.showShort(2131820913);
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            }
                                        }
                                    });
                        }
                    })
                    .create()
                    .show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android12+需要申请蓝牙权限
            // Only BLUETOOTH_SCAN is checked; when it is missing, both scan and connect are
            // requested together.
            if (!PermissionX.isGranted(this, Manifest.permission.BLUETOOTH_SCAN)) {
                new AlertDialog.Builder(this)
                        .setTitle(2131820614)
                        .setMessage(2131820613).setCancelable(false)
                        .setPositiveButton(2131820921, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionX.init(MainActivity.this)
                                        .permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                                        .request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                if (allGranted) {
                                                    EventBus.getDefault().post(new MsgEvent<>(Events.LOCATION_RESTART));
                                                } else {
                                                    ToastUtils.showShort(2131820913);
                                                }
                                            }
                                        });
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    private static void onOpenSettingsConfirmed(DialogInterface dialog, int which) {
        // Opens the system settings page for this app, through the intent built by AppHelper.
        ActivityUtils.startActivity(AppHelper.buildAppSettingsIntent());
    }

    /**
     * Offers to open system settings so the user can grant location there; the negative button
     * only closes the dialog.
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(2131820790)
                .setMessage(2131820788)
                .setCancelable(false)
                .setNegativeButton(2131820632, null)
                .setPositiveButton(2131821065, (dialog, which) -> onOpenSettingsConfirmed(dialog, which))
                .create()
                .show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so BLUETOOTH_ON events and
     * onDestroy can call it at any time.
     */
    private void dismissEnableBluetoothDialog() {
        if (enableBluetoothDialog != null && enableBluetoothDialog.isShowing()) {
            enableBluetoothDialog.dismiss();
        }
    }

    /**
     * The dialog is cancelable, so back or an outside tap hides it; a later BLUETOOTH_ON event
     * also dismisses it.
     */
    public void showEnableBluetoothDialog() {
        if (enableBluetoothDialog == null) {
            enableBluetoothDialog = new AlertDialog.Builder(this)
                    .setMessage(2131820922)
                    .setIcon(2131623954)
                    .setTitle(2131821126)
                    .setCancelable(true)
                    .setPositiveButton(2131820699, (dialog, which) -> onEnableBluetoothConfirmed(dialog, which))
                    .create();
        }
        enableBluetoothDialog.show();
    }

    private static void onEnableBluetoothConfirmed(DialogInterface dialog, int which) {
        // Turning Bluetooth on is left to AppHelper; a later BLUETOOTH_ON event then dismisses the
        // dialog.
        AppHelper.enableBluetooth();
    }

    private void showMessageDialog(String msg) {
        // Stops here once the user has cancelled an earlier prompt, via onMessageCancelled.
        if (!mAlertEnabled) return;//未开启电池信息功能
        if (messageDialog != null && messageDialog.isShowing()) return;
        // No dialog is shown while EditBatteryActivity is involved, as checked by ActivityUtils.isActivityExistsInStack.
        if (ActivityUtils.isActivityExistsInStack(EditBatteryActivity.class)) return;//编辑电池功能也要过滤
        messageDialog = new Dialog(this, 2131887219);
        View contentView = View.inflate(this, 2131492920, null);
        // Builds the text as a fixed line, a newline, then msg with every colon removed, coloured,
        // bold and 28sp; e.g. "A:B:C" shows as "ABC".
        SpanUtils.with(contentView.findViewById(R.id.message))
                .append(getString(2131820738)).append("\n")
                .append(msg.replaceAll(":", "")).setForegroundColor(Color.parseColor("#508EFF"))
                .setFontSize(28, true).setBold().create();
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> onMessageCancelled(v));
        // The confirm handler gets the original msg, colons included, not the stripped text shown
        // on screen.
        contentView.findViewById(R.id.add).setOnClickListener(v -> onMessageConfirmed(msg, v));
        messageDialog.setContentView(contentView);
        // Outside taps do not close the prompt, so it closes only through its cancel or add
        // buttons.
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
        // Window attributes are set after show() so the window exists; the dialog then spans the
        // full width and wraps its height.
        Window window = messageDialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void onMessageCancelled(View view) {
        // Cancelling also turns off all later prompts for this activity instance.
        this.setAlertsEnabled(false);//不再弹出提示
        messageDialog.dismiss();
    }

    private void onMessageConfirmed(String message, View view) {
        // Passes the original device string on over EventBus, then shows page 3, the devices page
        // in setupViewPager's order.
        EventBus.getDefault().post(new MsgEvent<>(Events.ADD_NEW_DEVICE, message));
        setCurrentPage(3);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Also cancels notification 103 so it does not remain once the prompt is handled.
        notificationManager.cancel(103);
        messageDialog.dismiss();
    }

    public void setAlertsEnabled(boolean isEnabled) {
        this.mAlertEnabled = isEnabled;
    }

    /**
     * 切换页面
     */
    public void setCurrentPage(int currentItem) {
        // No scroll animation; valid indexes are 0 to 4 in the order the fragments were added.
        viewPager2.setCurrentItem(currentItem, false);
    }

    private void setupViewPager() {
        // The first page's fragment class depends on the theme; the other four are the same in
        // both themes.
        fragments.add(AppHelper.isDarkTheme() ? new BatteryFragment() : new BatteryHomeFragment());
        fragments.add(new TripFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new DevicesFragment());
        fragments.add(new SettingFragment());
        MyPagerAdapt fragmentAdapter = new MyPagerAdapt(this, fragments);
        viewPager2.setAdapter(fragmentAdapter);
        //viewpager缓存 别的Fragment
        viewPager2.setOffscreenPageLimit(fragments.size());
        //用户是否可以滑动
        viewPager2.setUserInputEnabled(false);//true,表示可滑动
        // Icon set matches the theme; titles are shared by both themes.
        setupTabs(tabLayout, getLayoutInflater(), tabTitles, AppHelper.isDarkTheme() ? tabIconsAlt : tabIcons);
        /*
         * tabLayout点击
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        /*
         * viewpager滑动
         */
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }

    private void setupTabs(TabLayout tabLayout, LayoutInflater inflater, final int[] strTitles, final int[] drawableIds) {
        // One custom tab view per title, inflated from a layout chosen by theme; tabs are appended
        // in order, so tab i maps to page i.
        for (int i = 0; i < strTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = inflater.inflate(AppHelper.isDarkTheme() ? 2131493141 : 2131493097, null);
            tab.setCustomView(tabView);
            TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
            tvTabTitle.setText(strTitles[i]);
            ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
            ivTabIcon.setImageResource(drawableIds[i]);
            Locale locale = Locale.getDefault();
            // Compares only the language code, so any German locale, such as Austrian German,
            // shrinks the titles to 9sp.
            if (locale.getLanguage().equals(Locale.GERMANY.getLanguage())) {
                tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so the activity and the BLE
        // service keep running.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are closed here, before the window goes away.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        dismissEnableBluetoothDialog();//关闭确认弹窗
        EventBus.getDefault().unregister(this);
        // The keep-alive flag is used once: this destroy skips the stopService call and resets the flag,
        // so the next destroy takes the other branch.
        if (BatteryDataManager.getInstance().isKeepServiceAlive()) {
            BatteryDataManager.getInstance().setKeepServiceAlive(false);
        } else {
            // Reached when no keep-alive was requested, so closing the main screen also ends the
            // BLE service.
            ServiceUtils.stopService(BleService.class);
        }
    }
}
