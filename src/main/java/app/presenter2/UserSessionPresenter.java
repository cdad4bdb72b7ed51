package app.presenter2;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.model.SignData;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.umeng.message.PushAgent;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import callback.SignInCallback;

public class UserSessionPresenter extends BasePresenter<SignInCallback> {

    private Context context;

    public UserSessionPresenter(SignInCallback view) {
        super(view);
        // The callback must itself be a Context; both device and push ids are read through it.
        this.context = (Context) view;
    }

    /***
     * Binds the third-party sign-in to an e-mail account, proven by an e-mailed code.
     */
    public void bindWithUserByCode(String userKey, String grantType, String email, String code) {
        // The request takes grantType before userKey, the reverse of this method's parameter
        // order.
        execute(apiPrimary.bindWithUserByCode(grantType, userKey, Session.getId(context), email, code, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Stored values change only on success; a failed attempt leaves the previous
                // session values in place.
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    // user_email takes the email argument, not a server field.
                    SPUtils.getInstance().put("user_email", email);
                }
                // Called on both outcomes; the caller must check the code itself.
                view.onSignResult(response.getCode(), userKey, grantType, response.getTheme());
            }
        });
    }


    /**
     * Binds the third-party sign-in to an e-mail account, proven by its password.
     */
    public void bindWithUserByPwd(String userKey, String grantType, String email, String password) {
        // Unlike the binding by code, no device id is sent here.
        execute(apiPrimary.bindWithUserByPwd(grantType, userKey, email, password, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    SPUtils.getInstance().put("user_email", email);
                }
                view.onSignResult(response.getCode(), userKey, grantType, response.getTheme());
            }
        });
    }


    public void loginWithCode(String email, String code) {
        execute(apiPrimary.emailLogin(email, code, Session.getId(context), PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_email", email);
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                }
                // Key arguments are null here, so the callback cannot rely on them after a login.
                view.onSignResult(response.getCode(), null, null, response.getTheme());
            }
        });
    }


    public void loginWithPassword(String email, String password) {
        execute(apiPrimary.userLogin(email, password, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // As in loginWithCode, the email argument is the value saved under user_email.
                if (response.isSuccess()){
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_email", email);
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                }
                view.onSignResult(response.getCode(), null, null, response.getTheme());
            }
        });
    }

    public void sendBindCode(String email) {
        execute(apiPrimary.sendBindAuthCodeMail(email, Session.getId(context)), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                view.onBindCodeSent(response.isSuccess());
            }
        });
    }

    public void sendLoginCode(String email) {
        execute(apiPrimary.sendLoginAuthCodeMail(email, Session.getId(context)), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                view.onLoginCodeSent(response.isSuccess());
            }
        });
    }

    public void signInWithKey(String userKey, String idToken, String tokenSecret, String grantType) {
        execute(apiPrimary.signInWith(userKey, idToken, PushAgent.getInstance(context).getRegistrationId(), tokenSecret, grantType), new BaseObserver<SignData>(view) {
            @Override
            public void onSuccess(HttpResponse<SignData> response) {
                // Read before the success check because the callback below also needs it; it may
                // be null.
                SignData signData = response.getData();
                if (response.isSuccess()){
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    // With no data the stored email becomes an empty string.
                    SPUtils.getInstance().put("user_email", signData != null?signData.getEmail():"");
                }
                // Falls back to the passed userKey without data; grantType takes the second key
                // position, and the theme is the response theme.
                view.onSignResult(response.getCode(), signData != null?signData.getUserKey():userKey, grantType, response.getTheme());
            }
        });
    }

    public void signInWithInfo(String userKey, String grantType) {
        execute(apiPrimary.signInWithInfo(userKey, grantType), new BaseObserver<SignData>(view) {
            @Override
            public void onSuccess(HttpResponse<SignData> response) {
                // Signing in without an e-mail account stores an empty email, clearing any earlier
                // one.
                if (response.isSuccess()){
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    SPUtils.getInstance().put("user_email", "");
                }
                // userKey and grantType take the two key positions in the callback.
                view.onSignResult(response.getCode(), userKey, grantType, response.getTheme());
            }
        });
    }
}
