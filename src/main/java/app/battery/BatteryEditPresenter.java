/*
 * Sends add, update, delete and MAC-check requests for one battery to the server, and copies
 * successful adds, updates and deletes into BatteryDao before reporting to BatteryEditView.
 * BatteryInfo holds type and standard zero-based, so both are sent plus one, matching the minus
 * one applied when BatteryDataPresenter reads the server list.
 */
package app.battery;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;

import app.db.BatteryDao;

import app.view.BatteryEditView;

public class BatteryEditPresenter extends BasePresenter<BatteryEditView> {

    public BatteryEditPresenter(BatteryEditView view) {
        super(view);
    }

    /**
     * For example, a local type of 0 and standard of 2 go to the server as 1 and 3, while size and
     * buy time are sent unchanged.
     */
    public void addBattery(final BatteryInfo battery) {
        execute(apiPrimary.addBattery(battery.mac, battery.batteryName,
                battery.getType() + 1,
                battery.getStandard() + 1, battery.getSize(), battery.buyTimestamp), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> objectHttpResponse) {
                // Code 402 means the MAC is already bound. The method returns early, so nothing is
                // saved and onBatterySaved is not called.
                if (objectHttpResponse.getCode() == 402) {
                    BatteryEditPresenter.this.view.onAlreadyBound(battery.getMac());
                    return;
                }
                if (objectHttpResponse.isSuccess()) {
                    BatteryDao.getInstance().saveBattery(battery);
                }
                // The server's info text is passed on for both success and failure, so the view
                // can show the server's message.
                BatteryEditPresenter.this.view.onBatterySaved(objectHttpResponse.isSuccess(), objectHttpResponse.getInfo());
            }
        });
    }

    /**
     * Uses the same one-based conversion as addBattery but has no special already-bound case, so
     * every reply ends in onBatterySaved.
     */
    public void updateBattery(final BatteryInfo battery) {
        execute(apiPrimary.updateBattery(battery.mac, battery.batteryName,
                battery.getType() + 1,
                battery.getStandard() + 1, battery.getSize(), battery.buyTimestamp), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> objectHttpResponse) {
                if (objectHttpResponse.isSuccess()) {
                    BatteryDao.getInstance().saveBattery(battery);
                }
                BatteryEditPresenter.this.view.onBatterySaved(objectHttpResponse.isSuccess(), objectHttpResponse.getInfo());
            }
        });
    }

    /**
     * The local row is removed only when the server confirms, and the view gets the flag in both
     * cases.
     */
    public void deleteBattery(String mac) {
        execute(apiPrimary.deleteBattery(mac), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    BatteryDao.getInstance().deleteBattery(mac);
                }
                BatteryEditPresenter.this.view.onBatteryDeleted(response.isSuccess());
            }
        });
    }

    /**
     * Only the success flag of the MAC check reaches the view; no local data changes.
     */
    public void checkBattery(String mac) {
        execute(apiPrimary.checkBatteryMac(mac), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                BatteryEditPresenter.this.view.onBatteryChecked(response.isSuccess());
            }
        });
    }

}
