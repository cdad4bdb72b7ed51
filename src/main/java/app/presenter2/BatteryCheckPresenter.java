/*
 * Asks the server whether a battery MAC passes its check and forwards the success flag and info
 * message to the callback from the observer's onSuccess.
 */
package app.presenter2;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.BatteryCheckCallback;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

public class BatteryCheckPresenter extends BasePresenter<BatteryCheckCallback> {

    public BatteryCheckPresenter(BatteryCheckCallback view) {
        super(view);
    }

    /**
     * Asks the server to check the battery's MAC; the result goes to the callback.
     */
    public void checkBatteryMac(String mac) {
        execute(apiPrimary.checkBatteryMac(mac), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Success and failure both reach this same onResult call.
                view.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }
}
