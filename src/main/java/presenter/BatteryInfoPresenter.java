/*
 * Loads the stored battery record for the most recently connected device and hands it to the view.
 * loadCachedInfo reads through BatteryDao on an io thread and delivers the outcome on the main
 * thread. A missing record travels as an error, so onInfoError reports it to the view as null.
 */
package presenter;

import app.db.BatteryDao;
import app.presenter.BasePresenter;
import app.time.AppHelper;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.view.BatteryInfoView;

public class BatteryInfoPresenter extends BasePresenter<BatteryInfoView> {
    public BatteryInfoPresenter(BatteryInfoView view) {
        super(view);
    }

    private void onInfoLoaded(BatteryInfo value) throws Exception {
        view.onBatteryInfo(value);
    }

    private void onInfoError(Throwable throwable) throws Exception {
        view.onBatteryInfo(null);
    }

    /**
     * RxJava 2 emitters reject null items, so an empty lookup is signalled as an error instead of
     * an item.
     */
    private static void readInfo(ObservableEmitter<BatteryInfo> emitter) throws Exception {
        BatteryInfo info = BatteryDao.getInstance().getBattery(AppHelper.getLastConnectMac());
        if (info != null) {
            emitter.onNext(info);
        } else {
            emitter.onError(new Throwable("null"));
        }
    }


    public void loadCachedInfo() {
        disposables.add(Observable.create(
                BatteryInfoPresenter::readInfo
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onInfoLoaded, this::onInfoError));
    }
}
