/*
 * Builds one day of history for the last connected device as 720 two-minute slots. Slots are
 * filled from stored records, and placeholders stand in elsewhere. loadRecords shows local data at
 * once, then asks the server for that day. It reports whether the sync succeeded, stamps the mac
 * on each record, replaces the stored ones and rebuilds the slots. loadDayStatus fetches per-day
 * statuses of a month for a picker.
 */
package app.presenter3;

import app.db.HistoryDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;
import app.time.DateFormats;

import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;
import com.dalsatro.bt2000_app.mvp.model.HistoryBeanNet;
import com.dalsatro.bt2000_app.mvp.model.SH_Con;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.CalcBody;
import com.dalsatro.bt2000_app.mvp.model.body.RecordBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import u2.HistoryView;

public class HistoryPresenter extends BasePresenter<HistoryView> {

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    private void loadHistory(String mac, long dayTime, ObservableEmitter<List<HistoryBean>> emitter) throws Exception {
        // The query covers dayTime to dayTime + 86,400,000 ms; that product still fits in int.
        List<HistoryBean> storedHistory = HistoryDao.getInstance().getHistoryBetween(mac, dayTime, dayTime + 24 * 60 * 60 * 1000);
        // Each load fills a list of its own, so overlapping loads never share one.
        List<HistoryBean> history = new ArrayList<>();
        //每两分钟一个占位
        final int DATA_COUNT = 24 * 30;
        // 24 × 30 = 720 two-minute slots cover one day, and the list holds all 720 even when
        // nothing is stored.
        for (int i = 0; i < DATA_COUNT; i++) {
            history.add(new HistoryBean(mac, SH_Con.UNKNOWINT, SH_Con.UNKNOWINT, SH_Con.UNKNOWINT, 0, ""));
        }
        if (storedHistory != null && storedHistory.size() > 0) {
            for (HistoryBean item : storedHistory) {
                // Seconds are truncated before subtracting, then turned into whole minutes and
                // pairs of minutes. Example: a record 605,000 ms after dayTime gives 605 s, then
                // 10 min, then slot 5. A later record in the same slot replaces an earlier one.
                int index = (int) ((item.getMillis() / 1000 - dayTime / 1000) / 60 / 2);
                if (index >= DATA_COUNT) {
                    // This is a break, not a continue: the first record at or past slot 720 ends
                    // the loop, and any records after it are skipped.
                    break;
                }
                history.set(index, item);
            }
        }
        if (history != null) {
            emitter.onNext(history);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onHistoryLoaded(List<HistoryBean> historyBeans) throws Exception {
        view.showHistory(historyBeans);
    }

    private void onHistoryError(Throwable e) throws Exception {
        view.showHistory(null);
    }

    public void loadDayStatus(long mills) {
        // Sends the year and month of mills. On success the day statuses go to updatePickerStatus;
        // a failure changes nothing.
        execute(apiPrimary.getHistoryCalcByYear(new BaseBody(new CalcBody(AppHelper.getLastConnectMac(), DateFormats.formatYearMonth(mills)))), new BaseObserver<List<DayItemStatus>>(null) {
            @Override
            public void onSuccess(HttpResponse<List<DayItemStatus>> response) {
                if (response.isSuccess()) {
                    view.updatePickerStatus(response.getData());
                }
            }
        });
    }

    public void loadRecords(Calendar calendar) {
        String mac = AppHelper.getLastConnectMac();
        long dayTime = calendar.getTime().getTime();
        // A fixed locale keeps the yyyy-MM-dd day key free of the device locale's digits.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // Stored history is shown before the server answers, so the view can be filled twice.
        loadHistoryAsync(mac, dayTime);
        execute(apiPrimary.getHistoryRecordByDay(new BaseBody(new RecordBody(mac, format.format(new Date(dayTime))))), new BaseObserver<HistoryBeanNet>(view) {
            @Override
            public void onSuccess(HttpResponse<HistoryBeanNet> response) {
                // The view hears about success and failure alike, before anything is stored.
                view.onSyncResult(response.isSuccess());
                if (response.isSuccess()) {
                    HistoryBeanNet historyBeanNet = response.getData();
                    // A missing or empty list skips the store but still leads to the reload below.
                    if (historyBeanNet != null && historyBeanNet.getList() != null && historyBeanNet.getList().size() > 0) {
                        List<HistoryBean> historyBeans = historyBeanNet.getList();
                        for (HistoryBean item : historyBeans) {
                            // Server records get the mac set before storing, so the mac-filtered
                            // range query finds them.
                            item.setMac(mac);
                        }
                        HistoryDao.getInstance().replaceAll(historyBeans);
                    }
                    loadHistoryAsync(mac, dayTime);
                }
            }
        });
    }

    public void loadHistoryAsync(String mac, long dayTime) {
        // The slot list is built on an I/O thread, and showHistory runs on the main thread. The
        // subscription joins disposables.
        disposables.add(Observable.<List<HistoryBean>>create(emitter -> loadHistory(mac, dayTime, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(historyBeans -> onHistoryLoaded(historyBeans),
                        throwable -> onHistoryError(throwable)));
    }

}
