package app.presenter2;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.umeng.message.PushAgent;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import callback.SetPasswordCallback;

public class MailBindPresenter extends BasePresenter<SetPasswordCallback> {

    private Context context;

    public MailBindPresenter(SetPasswordCallback data) {
        super(data);
        // The callback must be a Context; bindNewEmail reads session and push ids through it.
        this.context = (Context) data;
    }

    public void changeEmail(String userKey, String productKey, String email) {
        // No local state changes here; only the result and info are reported.
        execute(apiPrimary.resetPassword(userKey, productKey, email), new BaseObserver<Object>(data){
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onPasswordReset(response.isSuccess(), response.getInfo());
            }
        });
    }

    public void bindNewEmail(String userKey, String productKey, String email) {
        execute(apiPrimary.registerUser(Session.getId(context), userKey, productKey, email, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {

                // Session values are overwritten only on success, and userKey is saved under
                // user_email.
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_email", userKey);
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                }
                // The theme goes to the callback on both outcomes.
                data.onRegistered(response.isSuccess(), response.getInfo(), response.getTheme());
            }
        });
    }
}
