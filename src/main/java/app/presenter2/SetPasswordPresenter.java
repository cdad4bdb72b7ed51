/*
 * Resets a password or registers a new user with an e-mailed code, each as one server request
 * whose success flag and info go back to the view callback. Registration additionally stores the
 * returned ssid, user id and theme locally. A password reset stores nothing.
 */
package app.presenter2;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.umeng.message.PushAgent;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import callback.SetPasswordCallback;

public class SetPasswordPresenter extends BasePresenter<SetPasswordCallback> {

    private Context context;

    public SetPasswordPresenter(SetPasswordCallback view) {
        super(view);
        // The callback must be a Context; register reads device and push ids through it.
        this.context = (Context) view;
    }

    public void resetPassword(String email, String code, String password) {
        // Reset needs no Context; only email, code and new password are sent.
        execute(apiPrimary.resetPassword(email, code, password), new BaseObserver<Object>(view){
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                view.onPasswordReset(response.isSuccess(), response.getInfo());
            }
        });
    }

    public void register(String email, String code, String password) {
        execute(apiPrimary.registerUser(Session.getId(context), email, code, password, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {

                // Session values are overwritten only on success, and the email is saved under
                // user_email.
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_email", email);
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                }
                // The theme is passed on even after a failure, so the callback receives whatever
                // the response holds.
                view.onRegistered(response.isSuccess(), response.getInfo(), response.getTheme());
            }
        });
    }
}
