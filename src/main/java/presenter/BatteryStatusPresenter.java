/*
 * Shows the latest battery test and the real-time readings for the last connected device, first
 * from the local database and then from the server. The load methods read through the DAOs on an
 * io thread, report on the main thread, and send null to the view when nothing is stored. Each
 * fetch method starts its cache load before the request. A server result replaces the stored
 * record only when its timestamp is newer, so one fetch can give the view two values.
 */
package presenter;

import app.db.BatteryTestDao;
import app.db.RealDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;

import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.MacBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import contract.BatteryStatusView;

public class BatteryStatusPresenter extends BasePresenter<BatteryStatusView> {
    public BatteryStatusPresenter(BatteryStatusView view) {
        super(view);
    }

    private void onTestLoaded(BatteryTest value) throws Exception {
        view.showBatteryTest(value);
    }

    private void onTestError(Throwable throwable) throws Exception {
        view.showBatteryTest(null);
    }

    /**
     * Emits either one test or an error. RxJava 2 rejects null items, so the empty case is
     * signalled as an error and reaches showBatteryTest as null.
     */
    private static void readTest(ObservableEmitter<BatteryTest> emitter) throws Exception {
        BatteryTest test = BatteryTestDao.getInstance().findLatestByMac(AppHelper.getLastConnectMac());
        if (test != null) {
            emitter.onNext(test);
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

    private static void readReal(ObservableEmitter<BatteryReal> emitter) throws Exception {
        BatteryReal bat = RealDao.getInstance().getRealData(AppHelper.getLastConnectMac());
        if (bat != null) {
            emitter.onNext(bat);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    public void fetchRealFromServer() {
        loadRealFromCache();
        // An unsuccessful response leaves both the database and the cached display unchanged.
        execute(apiPrimary.getBatteryReal(AppHelper.getLastConnectMac()), new BaseObserver<BatteryReal>(view) {
            @Override
            public void onSuccess(HttpResponse<BatteryReal> value) {
                if (value.isSuccess()) {
                    BatteryReal resReal = value.getData();
                    resReal.setUpload(true);
                    BatteryReal battery = RealDao.getInstance().getRealData(AppHelper.getLastConnectMac());
                    // Equal or later local sync timestamps keep the local record. Local 500
                    // against server 500 saves nothing, while server 600 is saved and shown.
                    if (battery == null || battery.getSyncTimestamp() < resReal.getSyncTimestamp()) {
                        RealDao.getInstance().saveReal(resReal);
                        BatteryStatusPresenter.this.view.showBatteryReal(resReal);
                    }
                }
            }
        });
    }

    public void fetchTestFromServer() {
        loadTestFromCache();
        BaseBody body = new BaseBody(new MacBody(AppHelper.getLastConnectMac()));
        execute(apiPrimary.getNewestBatteryTest(body), new BaseObserver<BatteryTest>(view) {
            @Override
            public void onSuccess(HttpResponse<BatteryTest> value) {
                if (value.isSuccess()) {
                    BatteryTest resTest = value.getData();
                    resTest.setUpload(true);
                    BatteryTest test = BatteryTestDao.getInstance().findLatestByMac(AppHelper.getLastConnectMac());
                    // Same newer-only rule by test time. A stored test at 1200 is kept against a
                    // server test at 1200, but replaced by one at 1300, which is then shown.
                    if (test == null || test.getTestTime() < resTest.getTestTime()) {
                        BatteryTestDao.getInstance().replace(resTest);
                        BatteryStatusPresenter.this.view.showBatteryTest(resTest);
                    }
                }
            }
        });
    }

    public void loadTestFromCache() {
        disposables.add(Observable.create(
                BatteryStatusPresenter::readTest
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onTestLoaded, this::onTestError));
    }

    public void loadRealFromCache() {
        disposables.add(Observable.create(
                BatteryStatusPresenter::readReal
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onRealLoaded, this::onRealError));
    }
}
