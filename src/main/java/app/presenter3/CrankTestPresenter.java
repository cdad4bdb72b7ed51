/*
 * Shows one month of crank tests for the last connected device, from the local database at once
 * and again after a server sync. The sync requests the month's time range, flags every returned
 * test as uploaded, replaces the stored tests and triggers a second local load. Local reads run on
 * an I/O thread, and the view receives the list, or null on failure, on the main thread.
 */
package app.presenter3;

import app.db.CrankTestDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;
import app.time.DateFormats;

import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.StartTestBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import view.CrankTestView;

public class CrankTestPresenter extends BasePresenter<CrankTestView> {
    public CrankTestPresenter(CrankTestView view) {
        super(view);
    }

    private static void fetchLocalCrankTests(Calendar calendar, ObservableEmitter<List<CrankTest>> emitter) throws java.lang.Exception {
        String mac = AppHelper.getLastConnectMac();
        String month = DateFormats.formatYearMonthDash(calendar.getTime().getTime());
        // Looked up by the last connected mac and the month key. A null list is reported as an
        // error, so the view receives null.
        List<CrankTest> crankTests = CrankTestDao.getInstance().findByMacAndTestTime(mac, month);
        if (crankTests != null) {
            emitter.onNext(crankTests);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onLocalCrankTests(List<CrankTest> crankTests) throws java.lang.Exception {
        view.showTests(crankTests);
    }

    private void onLocalCrankTestsError(Throwable e) throws java.lang.Exception {
        view.showTests(null);
    }

    public void syncCrankTests(Calendar calendar) {
        loadCrankTests(calendar);
        // Example: for a 28-day month, end = start + 28 × 86,400,000 − 1000 = start +
        // 2,419,199,000 ms. The long literals keep the product out of int range.
        long start = calendar.getTime().getTime(), end = calendar.getActualMaximum(Calendar.DATE) * 24L * 60L * 60L * 1000L - 1000L + start;
        // Crank tests are requested through the start-test endpoint with a StartTestBody.
        execute(apiPrimary.getStartTestList(new BaseBody(new StartTestBody(AppHelper.getLastConnectMac(), start, end))), new BaseObserver<List<CrankTest>>(view) {
            @Override
            public void onSuccess(HttpResponse<List<CrankTest>> response) {
                if (response.isSuccess()) {
                    List<CrankTest> tests = response.getData();
                    // This check only skips the loop; an empty list still reaches replaceAll.
                    if (tests.size() > 0) {
                        for (CrankTest test : tests) {
                            test.setUpload(true);
                        }
                    }
                    CrankTestDao.getInstance().replaceAll(tests);
                    // The reload shows the stored tests after the replace.
                    loadCrankTests(calendar);
                }
            }
        });
    }

    public void loadCrankTests(Calendar calendar) {
        // Added to disposables; the query runs on an I/O thread and the view callbacks run on the
        // main thread.
        disposables.add(Observable.<List<CrankTest>>create(emitter -> fetchLocalCrankTests(calendar, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(crankTests -> onLocalCrankTests(crankTests),
                        throwable -> onLocalCrankTestsError(throwable)));
    }
}
