package app.presenter2;

import android.content.Context;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import callback.VerifyCodeCallback;

public class AccountPresenter extends BasePresenter<VerifyCodeCallback> {

    private Context context;

    public AccountPresenter(VerifyCodeCallback data) {
        super(data);
        // The callback must itself be a Context, or construction throws ClassCastException.
        this.context = (Context) data;
    }

    public void register(String account, String password, int type) {
        // A session id read through context goes with the credentials.
        execute(apiPrimary.checkAuthCode(account, password, type, Session.getId(context)), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Hands the submitted password back with the result.
                data.onCodeChecked(response.isSuccess(), password, response.getInfo());
            }
        });
    }

    public void checkAccount(String account) {
        execute(apiPrimary.sendRegisteAuthCodeMail(account, Session.getId(context)), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onCodeSent(response.isSuccess(), response.getInfo());
            }
        });
    }

    /**
     * Sends the email through the submitEmail request and reports its result.
     */
    public void activate(String email) {
        execute(apiPrimary.sendAuthCodeMail(email), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onCodeSent(response.isSuccess(), response.getInfo());
            }
        });
    }
}
