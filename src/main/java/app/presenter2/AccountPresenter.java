/*
 * Sends e-mail verification requests for an account and checks the returned code, passing each
 * server result to the view callback. The callback must also be a Context, since the constructor
 * casts it to read the device id that the register and check requests carry. Each call runs
 * through execute with an observer whose onSuccess maps the response's success flag and info onto
 * the callback.
 */
package app.presenter2;

import android.content.Context;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import callback.VerifyCodeCallback;

public class AccountPresenter extends BasePresenter<VerifyCodeCallback> {

    private Context context;

    public AccountPresenter(VerifyCodeCallback view) {
        super(view);
        this.context = (Context) view;
    }

    public void checkCode(String email, String code, int authType) {
        // A device id read through context goes with the code.
        execute(apiPrimary.checkAuthCode(email, code, authType, Session.getId(context)), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Hands the submitted code back with the result.
                view.onCodeChecked(response.isSuccess(), code, response.getInfo());
            }
        });
    }

    public void sendRegisterCode(String email) {
        execute(apiPrimary.sendRegisteAuthCodeMail(email, Session.getId(context)), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                view.onCodeSent(response.isSuccess(), response.getInfo());
            }
        });
    }

    /**
     * Sends the password-reset code mail and reports its result.
     */
    public void sendResetCode(String email) {
        // The reset mail is sent without a device id, unlike the register mail.
        execute(apiPrimary.sendAuthCodeMail(email), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                view.onCodeSent(response.isSuccess(), response.getInfo());
            }
        });
    }
}
