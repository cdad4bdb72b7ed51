/*
 * Shows the latest battery test for the last connected device, first from the local database and
 * then from the server. loadCachedTest reads through BatteryTestDao on an io thread, reports on
 * the main thread, and passes null to the view when no test is stored. fetchTestFromServer calls
 * it before the request, so the server result can arrive as a second update.
 */
package presenter;

import app.db.BatteryTestDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;

import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.MacBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import view.BatteryTestView;

public class BatteryTestPresenter extends BasePresenter<BatteryTestView> {
    public BatteryTestPresenter(BatteryTestView view) {
        super(view);
    }

    private void onTestLoaded(BatteryTest value) throws Exception {
        view.showBatteryTest(value);
    }

    private void onTestError(Throwable throwable) throws Exception {
        view.showBatteryTest(null);
    }

    /**
     * A missing test is signalled as an error, which onTestError turns into a null for the view.
     */
    private static void readTest(ObservableEmitter<BatteryTest> emitter) throws Exception {
        BatteryTest test = BatteryTestDao.getInstance().findLatestByMac(AppHelper.getLastConnectMac());
        if (test != null) {
            emitter.onNext(test);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    public void fetchTestFromServer() {
        loadCachedTest();

        BaseBody body = new BaseBody(new MacBody(AppHelper.getLastConnectMac()));
        execute(apiPrimary.getNewestBatteryTest(body), new BaseObserver<BatteryTest>(view) {
            @Override
            public void onSuccess(HttpResponse<BatteryTest> value) {
                if (value.isSuccess()) {
                    BatteryTest resTest = value.getData();
                    resTest.setUpload(true);
                    BatteryTest test = BatteryTestDao.getInstance().findLatestByMac(AppHelper.getLastConnectMac());
                    // The strictly newer test wins. A stored test at 1200 is kept against a server
                    // test at 1200 but replaced by one at 1300, which is then shown. An
                    // unsuccessful response saves and shows nothing.
                    if (test == null || test.getTestTime() < resTest.getTestTime()) {
                        BatteryTestDao.getInstance().replace(resTest);
                        BatteryTestPresenter.this.view.showBatteryTest(resTest);
                    }
                }
            }
        });
    }

    public void loadCachedTest() {
        disposables.add(Observable.create(
                BatteryTestPresenter::readTest
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onTestLoaded, this::onTestError));
    }
}
