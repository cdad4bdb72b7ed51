/*
 * Requests a registration code mail for an e-mail address, sending the device id read through the
 * view, which the constructor casts to Context, and reports the server's answer to the callback.
 */
package app.presenter2;

import android.content.Context;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import callback.RegisterCodeCallback;

public class RegisterCodePresenter extends BasePresenter<RegisterCodeCallback> {

    private Context context;

    public RegisterCodePresenter(RegisterCodeCallback view) {
        super(view);
        // A callback that is not a Context fails here with a ClassCastException.
        this.context = (Context) view;
    }

    public void sendRegisterCode(String email) {
        // Only the success flag and info reach the callback.
        execute(apiPrimary.sendRegisteAuthCodeMail(email, Session.getId(context)), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                view.onSendCodeResult(response.isSuccess(), response.getInfo());
            }
        });
    }

}
