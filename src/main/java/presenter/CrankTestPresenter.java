/*
 * Shows the stored crank test for the last connected device, then checks the server for a newer
 * one. loadCachedTest reads through CrankTestDao on an io thread, reports on the main thread, and
 * sends null to the view when nothing is stored. fetchTestFromServer starts that read before its
 * request and saves the server result unless the stored test started later.
 */
package presenter;

import app.db.CrankTestDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;

import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.MacBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import contract.CrankTestView;

public class CrankTestPresenter extends BasePresenter<CrankTestView> {
    public CrankTestPresenter(CrankTestView view) {
        super(view);
    }

    private void onTestLoaded(CrankTest value) throws Exception {
        view.showCrankTest(value);
    }

    private void onTestError(Throwable throwable) throws Exception {
        view.showCrankTest(null);
    }

    /**
     * An empty lookup becomes an error because RxJava 2 rejects null items. onTestError then shows
     * null.
     */
    private static void readTest(ObservableEmitter<CrankTest> emitter) throws Exception {
        CrankTest test = CrankTestDao.getInstance().findByMac(AppHelper.getLastConnectMac());
        if (test != null) {
            emitter.onNext(test);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    public void fetchTestFromServer() {
        loadCachedTest();
        BaseBody body = new BaseBody(new MacBody(AppHelper.getLastConnectMac()));
        execute(apiPrimary.getNewestStartTest(body), new BaseObserver<CrankTest>(view) {
            @Override
            public void onSuccess(HttpResponse<CrankTest> value) {
                if (value.isSuccess()) {
                    CrankTest resTest = value.getData();
                    resTest.setUpload(true);
                    CrankTest test = CrankTestDao.getInstance().findByMac(AppHelper.getLastConnectMac());
                    // Unlike the other test presenters, ties go to the server. Stored and server
                    // start times of 1200 still replace the record and show it again. Only a
                    // stored test with a later start time is kept.
                    if (test == null || test.getStartTime() <= resTest.getStartTime()) {
                        CrankTestDao.getInstance().replace(resTest);
                        CrankTestPresenter.this.view.showCrankTest(resTest);
                    }
                }
            }
        });
    }

    public void loadCachedTest() {
        disposables.add(Observable.create(
                CrankTestPresenter::readTest
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTestLoaded, this::onTestError));
    }
}
