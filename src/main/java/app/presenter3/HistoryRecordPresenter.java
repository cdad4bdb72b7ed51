/*
 * Presents one day of history records for the last connected device as a fixed list of 720
 * two-minute slots. Stored records fill their slots, and the rest keep placeholders. loadRecords
 * shows the local day, fetches the same day from the server, tags the records with the mac,
 * replaces the stored ones and rebuilds the list. Separately, loadDayStatus asks for a month's
 * per-day statuses.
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

import contract.HistoryRecordView;

public class HistoryRecordPresenter extends BasePresenter<HistoryRecordView> {

    public HistoryRecordPresenter(HistoryRecordView view) {
        super(view);
    }

    private void loadHistory(String mac, long dayTime, ObservableEmitter<List<HistoryBean>> emitter) throws Exception {
        // One day is dayTime plus 86,400,000 ms; the int product does not overflow.
        List<HistoryBean> storedHistory = HistoryDao.getInstance().getHistoryBetween(mac, dayTime, dayTime + 24 * 60 * 60 * 1000);
        // Each load fills a list of its own, so overlapping loads never share one.
        List<HistoryBean> history = new ArrayList<>();

        //每两分钟一个占位
        final int DATA_COUNT = 24 * 30;

        // Every slot starts as a placeholder, so the view always receives 720 entries, even with
        // no stored data.
        for (int i = 0; i < DATA_COUNT; i++) {
            history.add(new HistoryBean(mac, SH_Con.UNKNOWINT, SH_Con.UNKNOWINT, SH_Con.UNKNOWINT, 0, ""));
        }

        if (storedHistory != null && storedHistory.size() != 0) {
            for (HistoryBean item : storedHistory) {
                // Example: a record 3,719,500 ms after dayTime truncates to 3,719 s, which is 61
                // min and slot 30. Records sharing a slot overwrite each other in list order.
                int index = (int) ((item.getMillis() / 1000 - dayTime / 1000) / 60 / 2);
                // The loop stops at the first record mapping to slot 720 or beyond, skipping every
                // record after it.
                if (index >= DATA_COUNT) {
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

    private void onHistoryLoaded(List<HistoryBean> beans) throws Exception {
        view.showHistory(beans);
    }

    private void onHistoryError(Throwable e) throws Exception {
        view.showHistory(null);
    }

    public void loadDayStatus(long mills) {
        // The year and month of mills are sent. showDayStatus receives the data only for
        // successful responses.
        execute(apiPrimary.getHistoryCalcByYear(new BaseBody(new CalcBody(AppHelper.getLastConnectMac(), DateFormats.formatYearMonth(mills)))), new BaseObserver<List<DayItemStatus>>(null) {

            @Override
            public void onSuccess(HttpResponse<List<DayItemStatus>> response) {
                if (response.isSuccess()) {
                    view.showDayStatus(response.getData());
                }
            }
        });
    }

    public void loadRecords(Calendar calendar) {
        String mac = AppHelper.getLastConnectMac();
        long dayTime = calendar.getTime().getTime();
        // With a fixed locale, the day string sent to the server does not follow the device
        // locale.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // Local history is displayed right away, before the network request.
        loadHistoryAsync(mac, dayTime);
        execute(apiPrimary.getHistoryRecordByDay(new BaseBody(new RecordBody(mac, format.format(new Date(dayTime))))), new BaseObserver<HistoryBeanNet>(view) {
            @Override
            public void onSuccess(HttpResponse<HistoryBeanNet> response) {
                // Called for every response with its success flag, before storage.
                view.setSuppressRefresh(response.isSuccess());
                if (response.isSuccess()) {
                    HistoryBeanNet historyBeanNet = response.getData();
                    // With no records, storage is skipped, but the day is still reloaded below.
                    if (historyBeanNet != null && historyBeanNet.getList() != null && historyBeanNet.getList().size() > 0) {
                        List<HistoryBean> historyBeans = historyBeanNet.getList();
                        for (HistoryBean item : historyBeans) {
                            // Each server record is given the mac so the stored rows match the
                            // range query by mac.
                            item.setMac(mac);
                        }
                        HistoryDao.getInstance().replaceAll(historyBeans);
                    }
                    // Rebuilds the slots from the database after the replace.
                    loadHistoryAsync(mac, dayTime);
                }
            }
        });
    }

    public void loadHistoryAsync(String mac, long dayTime) {
        // The slots are built off the main thread, and the result or null is delivered on it.
        disposables.add(Observable.<List<HistoryBean>>create(emitter -> loadHistory(mac, dayTime, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(historyBeans -> onHistoryLoaded(historyBeans),
                        throwable -> onHistoryError(throwable)));
    }

}
