/*
 * Shows one month of battery tests for the last connected device. syncBatteryTests first shows
 * what is stored, then fetches the month's time range from the server. It marks each returned test
 * uploaded, replaces the stored tests and loads again, so the view can be updated twice. Local
 * reads run on an I/O thread with results on the main thread, and a null list from the DAO reaches
 * the view as null.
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

import contract.BatteryHistoryView;

public class BatteryTestPresenter extends BasePresenter<BatteryHistoryView> {
    public BatteryTestPresenter(BatteryHistoryView view) {
        super(view);
    }

    private static void fetchLocalBatteryTests(Calendar calendar, ObservableEmitter<List<BatteryTest>> emitter) throws java.lang.Exception {
        String mac = AppHelper.getLastConnectMac();
        String month = DateFormats.formatYearMonthDash(calendar.getTime().getTime());
        List<BatteryTest> batteryTestList = BatteryTestDao.getInstance().findByMacAndTestTime(mac, month);
        if (batteryTestList != null) {
            emitter.onNext(batteryTestList);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onLocalBatteryTests(List<BatteryTest> batteryTests) throws java.lang.Exception {
        view.showBatteryTests(batteryTests);
    }

    private void onLocalBatteryTestsError(Throwable e) throws java.lang.Exception {
        view.showBatteryTests(null);
    }

    public void syncBatteryTests(Calendar calendar) {
        loadBatteryTests(calendar);
        // Example: for a 30-day month, end = start + 30 × 86,400,000 − 1000 = start +
        // 2,591,999,000 ms. That is one second before the next month begins when start is the
        // first day's midnight. The long literals keep 31 × 86,400,000 from overflowing int.
        long start = calendar.getTime().getTime(), end = calendar.getActualMaximum(Calendar.DATE) * 24L * 60L * 60L * 1000L - 1000L + start;
        execute(apiPrimary.getBatteryTestList(new BaseBody(new BatteryTestBody(AppHelper.getLastConnectMac(), start, end))), new BaseObserver<List<BatteryTest>>(view) {
            @Override
            public void onSuccess(HttpResponse<List<BatteryTest>> response) {
                if (response.isSuccess()) {
                    List<BatteryTest> tests = response.getData();
                    // The size check guards only the loop; an empty list is still passed to
                    // replaceAll.
                    if (tests.size() > 0) {
                        for (BatteryTest test : tests) {
                            // Tests that came from the server are flagged uploaded before they are
                            // stored.
                            test.setUpload(true);
                        }
                    }
                    BatteryTestDao.getInstance().replaceAll(tests);
                    // Reading back from the database shows what it holds after the replace, not
                    // the raw response.
                    loadBatteryTests(calendar);
                }
            }
        });
    }

    public void loadBatteryTests(Calendar calendar) {
        // Kept in disposables alongside the presenter's other subscriptions. The read runs on an
        // I/O thread, and the view is called on the main thread.
        disposables.add(Observable.<List<BatteryTest>>create(emitter -> fetchLocalBatteryTests(calendar, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(batteryTests -> onLocalBatteryTests(batteryTests),
                        throwable -> onLocalBatteryTestsError(throwable)));
    }
}
