package app.presenter2;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.ResetCodeCallback;

public class ServerQueryPresenter extends BasePresenter<ResetCodeCallback> {

    public ServerQueryPresenter(ResetCodeCallback data) {
        super(data);
    }

    /**
     * Passes account to the submitEmail request; the callback receives the success flag and info
     * text.
     */
    public void unbind(String account) {
        execute(apiPrimary.sendAuthCodeMail(account), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }

}
