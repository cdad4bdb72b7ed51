/*
 * Loads the battery list twice, first from the local database and then from the server, keeps the
 * local table in step with the server's answer, and picks which battery the app treats as current.
 * loadBatteries starts the local query, whose result reaches the view on the main thread through
 * onLocalLoaded or onLocalError, and then asks the server for the list. A successful server reply
 * rewrites the local table, updates the view again, and posts a REFRESH_NEW_BATTERY event carrying
 * the chosen battery or null. The saved last-connected MAC is shared state that this code reads
 * and rewrites. deleteBattery removes a battery from local storage only when the server reports
 * success.
 */
package app.battery;

import android.text.TextUtils;

import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;

import app.time.AppHelper;

import app.db.BatteryDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.view.DevicesView;

import event.EventBusHelper;

public class BatteryDataPresenter extends BasePresenter<DevicesView> {

    public BatteryDataPresenter(DevicesView view) {
        super(view);
    }

    /**
     * The local load only schedules work and returns at once, so the server request goes out right
     * away and the view can receive two list updates.
     */
    public void loadBatteries() {
        loadLocalBatteries();

        execute(apiPrimary.getBatteryList(), new BaseObserver(view) {
            @Override
            public void onSuccess(HttpResponse listHttpResponse) {
                // The cast happens before the success check, but the list is used only inside the
                // success branch.
                final List<BatteryInfo> infoList = (List<BatteryInfo>) listHttpResponse.getData();
                if (listHttpResponse.isSuccess()) {
                    if (infoList.size() > 0) {
                        for (BatteryInfo item : infoList) {
                            // The server sends standard and type one-based and they are stored
                            // zero-based; BatteryEditPresenter adds the 1 back when sending, so a
                            // server type of 2 is kept as 1.
                            item.setStandard(item.getStandard() - 1);
                            item.setType(item.getType() - 1);
                        }
                        // Clearing before saving replaces the local table with exactly the
                        // server's list, so batteries missing from the reply also disappear
                        // locally.
                        BatteryDao.getInstance().deleteAll();
                        BatteryDao.getInstance().saveAll(infoList);
                    } else {
                        // An empty server list still clears the table, so the local copy never
                        // keeps entries the server no longer returns.
                        BatteryDao.getInstance().deleteAll();
                    }

                    BatteryDataPresenter.this.view.onBatteryListLoaded(true, infoList);

                    // What follows picks the current battery from the saved MAC, and it runs after
                    // the table has been rewritten.
                    String currentMac = AppHelper.getLastConnectMac();

                    // When no MAC is saved, the first battery in the list becomes current; with an
                    // empty list an empty MAC is saved and the event carries null.
                    if (TextUtils.isEmpty(currentMac)) {
                        if (infoList.size() > 0) {
                            BatteryInfo info = infoList.get(0);
                            AppHelper.saveLastConnectMac(info.mac);
                            EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
                        } else {
                            AppHelper.saveLastConnectMac("");
                            EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, null));
                        }
                    } else {
                        // The check runs against the freshly rewritten table, so a saved MAC that
                        // is absent from the server list counts as removed. Any live BLE
                        // connection is dropped before selection falls back to the first entry.
                        if (!BatteryDao.getInstance().exists(currentMac)) {
                            if (BleManager.getInstance().isConnected()) {
                                BleManager.getInstance().disconnect();
                            }
                            if (infoList.size() > 0) {
                                BatteryInfo info = infoList.get(0);
                                AppHelper.saveLastConnectMac(info.mac);
                                EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
                            } else {
                                AppHelper.saveLastConnectMac("");
                                EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, null));
                            }
                        } else {
                            // The saved battery still exists, so its stored record is read back
                            // and re-announced without changing the saved MAC.
                            BatteryInfo info = BatteryDao.getInstance().getBattery(currentMac);
                            EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the io thread and emits once. A null result from the DAO becomes an error, so the
     * view gets a failure flag, while an empty list is still passed on as success.
     */
    private static void queryLocalBatteries(ObservableEmitter<List<BatteryInfo>> emitter) throws Exception {
        final List<BatteryInfo> localBatteries = BatteryDao.getInstance().getAllBatteries();
        if (localBatteries != null) {
            emitter.onNext(localBatteries);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onLocalLoaded(List<BatteryInfo> list) throws Exception {
        view.onBatteryListLoaded(true, list);
    }

    private void onLocalError(Throwable throwable) throws Exception {
        view.onBatteryListLoaded(false, null);
    }

    /**
     * subscribeOn moves the query onto the io scheduler and observeOn sends both callbacks to the
     * main thread. The subscription is kept in disposables with the presenter's other
     * subscriptions.
     */
    public void loadLocalBatteries() {
        disposables.add(Observable.create(BatteryDataPresenter::queryLocalBatteries)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLocalLoaded, this::onLocalError));
    }

    /**
     * The local row is removed only on server success, but the view is told the outcome either
     * way.
     */
    public void deleteBattery(String mac) {
        execute(apiPrimary.deleteBattery(mac), new BaseObserver(view) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    BatteryDao.getInstance().deleteBattery(mac);
                }
                BatteryDataPresenter.this.view.onBatteryDeleted(response.isSuccess());
            }
        });
    }
}
