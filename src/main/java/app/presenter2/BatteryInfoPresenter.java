/*
 * Registers a battery with the server and, on success, stores it in the local battery store and
 * saves the returned theme under user_theme before reporting the result to the callback.
 */
package app.presenter2;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.db.BatteryDao;
import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.AddBatteryCallback;

public class BatteryInfoPresenter extends BasePresenter<AddBatteryCallback> {


    public BatteryInfoPresenter(AddBatteryCallback view) {
        super(view);
    }

    public void saveBatteryInfo(BatteryInfo info) {
        // Type and standard are sent plus one, so an index of 0 goes out as 1.
        execute(apiPrimary.addBattery(info.mac, info.batteryName, info.getType() + 1, info.getStandard() + 1, info.getSize(), info.buyTimestamp), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    BatteryDao.getInstance().saveBattery(info);
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                }
                // The callback runs whether or not the local save happened.
                view.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }
}
