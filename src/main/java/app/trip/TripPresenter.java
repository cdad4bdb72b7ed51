/*
 * Drives the trip screen by combining server calls made through execute and apiPrimary with local
 * reads through TripDao and BatteryDao, and it passes results to TripView. syncTripsOfMonth
 * fetches a month of trips from the server, marks them uploaded and stores them with
 * TripDao.replaceAll. It then calls loadLocalTripDates, which reads the complete trips back and
 * groups them by day for the view. Local reads run on Schedulers.io, their results arrive on the
 * Android main thread, and their subscriptions are added to disposables.
 */
package app.trip;

import contract.TripView;

import app.db.TripDao;
import app.db.BatteryDao;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.dalsatro.bt2000_app.mvp.model.TripBean;
import com.dalsatro.bt2000_app.mvp.model.TripDateBean;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.TripBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;

import app.time.DateFormats;
import app.time.AppHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripPresenter extends BasePresenter<TripView> {

    public TripPresenter(TripView view) {
        super(view);
    }

    /**
     * 请求骑行记录
     */
    public void requestMonthStatus(String mac, long millis) {
        // Only the year of millis is sent, so the request covers the whole year.
        execute(apiPrimary.getTripCalcByYear(mac, DateFormats.formatYear(millis)), new BaseObserver<List<MonthItemStatus>>(null) {
            @Override
            public void onSuccess(HttpResponse<List<MonthItemStatus>> response) {
                // A response that is not successful is dropped without calling the view.
                if (response.isSuccess()) {
                    view.onMonthStatusLoaded(response.getData());
                }
            }
        });
    }

    /**
     * 请求骑行记录
     *
     * @param calendar
     */
    public void requestMonthStatus(String mac, Calendar calendar) {
        // The request covers the whole year that contains calendar's time.
        requestMonthStatus(mac, calendar.getTimeInMillis());
    }

    /**
     * Reads the battery record of the last connected device off the main thread. A missing record
     * becomes an error, which the view receives as null.
     */
    public void loadBatteryInfo() {
        disposables.add(
                Observable
                        .create((ObservableOnSubscribe<BatteryInfo>) emitter -> {
                            // subscribeOn places this DAO read on the io scheduler even though it
                            // is written after observeOn. observeOn only moves the two subscribe
                            // callbacks to the main thread.
                            BatteryInfo batteryInfo = BatteryDao.getInstance().getBattery(AppHelper.getLastConnectMac());
                            if (null != batteryInfo) {
                                emitter.onNext(batteryInfo);
                            } else {
                                emitter.onError(new Throwable("null"));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                batteryInfo -> view.onBatterySelected(batteryInfo),
                                throwable -> view.onBatterySelected(null)
                        )
        );
    }

    /**
     * 请求骑行记录
     *
     * @param calendar
     */
    public void syncTripsOfMonth(Calendar calendar) {
        String mac = AppHelper.getLastConnectMac();
        // The range starts at the calendar's current time, which is not necessarily midnight on
        // the first of the month.
        long monthStart = calendar.getTime().getTime();
        // The end adds one day per day of the month and subtracts one second. For a 30-day month
        // starting at T, 30 × 86,400,000 − 1,000 gives T + 2,591,999,000 ms.
        long monthEnd = monthStart + (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) * 24L * 60L * 60L * 1000L) - 1000L;
        execute(apiPrimary.getTripList(new BaseBody(new TripBody(mac, monthStart, monthEnd))), new BaseObserver<List<TripBean>>(view) {
            @Override
            public void onSuccess(HttpResponse<List<TripBean>> response) {
                if (response.isSuccess()) {
                    List<TripBean> trips = response.getData();
                    if (trips != null && trips.size() > 0) {
                        for (TripBean tripBean : trips) {
                            // Server trips are flagged as uploaded before they are stored, so
                            // getTripsNotUploaded does not return them for upload again.
                            tripBean.setUpload(true);
                        }
                    }
                    // replaceAll returns at once for a null or empty list, so stored data is only
                    // touched when the server sent trips.
                    TripDao.getInstance().replaceAll(trips);
                }
                // Local data is reloaded on success, a failed result and error, so the view always
                // shows what the database holds.
                loadLocalTripDates(mac, calendar);
            }

            @Override
            public void onError(Throwable e) {
                // The base observer's own error handling runs first, then the local reload.
                super.onError(e);
                loadLocalTripDates(mac, calendar);
            }
        });
    }

    /**
     * 获取本地的記錄日期
     */
    public void loadLocalTripDates(String mac, Calendar calendar) {
        disposables.add(
                Observable.create((ObservableOnSubscribe<List<TripDateBean>>) emitter -> {
                    // The month string comes from the calendar's time and must match the stored
                    // start_time_cn values exactly for any trip to be found.
                    List<TripBean> source = TripDao.getInstance().getFullTripsOfMonth(mac, DateFormats.formatYearMonthDash(calendar.getTime().getTime()));
                    if (source != null && source.size() > 0) {
                        // Each load builds lists of its own, so a second load never changes the
                        // lists an earlier one handed to the view.
                        List<String> dates = new ArrayList<>();
                        List<TripDateBean> tripDates = new ArrayList<>();
                        List<TripBean> trips;
                        for (TripBean tripBean : source) {
                            String yyyyMMdd = tripBean.getYYYYMMddStrCN();
                            // Days are collected in first-seen order. Because the DAO returns
                            // trips newest first, the days and the trips within each day also come
                            // out newest first.
                            if (!dates.contains(yyyyMMdd)) {
                                dates.add(yyyyMMdd);
                            }
                        }

                        // 逐日，筛选出有记录的哪天，然后把该日记录加入到List<TripBean> trips，组成记录日期项与其明细项
                        for (String yyyyMMdd : dates) {
                            trips = new ArrayList<TripBean>();
                            for (TripBean tripBean : source) {
                                if (yyyyMMdd.equalsIgnoreCase(tripBean.getYYYYMMddStrCN())) {
                                    trips.add(tripBean);
                                }
                            }
                            tripDates.add(new TripDateBean(yyyyMMdd, trips));
                        }
                        emitter.onNext(tripDates);
                    } else {
                        // No trips, or null from the DAO, becomes an error, so the view receives
                        // null rather than an empty list.
                        emitter.onError(new Throwable());
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> view.onTripsLoaded(list),
                                throwable -> view.onTripsLoaded(null)));
    }
}
