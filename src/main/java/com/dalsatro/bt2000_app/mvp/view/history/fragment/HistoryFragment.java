/*
 * Runs the history screen: a title bar for the selected battery, a month button, a connect button
 * and three pages of records in a ViewPager2 with tabs. The presenter delivers the battery through
 * onBatteryInfoLoaded and the month statuses through showMonthStatus. EventBus messages keep the
 * connect button and battery title current. Picking another battery disconnects Bluetooth and
 * waits one second, then hands off to BatterySwitchConsumer, which saves the new MAC and calls
 * back into showBatteryInfo. The shared calendar starts at the first instant of the current month
 * and is what the month picker edits.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import app.db.BatteryDao;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.SelectedBatteryInfo;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.BatteryFragment;

import app.time.DateFormats;
import app.time.AppHelper;

import dialog.MonthPickerDialog;
import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import manager.BatteryDataManager;

import permission.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import contract.BatteryInfoView;

import app.presenter3.BatteryInfoPresenter;

public class HistoryFragment extends MvpFragment<BatteryInfoPresenter, BatteryInfoView> implements BatteryInfoView {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager_2_main)
    ViewPager2 pager2;
    @BindView(R.id.mhis_title_top)
    TextView titleTop;
    @BindView(R.id.mhis_title_middle)
    TextView titleMiddle;
    @BindView(R.id.mhis_title_bottom)
    TextView titleBottom;
    @BindView(R.id.mhis_title_battery_layout)
    LinearLayout titleLayout;
    @BindView(R.id.mhis_title_text)
    TextView defaultTitle;
    @BindView(R.id.mhis_title_right_btn)
    TextView rightText;
    @BindView(R.id.base_title_left_btn)
    TextView leftText;
    /**
     * Public and shared: initData truncates it to midnight on day 1, and onMonthSelected replaces
     * it with the picker's time.
     */
    public Calendar calendar = Calendar.getInstance();
    private MonthPickerDialog calendarDialog;
    /**
     * Battery last shown in the title; null means none, and selectBattery compares against it to
     * skip reselecting the same MAC.
     */
    private BatteryInfo selectedBattery;
    /**
     * Pending one-second switch timer; disposed before a new switch starts and in onDestroy.
     */
    private Disposable switchDisposable;
    private ConfirmDialog disconnectDialog;
    private LoadingDialog switchLoadingDialog;
    /**
     * Three-second connect timeout that closes the loading dialog; also disposed when a connection
     * status event arrives.
     */
    private Disposable scanDisposable;
    /**
     * Indexed by BatteryInfo.getStandard() in showBatteryInfo, so every standard value must be a
     * valid index.
     */
    private String[] standardNames;

    /**
     * Fixed order: index 0 battery, 1 crank, 2 charge; refreshPages casts by these indices and tab
     * titles follow the same positions.
     */
    private List<BaseFragment> fragments;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.fragment_his_dark : R.layout.fragment_his;
    }

    @Override
    protected void initData() {
        // Truncates now to 00:00:00.000 on day 1, e.g. any moment in March becomes March 1 at
        // midnight, so the title shows the current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Connect button state mirrors the current BLE connection until an LE_CONNECT_STATUS_EVENT
        // updates it.
        setLeftTextSelected(BleManager.getInstance().isConnected());
        // Loaded before presenter.refresh because the result may reach showBatteryInfo, which
        // indexes this array.
        standardNames = getResources().getStringArray(R.array.standardNames);
        presenter.refresh();
        rightText.setText(DateFormats.formatYearMonthSlash(calendar.getTime().getTime()));
        // Unregistered in onDestroy; onMsgEvent receives messages on the main thread.
        EventBusHelper.getInstance().register(this);
        fragments = new ArrayList<>();
        fragments.add(new HistoryBatteryFragment());
        fragments.add(new HistoryCrankFragment());
        fragments.add(new HistoryChargeFragment());
        String[] texts = getResources().getStringArray(R.array.mainHistory);
        MyPagerAdapt myPagerAdapt = new MyPagerAdapt(getChildFragmentManager(), getLifecycle(), fragments);
        pager2.setAdapter(myPagerAdapt);
        // Titles are looked up by page position, so R.array.mainHistory needs at least three
        // entries.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager2, (tab, position) -> setTabText(texts, tab, position));
        mediator.attach();
    }

    @Override
    public void onBatteryInfoLoaded(BatteryInfo selectedBattery) {
        showBatteryInfo(selectedBattery);
    }

    @Override
    public void showMonthStatus(List<MonthItemStatus> itemStatuses) {
        // Statuses that arrive after the dialog has closed are dropped.
        if (calendarDialog != null && calendarDialog.isShowing())
            calendarDialog.setStatusList(itemStatuses);
    }

    @Override
    protected BatteryInfoPresenter createPresenter() {
        return new BatteryInfoPresenter(this);
    }

    private static void setTabText(String[] texts, TabLayout.Tab tab, int position) {
        tab.setText(texts[position]);
    }

    public void showBatteryPicker(View view, List<BatteryInfo> batteries, SelectedBatteryInfo callback) {
        View popup = LayoutInflater.from(context).inflate(R.layout.his_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView listView = popup.findViewById(R.id.battery_picker_listView);
        // More than five batteries caps the list at 250 dp so it scrolls instead of growing.
        if (batteries.size() > 5) {
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.ConvertUtils.dp2px(250.0F)));
        }
        listView.setLayoutManager(new LinearLayoutManager(context));
        BatteryFragment.MyAdapt adapt = new BatteryFragment.MyAdapt(batteries);
        listView.setAdapter(adapt);
        // Scrolls to the first battery whose MAC matches the last connected one, ignoring case;
        // with no match the list stays at the top.
        String lastMac = AppHelper.getLastConnectMac();
        for (int i = 0; i < batteries.size(); i++) {
            BatteryInfo batteryInfo = batteries.get(i);
            if (lastMac.equalsIgnoreCase(batteryInfo.getMac())) {
                listView.scrollToPosition(i);
                break;
            }
        }
        adapt.setOnItemClickListener((adapter, view1, position) ->
                onPopupItemSelected(popupWindow, callback, batteries, adapter, view1, position));
        popupWindow.setContentView(popup);
        // The background drawable together with outside-touchable and focusable lets a tap outside
        // or Back close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, 0, com.blankj.utilcode.util.ConvertUtils.dp2px(5.0F));
        // The window is dimmed to 0.9 alpha while open; this listener restores full opacity on any
        // dismissal.
        popupWindow.setOnDismissListener(this::restoreActivityAlpha);
        AppHelper.setWindowAlpha(getActivity(), 0.9f);
    }

    private static void onPopupItemSelected(PopupWindow popupWindow, SelectedBatteryInfo callback, List<BatteryInfo> batteries, BaseQuickAdapter adapter, View view, int position) {
        // Dismisses first, which also restores window alpha, then hands the tapped battery to the
        // callback; a null callback only closes the popup.
        popupWindow.dismiss();
        if (callback != null)
            callback.select(batteries.get(position));
    }

    public void showDatePicker() {
        // Passes the current page index plus one, e.g. the crank page at index 1 sends 2.
        presenter.loadStatus(AppHelper.getLastConnectMac(), calendar, pager2.getCurrentItem() + 1);
        calendarDialog = new MonthPickerDialog(context);
        calendarDialog.show();
        // Statuses requested above arrive through showMonthStatus, which applies them only while
        // this dialog is showing.
        calendarDialog.setDate(calendar.getTime().getTime());
        calendarDialog.setListener(new MonthPickerDialog.MonthListener() {
            @Override
            public void onNextYear(long time) {
                // Year navigation re-requests statuses for the newly shown year without changing
                // the selected month.
                presenter.syncStatus(AppHelper.getLastConnectMac(), time, pager2.getCurrentItem() + 1);
            }

            @Override
            public void onPreviousYear(long time) {
                presenter.syncStatus(AppHelper.getLastConnectMac(), time, pager2.getCurrentItem() + 1);
            }

            @Override
            public void onMonthSelected(long time) {
                // Selecting a month moves the shared calendar, updates the button text and clears
                // and reloads the pages.
                calendar.setTimeInMillis(time);
                rightText.setText(DateFormats.formatYearMonthSlash(calendar.getTime().getTime()));
                refreshPages();
            }
        });
        calendarDialog.setOnDismissListener(this::onCalendarDismissed);
        // Highlights the month button until onCalendarDismissed clears it.
        rightText.setSelected(true);
    }

    private void refreshPages() {
        // Clears all three pages' records so none keeps data from the old month, then triggers a
        // refresh only on the visible page.
        try {
            ((HistoryBatteryFragment) fragments.get(0)).setBatteryTests(null);
            ((HistoryCrankFragment) fragments.get(1)).setTests(null);
            ((HistoryChargeFragment) fragments.get(2)).setTests(null);
            int currentItem = pager2.getCurrentItem();
            switch (currentItem) {
                case 0:
                    ((HistoryBatteryFragment) fragments.get(0)).refresh.autoRefresh();
                    break;
                case 1:
                    ((HistoryCrankFragment) fragments.get(1)).refresh.autoRefresh();
                    break;
                case 2:
                    ((HistoryChargeFragment) fragments.get(2)).refresh.autoRefresh();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes every dialog and cancels both timers so no pending callback touches the destroyed
        // fragment.
        if (calendarDialog != null && calendarDialog.isShowing())
            calendarDialog.dismiss();
        if (switchDisposable != null && !switchDisposable.isDisposed())
            switchDisposable.dispose();
        if (disconnectDialog != null && disconnectDialog.isShowing())
            disconnectDialog.dismiss();
        if (switchLoadingDialog != null && switchLoadingDialog.isShowing())
            switchLoadingDialog.dismiss();
        if (scanDisposable != null && !scanDisposable.isDisposed())
            scanDisposable.dispose();
        EventBusHelper.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent bean) {
        switch (bean.type) {
            // bean.data must be a Boolean; any status change ends a pending connect attempt by
            // cancelling the timeout and closing the loading dialog.
            case Events.LE_CONNECT_STATUS_EVENT:
                setLeftTextSelected((Boolean) bean.data);
                if (scanDisposable != null && !scanDisposable.isDisposed())
                    scanDisposable.dispose();
                dismissLoadingDialog();
                break;
            // Carries a BatteryInfo, as BatterySwitchConsumer posts it.
            case Events.REFRESH_NEW_BATTERY:
                showBatteryInfo((BatteryInfo) bean.data);
                break;
        }
    }

    @OnClick({R.id.mhis_title_right_btn, R.id.mhis_title_battery_layout, R.id.base_title_left_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Left button either starts connecting or, when already connected, offers to
            // disconnect.
            case R.id.base_title_left_btn:
                startScan();
                break;
            case R.id.mhis_title_right_btn:
                showDatePicker();
                break;
            case R.id.mhis_title_battery_layout:
                // Lists every saved battery; the one chosen goes to selectBattery.
                List<BatteryInfo> batteries = BatteryDao.getInstance().getAllBatteries();
                showBatteryPicker(titleLayout, batteries, this::selectBattery);
                break;
        }
    }

    private void selectBattery(BatteryInfo info) {
        // Reselecting the battery already shown, compared by MAC ignoring case, does nothing.
        if (selectedBattery != null && selectedBattery.getMac().equalsIgnoreCase(info.getMac())) {
            return;
        }
        if (switchLoadingDialog == null) {
            switchLoadingDialog = new LoadingDialog(context);
        }
        switchLoadingDialog.show();
        // Not cancelable, so the switch cannot be interrupted; BatterySwitchConsumer dismisses it.
        switchLoadingDialog.setCancelable(false);
        // Cancels a switch still waiting, so only the latest choice completes.
        if (switchDisposable != null && !switchDisposable.isDisposed()) {
            switchDisposable.dispose();
        }
        // Auto-connect stays off during the one-second gap; BatterySwitchConsumer turns it back on
        // after saving the new MAC.
        BatteryDataManager.getInstance().setAutoConnect(false);
        BleManager.getInstance().disconnect();
        // Waits one second on an IO thread, then finishes on the main thread.
        switchDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BatterySwitchConsumer(this, info));
    }

    private void onCalendarDismissed(DialogInterface dialog) {
        rightText.setSelected(false);
    }

    private void startScan() {
        // Checks run in order: if already connected, it asks to disconnect. Missing location
        // permission, or from Android 12 missing scan permission, opens the permission settings
        // dialog. No saved MAC shows a toast and changes the page. Bluetooth off asks to enable
        // it. The context must be a MainActivity.
        if (BleManager.getInstance().isConnected()) {
            showDisconnectDialog();
            return;
        }
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!PermissionUtils.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)) {
                    ((MainActivity) context).showPermissionSettingsDialog();
                    return;
                }
            }
        } else {
            ((MainActivity) context).showPermissionSettingsDialog();
            return;
        }
        String lastMac = AppHelper.getLastConnectMac();
        if (TextUtils.isEmpty(lastMac)) {
            ToastUtils.showShort(R.string.his_not_bind);
            ((MainActivity) context).setCurrentPage(3);
            return;
        }
        if (!AppHelper.isBluetoothEnabled()) {
            ((MainActivity) requireActivity()).showEnableBluetoothDialog();
            return;
        }
        // No connect call is made here: auto-connect is enabled, and the loading dialog closes
        // after 3 seconds or on the first connection status event, whichever comes first.
        BatteryDataManager.getInstance().setAutoConnect(true);
        showLoadingDialog(getString(R.string.connecting_battery));
        scanDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> dismissLoadingDialog());
    }

    private void showDisconnectDialog() {
        // A new dialog is built on each call; confirming disconnects and turns auto-connect off,
        // and cancel does nothing.
        disconnectDialog = new ConfirmDialog(context);
        disconnectDialog.show();
        disconnectDialog.setMessage(getString(R.string.for_battery));
        disconnectDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                BleManager.getInstance().disconnect();
                BatteryDataManager.getInstance().setAutoConnect(false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void restoreActivityAlpha() {
        AppHelper.setWindowAlpha(getActivity(), 1.0f);
    }


    private void showBatteryInfo(BatteryInfo selectedBattery) {
        // Stored even when null, which also clears selectBattery's same-battery check.
        this.selectedBattery = selectedBattery;
        // Null shows the default title instead of the battery block.
        if (selectedBattery == null) {
            titleLayout.setVisibility(View.GONE);
            defaultTitle.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            defaultTitle.setVisibility(View.GONE);
            titleTop.setText(selectedBattery.getName());
            // Colons are stripped, so a MAC written as six colon-separated pairs shows as twelve
            // characters.
            String mac = selectedBattery.getMac().replaceAll(":", "");
            titleMiddle.setText(getString(R.string.battery_id, mac));
            String standard = standardNames[selectedBattery.getStandard()];
            // Rated capacity is derived from both the standard and the size.
            String rated = BatterySys.getBatteryRatedCapacity(selectedBattery.getStandard(), selectedBattery.getSize());
            titleBottom.setText(getString(R.string.t_standard, standard, rated));
        }
    }


    private void setLeftTextSelected(boolean selected) {
        leftText.setSelected(selected);
    }

    /**
     * Static accessors let BatterySwitchConsumer reach the private dialog and showBatteryInfo.
     */
    static LoadingDialog getLoadingDialog(HistoryFragment fragment) {
        return fragment.switchLoadingDialog;
    }

    static void updateBatteryOf(HistoryFragment fragment, BatteryInfo info) {
        fragment.showBatteryInfo(info);
    }
}
