/*
 * Shows the stored charge test for the last connected device, then checks the server for a newer
 * one. loadCachedTest reads through ChargeTestDao on an io thread, reports on the main thread, and
 * sends null to the view when nothing is stored. fetchTestFromServer starts that read before its
 * request, and replaces the stored test only with a strictly later server result.
 */
package presenter;

import app.db.ChargeTestDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;

import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.MacBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import contract.ChargeTestView;

public class ChargeTestPresenter extends BasePresenter<ChargeTestView> {
    public ChargeTestPresenter(ChargeTestView view) {
        super(view);
    }

    private void onTestLoaded(ChargeTest value) throws Exception {
        view.showChargeTest(value);
    }

    private void onTestError(Throwable throwable) throws Exception {
        view.showChargeTest(null);
    }

    /**
     * An empty lookup becomes an error because RxJava 2 rejects null items. onTestError then shows
     * null.
     */
    private static void readTest(ObservableEmitter<ChargeTest> emitter) throws Exception {
        ChargeTest test = ChargeTestDao.getInstance().findByMac(AppHelper.getLastConnectMac());
        if (test != null) {
            emitter.onNext(test);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    public void fetchTestFromServer() {
        loadCachedTest();
        BaseBody body = new BaseBody(new MacBody(AppHelper.getLastConnectMac()));
        execute(apiPrimary.getNewestChargeTest(body), new BaseObserver<ChargeTest>(view) {
            @Override
            public void onSuccess(HttpResponse<ChargeTest> value) {
                if (value.isSuccess()) {
                    ChargeTest resTest = value.getData();
                    resTest.setUpload(true);
                    ChargeTest test = ChargeTestDao.getInstance().findByMac(AppHelper.getLastConnectMac());
                    // Stored 1200 against server 1200 keeps the stored test. Server 1300 is saved
                    // with replace and shown.
                    if (test == null || test.getTestTime() < resTest.getTestTime()) {
                        ChargeTestDao.getInstance().replace(resTest);
                        ChargeTestPresenter.this.view.showChargeTest(resTest);
                    }
                }
            }
        });
    }

    /**
     * subscribeOn placed before observeOn gives the same threading as the other presenters: the
     * read runs on an io thread and the callbacks run on the main thread.
     */
    public void loadCachedTest() {
        disposables.add(Observable.create(
                ChargeTestPresenter::readTest
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTestLoaded, this::onTestError));
    }
}
