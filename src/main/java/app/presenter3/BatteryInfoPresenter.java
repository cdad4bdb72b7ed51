/*
 * Presents battery data for the last connected device. refresh reads the stored battery record on
 * an I/O thread and hands it to the view on the main thread. syncStatus asks the server for the
 * month statuses of one year. The database read is kept in the presenter's disposables, while the
 * server call goes through execute.
 */
package app.presenter3;

import app.db.BatteryDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.AppHelper;
import app.time.DateFormats;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import contract.BatteryInfoView;

public class BatteryInfoPresenter extends BasePresenter<BatteryInfoView> {

    public BatteryInfoPresenter(BatteryInfoView view) {
        super(view);
    }

    /**
     * No stored battery for the mac counts as an error, so the view gets null and the loading dialog closes.
     */
    private static void fetchBatteryInfo(ObservableEmitter<BatteryInfo> emitter) throws java.lang.Exception {
        // The mac comes from the last connection, not from a caller, so the record follows
        // whichever device connected last.
        BatteryInfo batteryInfo = BatteryDao.getInstance().getBattery(AppHelper.getLastConnectMac());
        if (batteryInfo != null) {
            emitter.onNext(batteryInfo);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }

    private void onBatteryInfoLoaded(BatteryInfo batteryInfo) throws java.lang.Exception {
        view.onBatteryInfoLoaded(batteryInfo);
        view.hideLoading();
    }

    private void onBatteryInfoError(Throwable e) throws java.lang.Exception {
        // The view gets null in place of a record, so onBatteryInfoLoaded in the view has to
        // handle null.
        view.onBatteryInfoLoaded(null);
        view.hideLoading();
    }

    /**
     * The year of timeStamp is sent, with type as the status type.
     */
    public void syncStatus(String mac, long timeStamp, int type) {
        execute(apiPrimary.getTestCalcByYear(mac, DateFormats.formatYear(timeStamp), type), new BaseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                // An unsuccessful response leaves the month statuses as they were. getData is cast
                // to a raw List, so its elements are not type-checked here.
                if (response.isSuccess()) {
                    view.showMonthStatus((List) response.getData());
                }
            }
        });
    }

    public void loadStatus(String mac, Calendar calendar, int type) {
        // Only the year of the calendar's time reaches the request, so any date within one year
        // produces the same call.
        syncStatus(mac, calendar.getTimeInMillis(), type);
    }

    public void refresh() {
        // The loading message is shown before the async read. Both outcomes close it
        // again.
        view.showLoadingDialog(MyApp.getInstance().getString(R.string.reading_water_squeezer_info));
        // subscribeOn puts the DAO read on an I/O thread wherever it sits in the chain. observeOn
        // moves both callbacks to the main thread, where the view is touched.
        disposables.add(Observable.<BatteryInfo>create(emitter -> fetchBatteryInfo(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(batteryInfo -> onBatteryInfoLoaded(batteryInfo),
                        throwable -> onBatteryInfoError(throwable)));
    }
}
