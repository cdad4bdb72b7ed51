/*
 * Loads one month of charge tests for the last connected device into the view, first from the
 * local database and again after a server sync. syncChargeTests starts the local load and requests
 * the month's time range from the server. It flags each returned test as uploaded, stores the
 * tests through replaceAll and reloads. The database result, or null on failure, is shown on the
 * main thread.
 */
package app.presenter3;

import app.db.ChargeTestDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;
import app.time.DateFormats;

import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.ChargeTestBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import view.ChargeTestView;

public class ChargeTestPresenter extends BasePresenter<ChargeTestView> {
    public ChargeTestPresenter(ChargeTestView view) {
        super(view);
    }

    private static void fetchLocalChargeTests(Calendar calendar, ObservableEmitter<List<ChargeTest>> emitter) throws java.lang.Exception {
        String mac = AppHelper.getLastConnectMac();
        String month = DateFormats.formatYearMonthDash(calendar.getTime().getTime());
        // Tests are looked up by device mac and the month key built above. A null result turns
        // into an error, so the view gets null.
        List<ChargeTest> chargeTests = ChargeTestDao.getInstance().findByMacAndTestTime(mac, month);
        if (chargeTests != null) {
            emitter.onNext(chargeTests);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onLocalChargeTests(List<ChargeTest> chargeTests) throws java.lang.Exception {
        view.showTests(chargeTests);
    }

    private void onLocalChargeTestsError(Throwable e) throws java.lang.Exception {
        view.showTests(null);
    }

    public void syncChargeTests(Calendar calendar) {
        loadChargeTests(calendar);
        // end lies one second short of the month's length after start. For a 31-day month that is
        // 31 × 86,400,000 − 1000 = 2,678,399,000 ms later, a value above the int maximum, hence
        // the long arithmetic.
        long start = calendar.getTime().getTime(), end = calendar.getActualMaximum(Calendar.DATE) * 24L * 60L * 60L * 1000L - 1000L + start;
        execute(apiPrimary.getChargeTestList(new BaseBody(new ChargeTestBody(AppHelper.getLastConnectMac(), start, end))), new BaseObserver<List<ChargeTest>>(view) {
            @Override
            public void onSuccess(HttpResponse<List<ChargeTest>> response) {
                if (response.isSuccess()) {
                    List<ChargeTest> tests = response.getData();
                    // Empty results skip the loop but are still handed to replaceAll.
                    if (tests.size() > 0) {
                        for (ChargeTest test : tests) {
                            test.setUpload(true);
                        }
                    }
                    // Stored first and then read back, so the view shows database contents rather
                    // than the response.
                    ChargeTestDao.getInstance().replaceAll(tests);
                    loadChargeTests(calendar);
                }
            }
        });
    }

    public void loadChargeTests(Calendar calendar) {
        // The DAO read runs on an I/O thread, and its result is delivered to the view on the main
        // thread.
        disposables.add(Observable.<List<ChargeTest>>create(emitter -> fetchLocalChargeTests(calendar, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(chargeTests -> onLocalChargeTests(chargeTests),
                        throwable -> onLocalChargeTestsError(throwable)));
    }
}
