/*
 * Presenter for sending the password-reset code. It makes one API call through the inherited
 * execute and hands the server's answer to the ResetCodeCallback view it was built with.
 */
package app.presenter2;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.ResetCodeCallback;

public class ResetCodePresenter extends BasePresenter<ResetCodeCallback> {

    public ResetCodePresenter(ResetCodeCallback view) {
        super(view);
    }

    /**
     * Sends the password-reset code mail; the callback receives the success flag and info
     * text.
     */
    public void sendResetCode(String email) {
        execute(apiPrimary.sendAuthCodeMail(email), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // The flag is true only for code 200, and the info text is passed as the server
                // sent it.
                view.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }

}
