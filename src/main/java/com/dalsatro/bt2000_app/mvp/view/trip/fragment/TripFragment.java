/*
 * Shows one month of trip history for the selected battery, with a battery picker in the title, a
 * connect control on the left and a month picker on the right. User actions and EventBus messages
 * call into TripPresenter, which answers through the TripView callbacks onTripsLoaded,
 * onBatterySelected and onMonthStatusLoaded. The calendar field holds the chosen month and is
 * passed to each presenter request. The fragment registers with EventBus in initData and
 * unregisters in onDestroy, which also disposes both timers and closes any open dialogs.
 */
package com.dalsatro.bt2000_app.mvp.view.trip.fragment;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contract.TripView;

import butterknife.BindView;
import butterknife.OnClick;

import app.trip.TripPresenter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.SelectedBatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.TripDateBean;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.BatteryFragment;
import com.dalsatro.bt2000_app.mvp.view.settings.view.RecordAdapter;
import com.dalsatro.bt2000_app.util.recyclerview.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.DateFormats;
import app.time.AppHelper;

import dialog.MonthPickerDialog;
import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import manager.BatteryDataManager;
import permission.PermissionUtils;

import app.db.BatteryDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class TripFragment extends MvpFragment<TripPresenter, TripView> implements TripView, OnRefreshListener {

    @BindView(R.id.title)
    TextView titleBottom;
    @BindView(R.id.titleTop)
    TextView titleTop;
    @BindView(R.id.titleMiddle)
    TextView titleMiddle;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.right_text)
    TextView rightText;
    @BindView(R.id.default_title)
    TextView defaultTitle;
    @BindView(R.id.left_text)
    TextView leftText;
    /**
     * Selected month: initData moves it to the first day at midnight, and onMonthSelected replaces
     * it with the picker's millis; the same object is passed to presenter requests.
     */
    private Calendar calendar = Calendar.getInstance();
    private MonthPickerDialog calendarDialog;
    private RecordAdapter tripAdapter;
    private String[] standardNames;
    private View emptyView;

    /**
     * Last battery passed to updateTitle; connectBattery compares against it to skip reselecting
     * the same MAC.
     */
    private BatteryInfo currentBattery;
    private LoadingDialog switchLoadingDialog;
    /**
     * Pending one-second switch timer, disposed when a newer switch starts or the fragment is
     * destroyed.
     */
    private Disposable connectSubscription;
    private ConfirmDialog disconnectDialog;
    /**
     * Pending three-second scan wait, disposed by a connect status event or by onDestroy.
     */
    private Disposable scanSubscription;

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.fragment_trip_dark : R.layout.fragment_trip;
    }

    @Override
    protected TripPresenter createPresenter() {
        return new TripPresenter(this);
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    /**
     * Example: if now is the 17th at 14:23:05.120, calendar becomes the 1st of the same month at
     * 00:00:00.000. EventBus registration comes last, after the views, adapter and calendar that
     * onMsgEvent uses are ready.
     */
    @Override
    protected void initData() {
        // Inflated without a parent because the adapter attaches it whenever the list is empty.
        emptyView = LayoutInflater.from(context).inflate(AppHelper.isDarkTheme() ? R.layout.layout_empty_trip_dark : R.layout.layout_empty_trip, null);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The left control's selected state mirrors the BLE connection, and
        // LE_CONNECT_STATUS_EVENT keeps it current.
        setLeftSelected(BleManager.getInstance().isConnected());
        standardNames = getResources().getStringArray(R.array.standard_names);
        setupRecycler();
        refresh.setOnRefreshListener(this);
        presenter.loadBatteryInfo();
        rightText.setText(DateFormats.formatYearMonthSlash(calendar.getTime().getTime()));
        EventBusHelper.getDefault().register(this);
    }

    private void setupRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(true);
        // Starts with no data; onTripsLoaded fills it.
        tripAdapter = new RecordAdapter(null);
        recycler.addItemDecoration(new SpaceItemDecoration(ConvertUtils.dp2px(10f)));
        recycler.setAdapter(tripAdapter);
    }

    /**
     * Delivered on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent ev) {
        switch (ev.type) {
            case Events.LE_CONNECT_STATUS_EVENT:
                // A connect status change ends the scan wait: the timer is disposed so it cannot
                // close a dialog later, and the loading dialog is closed now.
                setLeftSelected((Boolean) ev.data);
                if (scanSubscription != null && !scanSubscription.isDisposed()) {
                    scanSubscription.dispose();
                }
                dismissLoadingDialog();
                break;
            case Events.REFRESH_NEW_BATTERY:
                updateTitle((BatteryInfo) ev.data);
                // A null battery empties the list and shows the empty view; otherwise the selected
                // month is synced for the new battery.
                if (ev.data == null) {
                    onTripsLoaded(null);
                } else {
                    presenter.syncTripsOfMonth(calendar);
                }
                break;
            case Events.REFRESH_TRIP:
                // Reloads from local data keyed by the last connected MAC rather than by
                // currentBattery.
                presenter.loadLocalTripDates(AppHelper.getLastConnectMac(), calendar);
                break;
        }
    }

    /**
     * Pull-to-refresh resyncs the selected month; onTripsLoaded stops the refresh indicator.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.syncTripsOfMonth(calendar);
    }


    @OnClick({R.id.titleLayout, R.id.left_text, R.id.right_text})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.titleLayout:
                // The popup lists every stored battery, and choosing one calls connectBattery.
                List<BatteryInfo> batteries = BatteryDao.getInstance().getAllBatteries();
                showBatteryPopup(titleLayout, batteries, this::connectBattery);
                break;
            case R.id.left_text:
                startScan();
                break;
            case R.id.right_text:
                showCalendarDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a sync on resume, so returning to a filled list does not
        // refetch it.
        if (tripAdapter.getData().size() == 0) {
            presenter.syncTripsOfMonth(calendar);
        }
    }

    @Override
    public void onTripsLoaded(List<TripDateBean> tripDateBeanList) {
        // Stops the pull-to-refresh animation whether or not this load came from a refresh.
        refresh.finishRefresh();
        tripAdapter.setList(tripDateBeanList);
        // When nothing is listed, the data is reset and the shared empty view is shown.
        if (tripAdapter.getData().size() == 0) {
            tripAdapter.setNewData(null);
            tripAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onBatterySelected(BatteryInfo batteryInfo) {
        updateTitle(batteryInfo);
    }

    @Override
    public void onMonthStatusLoaded(List<MonthItemStatus> monthItemStatusList) {
        // Status that arrives while no picker dialog is showing is dropped.
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.setStatusList(monthItemStatusList);
        }
    }

    /**
     * 选择电池组
     */
    public void showBatteryPopup(View anchor, List<BatteryInfo> batteries, SelectedBatteryInfo selectedBatteryInfo) {
        // Builds a new popup on each call, anchored 5 dp below the given view.
        View popup = LayoutInflater.from(context).inflate(R.layout.popup_window_battery, null);
        PopupWindow window = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView list = popup.findViewById(R.id.list);

        // More than five entries fix the list at 250 dp so it scrolls inside the popup; five or
        // fewer wrap their content.
        if (batteries.size() > 5) {
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(250f)));
        }
        list.setLayoutManager(new LinearLayoutManager(context));
        BatteryFragment.MyAdapt adapter = new BatteryFragment.MyAdapt(batteries);
        list.setAdapter(adapter);
        // Scrolls to the first battery whose MAC matches the last connected one, ignoring case;
        // with no match the list stays at the top.
        String connectedMac = AppHelper.getLastConnectMac();
        for (int i = 0; i < batteries.size(); i++) {
            BatteryInfo batteryInfo = batteries.get(i);
            if (connectedMac.equalsIgnoreCase(batteryInfo.getMac())) {
                list.scrollToPosition(i);
                break;
            }
        }
        adapter.setOnItemClickListener((adapter1, view, position) -> onPopupItemClick(window, selectedBatteryInfo, batteries, adapter1, view, position));
        window.setContentView(popup);
        // An empty background plus outside-touchable and focusable lets a touch outside the popup
        // or Back close it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.showAsDropDown(anchor, 0, ConvertUtils.dp2px(5f));
        // The activity window is dimmed to 0.9 while open, and resetWindowAlpha restores 1 on
        // every dismissal, including the one after an item click.
        window.setOnDismissListener(this::resetWindowAlpha);
        AppHelper.setWindowAlpha(getActivity(), 0.9f);
    }


    /**
     * position indexes the same list the adapter was built from; the popup closes before the
     * callback runs, and a null callback only closes it.
     */
    private static void onPopupItemClick(PopupWindow window, SelectedBatteryInfo selectedBatteryInfo, List<BatteryInfo> batteries, BaseQuickAdapter adapter, View view, int position) {
        window.dismiss();
        if (selectedBatteryInfo != null) {
            selectedBatteryInfo.select(batteries.get(position));
        }
    }

    private void resetWindowAlpha() {
        AppHelper.setWindowAlpha(getActivity(), 1f);
    }

    /**
     * 展示月份选择
     */
    public void showCalendarDialog() {
        // Requests status for the current month's year; the reply reaches onMonthStatusLoaded. A
        // new dialog is created on every call and replaces the field.
        presenter.requestMonthStatus(AppHelper.getLastConnectMac(), calendar);
        calendarDialog = new MonthPickerDialog(context);
        calendarDialog.show();
        calendarDialog.setDate(calendar.getTime().getTime());
        calendarDialog.setListener(new MonthPickerDialog.MonthListener() {
            @Override
            public void onNextYear(long mills) {
                // Paging years only requests status for the year shown; calendar stays unchanged
                // until a month is chosen.
                presenter.requestMonthStatus(AppHelper.getLastConnectMac(), mills);
            }

            @Override
            public void onPreviousYear(long mills) {
                presenter.requestMonthStatus(AppHelper.getLastConnectMac(), mills);
            }

            @Override
            public void onMonthSelected(long mills) {
                // Takes the picker's millis as they are; the first-of-month normalisation from
                // initData is not reapplied here.
                calendar.setTimeInMillis(mills);
                rightText.setText(DateFormats.formatYearMonthSlash(calendar.getTime().getTime()));
                presenter.syncTripsOfMonth(calendar);
            }
        });
        calendarDialog.setOnDismissListener(this::onCalendarDismiss);
        // The right control stays selected while the dialog is open, and onCalendarDismiss clears
        // it.
        rightText.setSelected(true);
    }

    private void onCalendarDismiss(DialogInterface dialog) {
        rightText.setSelected(false);
    }

    /**
     * Each pending timer is disposed so its consumer cannot touch dialogs or post events after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }
        if (connectSubscription != null && !connectSubscription.isDisposed()) {
            connectSubscription.dispose();
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (switchLoadingDialog != null && switchLoadingDialog.isShowing()) {
            switchLoadingDialog.dismiss();
        }
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }
        // Pairs with the register call in initData.
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Package-private for ConnectTimeoutConsumer; null until the first battery switch.
     */
    LoadingDialog getLoadingDialog() {
        return switchLoadingDialog;
    }

    /**
     * A null battery hides the battery block and shows the default title instead.
     */
    private void updateTitle(BatteryInfo info) {
        currentBattery = info;
        if (info == null) {
            titleLayout.setVisibility(View.GONE);
            defaultTitle.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            defaultTitle.setVisibility(View.GONE);
            titleTop.setText(info.getName());
            // Example: MAC AA:BB:CC:DD:EE:FF is shown as AABBCCDDEEFF.
            titleMiddle.setText(getString(R.string.mac, info.getMac().replaceAll(":", "")));
            // getStandard() is used as an index into standard_names and must be within its
            // bounds.
            titleBottom.setText(getString(R.string.track_detail_title, standardNames[info.getStandard()], BatterySys.getBatteryRatedCapacity(info.getStandard(), info.getSize())));

        }
    }

    private void setLeftSelected(boolean selected) {
        leftText.setSelected(selected);
    }

    private void connectBattery(BatteryInfo info) {
        // Choosing the battery already shown, with MACs compared ignoring case, does nothing.
        if (currentBattery != null && currentBattery.getMac().equalsIgnoreCase(info.getMac())) return;

        if (switchLoadingDialog == null) {
            switchLoadingDialog = new LoadingDialog(context);
        }
        switchLoadingDialog.show();
        // Back and outside touches cannot cancel the dialog; ConnectTimeoutConsumer closes it when
        // the switch completes.
        switchLoadingDialog.setCancelable(false);
        // A newer choice cancels an older pending switch, so only the latest battery is saved.
        if (connectSubscription != null && !connectSubscription.isDisposed()) {
            connectSubscription.dispose();
        }
        // Auto-connect is turned off and the link dropped at once; one second later
        // ConnectTimeoutConsumer stores the new MAC and turns auto-connect back on.
        BatteryDataManager.getInstance().setAutoConnect(false);
        BleManager.getInstance().disconnect();
        connectSubscription = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConnectTimeoutConsumer(this, info));

    }

    /**
     * When connected, this offers a disconnect instead. Otherwise each failed precondition shows
     * its prompt and returns: location permission, the Bluetooth scan permission on Android 12 and
     * later, a saved battery MAC (with none, a toast shows and page 3 opens), and Bluetooth being
     * on. The host must be a MainActivity.
     */
    private void startScan() {
        if (BleManager.getInstance().isConnected()) {
            showDisconnectDialog();
        } else {
            if (!PermissionUtils.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ((MainActivity) context).showPermissionSettingsDialog();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && !PermissionUtils.isGranted(context, Manifest.permission.BLUETOOTH_SCAN)) {
                ((MainActivity) context).showPermissionSettingsDialog();
                return;
            }
            String lastMac = AppHelper.getLastConnectMac();
            if (TextUtils.isEmpty(lastMac)) {
                ToastUtils.showShort(R.string.battery_not_exist);
                ((MainActivity) context).setCurrentPage(3);
                return;
            }
            if (!AppHelper.isBluetoothEnabled()) {
                ((MainActivity) requireActivity()).showEnableBluetoothDialog();
                return;
            }
            // This method itself only turns auto-connect on and shows a wait dialog for up to
            // three seconds; a connect status event closes the dialog sooner and disposes this
            // timer.
            BatteryDataManager.getInstance().setAutoConnect(true);
            showLoadingDialog(getString(R.string.scan_msg));
            scanSubscription = Observable.timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    /**
     * A new dialog is made each time. Confirm drops the link and turns auto-connect off, the
     * reverse of what startScan sets; cancel leaves both unchanged.
     */
    private void showDisconnectDialog() {
        disconnectDialog = new ConfirmDialog(context);
        disconnectDialog.show();
        disconnectDialog.setMessage(getString(R.string.battery_disconnect_message));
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

}
