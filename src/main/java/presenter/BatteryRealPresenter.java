/*
 * Shows cached battery info and real-time readings for the last connected device, and refreshes
 * the readings from the server. Each cache read runs on an io thread and reports on the main
 * thread. A missing record is turned into an error that reaches the view as null.
 * fetchRealFromServer shows the cached readings first, then stores the server copy and re-reads it
 * so the newest local test results are laid over it.
 */
package presenter;

import android.text.TextUtils;

import app.db.BatteryDao;
import app.db.BatteryTestDao;
import app.db.ChargeTestDao;
import app.db.CrankTestDao;
import app.db.RealDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import contract.BatteryHomeView;

public class BatteryRealPresenter extends BasePresenter<BatteryHomeView> {
    public BatteryRealPresenter(BatteryHomeView view) {
        super(view);
    }

    /**
     * Called both before and after the server save. The first run shows the stored readings. The
     * second re-reads the record just saved, so the view gets the server copy with local test
     * results applied.
     */
    private void subscribeRealData() {
        disposables.add(Observable.create(BatteryRealPresenter::readRealWithStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onRealLoaded, this::onRealError));
    }


    private void onInfoLoaded(BatteryInfo value) throws Exception {
        view.showBatteryInfo(value);
    }

    private void onInfoError(Throwable throwable) throws Exception {
        view.showBatteryInfo(null);
    }

    private static void readInfo(ObservableEmitter<BatteryInfo> emitter) throws Exception {
        BatteryInfo info = BatteryDao.getInstance().getBattery(AppHelper.getLastConnectMac());
        if (info != null) {
            emitter.onNext(info);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onRealLoaded(BatteryReal value) throws Exception {
        view.showBatteryReal(value);
    }

    private void onRealError(Throwable throwable) throws Exception {
        view.showBatteryReal(null);
    }

    // Overlays newer locally stored test results onto the cached real-time data; "-1" marks a missing test.
    private static void readRealWithStatus(ObservableEmitter<BatteryReal> emitter) throws Exception {
        // The loaded object is changed in place by the overlay below before it is emitted. A
        // missing record becomes an error because RxJava 2 rejects null items.
        BatteryReal bat = RealDao.getInstance().getRealData(AppHelper.getLastConnectMac());
        if (bat != null) {
            BatteryTest test = BatteryTestDao.getInstance().findLatestByMac(bat.getMac());
            CrankTest crankTest = CrankTestDao.getInstance().findByMac(bat.getMac());
            ChargeTest chargeTest = ChargeTestDao.getInstance().findByMac(bat.getMac());
            // Worked example: a latest battery test at time 1200 against a bTestTimestamp of 1000
            // copies the test's status, as a string, and its SOH. No test plus an empty status
            // gives "-1". A test that is not newer leaves the stored values untouched.
            if (test != null && test.getTestTime() > bat.getbTestTimestamp()) {
                bat.setbTestStatus(test.getStatus() + "");
                bat.setSoh(test.getSoh());
            } else if (test == null && TextUtils.isEmpty(bat.getbTestStatus())) {
                bat.setbTestStatus("-1");
            }
            // Same rule for the crank test, compared by crank time against sTestTimestamp. Only
            // the status is overlaid here, not SOH.
            if (crankTest != null && crankTest.getCrankTime() > bat.getsTestTimestamp()) {
                bat.setsTestStatus(crankTest.getStatus() + "");
            } else if (crankTest == null && TextUtils.isEmpty(bat.getsTestStatus())) {
                bat.setsTestStatus("-1");
            }

            // Same rule for the charge test, compared by test time against cTestTimestamp.
            if (chargeTest != null && chargeTest.getTestTime() > bat.getcTestTimestamp()) {
                bat.setcTestStatus(chargeTest.getStatus() + "");
            } else if (chargeTest == null && TextUtils.isEmpty(bat.getcTestStatus())) {
                bat.setcTestStatus("-1");
            }
            emitter.onNext(bat);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }


    public void loadInfoFromCache() {
        disposables.add(Observable.create(
                BatteryRealPresenter::readInfo
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onInfoLoaded, this::onInfoError));
    }

    public void fetchRealFromServer() {
        subscribeRealData();
        // On a successful response the server copy is marked uploaded, saved without comparing
        // timestamps, and shown at once. Otherwise nothing is saved and the view keeps the cached
        // readings.
        execute(apiPrimary.getBatteryReal(AppHelper.getLastConnectMac()), new BaseObserver<BatteryReal>(view, false) {
            @Override
            public void onSuccess(HttpResponse<BatteryReal> value) {
                if (value.isSuccess()) {
                    BatteryReal resReal = value.getData();
                    resReal.setUpload(true);
                    RealDao.getInstance().saveReal(resReal);
                    BatteryRealPresenter.this.view.showBatteryReal(resReal);
                    subscribeRealData();
                }
            }
        });
    }

}
