package app.presenter2;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.BatteryCheckCallback;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

public class StringRequestPresenter extends BasePresenter<BatteryCheckCallback> {

    public StringRequestPresenter(BatteryCheckCallback data) {
        super(data);
    }

    /**
     * Requests a verification for email; the result goes to the callback.
     */
    public void sendVerification(String email) {
        execute(apiPrimary.checkBatteryMac(email), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Success and failure are both reported, with the server's info text either way.
                data.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }
}
