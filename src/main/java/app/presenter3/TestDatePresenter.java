/*
 * Keeps a monthly CCA view for the last connected device up to date. syncTests shows stored
 * per-day values, fetches battery tests for the month's time range, flags them uploaded and
 * replaces the stored tests. It then queries the month again, telling the view the sync outcome
 * first. loadMonthStatus separately asks for a year's month statuses of one type.
 */
package app.presenter3;

import app.db.BatteryTestDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;
import app.time.DateFormats;

import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.BatteryTestBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import contract.CcaHistoryView;

/**
 * Loads the CCA of each day of one month, from the local database and then again after a server
 * sync.
 */
public class TestDatePresenter extends BasePresenter<CcaHistoryView> {
    public TestDatePresenter(CcaHistoryView view) {
        super(view);
    }

    private static void fetchDailyCca(Calendar calendar, ObservableEmitter<List<String>> emitter) throws java.lang.Exception {
        // queryMonthElectric receives the whole calendar. A null list becomes an error, which the
        // view sees as null.
        List<String> dailyCca = BatteryTestDao.getInstance().queryMonthElectric(AppHelper.getLastConnectMac(), calendar);
        if (dailyCca != null) {
            emitter.onNext(dailyCca);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onDailyCcaLoaded(List<String> dailyCca) throws java.lang.Exception {
        view.showDailyCca(dailyCca);
    }

    private void onDailyCcaError(Throwable e) throws java.lang.Exception {
        view.showDailyCca(null);
    }

    /**
     * Requests month statuses for the year of millis, filtered by type.
     */
    public void loadMonthStatus(long millis, int type) {
        // The raw observer and List cast leave the status elements unchecked; failed responses
        // leave the view unchanged.
        execute(apiPrimary.getTestCalcByYear(AppHelper.getLastConnectMac(), DateFormats.formatYear(millis), type), new BaseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    view.showStatusList((List) response.getData());
                }
            }
        });
    }

    public void syncTests(Calendar calendar) {
        loadLocalTests(calendar);
        // Example: for a 31-day month, end = start + 2,678,400,000 − 1000 ms, one second before
        // the next month when start is the first day's midnight. The long literals prevent int
        // overflow.
        long start = calendar.getTime().getTime(), end = calendar.getActualMaximum(Calendar.DATE) * 24L * 60L * 60L * 1000L - 1000L + start;
        execute(apiPrimary.getBatteryTestList(new BaseBody(new BatteryTestBody(AppHelper.getLastConnectMac(), start, end))), new BaseObserver<List<BatteryTest>>(view) {
            @Override
            public void onSuccess(HttpResponse<List<BatteryTest>> response) {
                // The view learns the outcome of each response, before any storage.
                view.onSyncResult(response.isSuccess());
                if (response.isSuccess()) {
                    List<BatteryTest> tests = response.getData();
                    // The check only guards the flagging loop; replaceAll runs either way.
                    if (tests != null && tests.size() > 0) {
                        for (BatteryTest test : tests) {
                            test.setUpload(true);
                        }
                    }
                    BatteryTestDao.getInstance().replaceAll(tests);
                    // Re-queries the per-day values after the stored tests have been replaced.
                    loadLocalTests(calendar);
                }
            }
        });
    }

    public void loadLocalTests(Calendar calendar) {
        // The DAO query runs on an I/O thread, and showDailyCca is called on the main thread.
        disposables.add(Observable.<List<String>>create(emitter -> fetchDailyCca(calendar, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(strings -> onDailyCcaLoaded(strings),
                        throwable -> onDailyCcaError(throwable)));
    }
}
