/*
 * Lists the other batteries the app knows about and switches the BLE connection to the one the
 * user taps. init sets up the list, asks the presenter for data and registers for EventBus
 * messages. The presenter answers through showOtherCars, which drops the last connected battery
 * before filling the adapter. A tap disconnects, waits one second on the timer held in disposable,
 * stores the new MAC, posts that battery's record and closes the screen; onDestroy undoes what
 * init and the tap set up.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.db.BatteryDao;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.OtherCar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.AppHelper;

import dialog.LoadingDialog;

import manager.BatteryDataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import contract.OthersCarsView;

import presenter.TestListPresenter;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class OthersCarsActivity extends MvpActivity<TestListPresenter, OthersCarsView>
        implements OthersCarsView, OnRefreshListener {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Row adapter; showOtherCars replaces its whole data list on each fetch.
     */
    private OtherCarAdapter adapter;
    /**
     * Blocking dialog shown during a switch; it is created on the first switching tap and reused
     * after that.
     */
    private LoadingDialog switchDialog;
    /**
     * Pending one-second switch timer. The tap handler disposes any earlier one before scheduling
     * a new one, and onDestroy disposes it, so a destroyed activity never runs the switch
     * callback.
     */
    private Disposable disposable;

    @Override
    protected int getTopLayoutId() {
        return R.layout.top_test_list;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.other_dev_));
        setRightIcon(R.drawable.icon_conneted);
        // This reads the link state only when the screen opens; onMsgEvent applies later changes.
        mRightText.setSelected(BleManager.getInstance().isConnected());
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; rows arrive through showOtherCars after fetchOtherCars.
        adapter = new OtherCarAdapter(null);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the row up through the activity's adapter field rather than the listener
                // parameter, which is the same adapter.
                OtherCar otherCar = OthersCarsActivity.this.adapter.getData().get(position);
                // Tapping the battery that is already the last connected one does nothing. The
                // case-insensitive check repeats the filter in showOtherCars and also covers a
                // stored MAC that changed after the list loaded.
                if (otherCar.getMac().equalsIgnoreCase(AppHelper.getLastConnectMac()))
                    return;
                if (switchDialog == null)
                    switchDialog = new LoadingDialog(OthersCarsActivity.this);
                switchDialog.show();
                // The dialog cannot be cancelled, so a back press cannot hide it while the switch
                // is pending; it closes in the timer callback or in onDestroy.
                switchDialog.setCancelable(false);
                // A second tap inside the one-second window cancels the first switch, so only the
                // battery chosen last is saved and posted.
                if (null != disposable) {
                    if (!disposable.isDisposed())
                        disposable.dispose();
                }
                // Auto-connect goes off before the disconnect and comes back on only in the
                // callback, after the new MAC is saved, so the two calls bracket the whole switch.
                BatteryDataManager.getInstance().setAutoConnect(false);
                BleManager.getInstance().disconnect();
                // switch to the chosen battery after a short delay
                disposable = Observable
                        .timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                if (null != switchDialog && switchDialog.isShowing())
                                    switchDialog.dismiss();
                                // The new MAC is stored before auto-connect is switched back on,
                                // so the flag returns with the chosen battery already saved.
                                AppHelper.saveLastConnectMac(otherCar.getMac());
                                BatteryDataManager.getInstance().setAutoConnect(true);
                                // The stored record for the chosen MAC travels as the event
                                // payload to listeners of the battery change.
                                BatteryInfo battery = BatteryDao.getInstance().getBattery(otherCar.getMac());
                                // event type 3: the current battery changed
                                EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, battery));
                                finish();
                            }
                        });
            }
        });
        // Initial load; the result comes back through showOtherCars, and a pull on refresh repeats
        // it through onRefresh.
        presenter.fetchOtherCars();
        refresh.setOnRefreshListener(this);
        // onMsgEvent receives nothing without this call; the unregister in onDestroy balances it.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending switch so its callback cannot save a MAC, post an event or call finish
        // after destruction.
        if (null != disposable && !disposable.isDisposed())
            disposable.dispose();
        // Avoids leaving a dialog window attached to a destroyed activity.
        if (null != switchDialog && switchDialog.isShowing())
            switchDialog.dismiss();
        EventBusHelper.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        // event type 1: connection state changed
        if (1 == msgEvent.type) {
            // A type 1 event must carry a Boolean; any other payload makes this cast throw.
            boolean connected = (boolean) msgEvent.data;
            mRightText.setSelected(connected);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.white_activity_test_list;
    }

    @Override
    protected TestListPresenter createPresenter() {
        return new TestListPresenter(this);
    }

    @Override
    public void showOtherCars(List<OtherCar> otherCars) {
        // Stops the pull-to-refresh animation, whether the list came from the first load or from a
        // pull.
        refresh.finishRefresh();
        // leave the currently connected battery out of the list
        if (null != otherCars && otherCars.size() > 0) {
            // Removes only the first entry whose MAC matches the last connected one, ignoring
            // case, and changes the caller's list in place. The break also stops the for-each loop
            // from going on over a list it has just changed, which would throw
            // ConcurrentModificationException. For example, MACs A, B and C with B last connected
            // leave A and C.
            for (OtherCar otherCar : otherCars) {
                if (otherCar.getMac().equalsIgnoreCase(AppHelper.getLastConnectMac())) {
                    otherCars.remove(otherCar);
                    break;
                }
            }
        }
        adapter.setNewData(otherCars);
        // An empty result shows the top view, including when the only entry was the connected
        // battery.
        if (adapter.getData().size() == 0)
            showTopView();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.fetchOtherCars();
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // The refresh animation also ends on this path, so it stops even when the dialog is
        // dismissed without a list reaching showOtherCars.
        refresh.finishRefresh();
    }

    /**
     * Fills one white_item_other_car row per OtherCar: the name, a serial line and four status
     * tiles (soc, soh, s, c), each shown in one of two looks.
     */
    private class OtherCarAdapter extends BaseQuickAdapter<OtherCar, BaseViewHolder> {
        OtherCarAdapter(@Nullable List<OtherCar> data) {
            super(R.layout.white_item_other_car, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OtherCar item) {
            // The serial line is the MAC with its colons removed, for example AA:BB:CC:DD:EE:FF
            // becomes S/N AABBCCDDEEFF.
            helper
                    .setText(R.id.batteryName, item.getBatteryName())
                    .setText(R.id.sn, "S/N " + item.getMac().replaceAll(":", ""));
            TextView soc = helper.getView(R.id.soc);
            TextView soh = helper.getView(R.id.soh);
            TextView sTest = helper.getView(R.id.s);
            TextView cTest = helper.getView(R.id.c);
            // Selected states come from the boolean getters and are set apart from the string
            // checks below.
            soc.setSelected(item.isSocStatus());
            soh.setSelected(item.isSoHStatus());
            sTest.setSelected(item.issTestStatus());
            cTest.setSelected(item.iscTestStatus());

            // A status of -1 gives a two-line label with no drawable: the tile name in white, then
            // R.string.tested in a fixed color. Any other value, null included, gives the plain
            // name in main_text color with icon_have_tested below it. Both branches set the text
            // and the drawable, so a recycled row never keeps the previous item's look.
            if ("-1".equalsIgnoreCase(item.getSocStatus())) {
                soc.setCompoundDrawables(null, null, null, null);
                SpanUtils.with(soc)
                        .append(getString(R.string.electricity))
                        .setForegroundColor(Color.WHITE)
                        .append("\n")
                        .append(getString(R.string.tested))
                        .setForegroundColor(Color.parseColor("#d47b57"))
                        .create();
            } else {
                soc.setText(getString(R.string.electricity));
                soc.setTextColor(MyApp.getContext().getResources().getColor(R.color.main_text));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_have_tested);
                // setCompoundDrawables draws with the drawable's current bounds, which would
                // otherwise have zero size, so they are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                soc.setCompoundDrawables(null, null, null, drawable);
            }

            // The same two-way choice for the soh tile, keyed on getSoh.
            if ("-1".equalsIgnoreCase(item.getSoh())) {
                soh.setCompoundDrawables(null, null, null, null);
                SpanUtils.with(soh)
                        .append(getString(R.string.battery_age))
                        .setForegroundColor(Color.WHITE)
                        .append("\n")
                        .append(getString(R.string.tested))
                        .setForegroundColor(Color.parseColor("#d47b57"))
                        .create();
            } else {
                soh.setText(getString(R.string.battery_age));
                soh.setTextColor(MyApp.getContext().getResources().getColor(R.color.main_text));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_have_tested);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                soh.setCompoundDrawables(null, null, null, drawable);
            }

            // The same choice for the s tile, with the start_up label.
            if ("-1".equalsIgnoreCase(item.getSTestStatus())) {
                sTest.setCompoundDrawables(null, null, null, null);
                SpanUtils.with(sTest)
                        .append(getString(R.string.start_up))
                        .setForegroundColor(Color.WHITE)
                        .append("\n")
                        .append(getString(R.string.tested))
                        .setForegroundColor(Color.parseColor("#d47b57"))
                        .create();
            } else {
                sTest.setText(getString(R.string.start_up));
                sTest.setTextColor(MyApp.getContext().getResources().getColor(R.color.main_text));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_have_tested);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sTest.setCompoundDrawables(null, null, null, drawable);
            }

            // The same choice for the c tile, with the capacity label.
            if ("-1".equalsIgnoreCase(item.getCTestStatus())) {
                cTest.setCompoundDrawables(null, null, null, null);
                SpanUtils.with(cTest)
                        .append(getString(R.string.capacity))
                        .setForegroundColor(Color.WHITE)
                        .append("\n")
                        .append(getString(R.string.tested))
                        .setForegroundColor(Color.parseColor("#d47b57"))
                        .create();
            } else {
                cTest.setText(getString(R.string.capacity));
                cTest.setTextColor(MyApp.getContext().getResources().getColor(R.color.main_text));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_have_tested);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cTest.setCompoundDrawables(null, null, null, drawable);
            }
        }
    }
}
