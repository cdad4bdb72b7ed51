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

    public UserSessionPresenter(SignInCallback data) {
        super(data);
        // The callback must itself be a Context; both session and push ids are read through it.
        this.context = (Context) data;
    }

    /***
     * 注册用户
     */
    public void registerUser(String userKey, String productKey, String ssid, String productInfo) {
        // The request takes productKey before userKey, the reverse of this method's parameter
        // order.
        execute(apiPrimary.bindWithUserByCode(productKey, userKey, Session.getId(context), ssid, productInfo, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Stored values change only on success; a failed attempt leaves the previous
                // session values in place.
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    // user_email takes the ssid argument, not a server field.
                    SPUtils.getInstance().put("user_email", ssid);
                }
                // Called on both outcomes; the caller must check the code itself.
                data.onSignResult(response.getCode(), userKey, productKey, response.getTheme());
            }
        });
    }


    /**
     * 用户登陆
     */
    public void loginUser(String userKey, String productKey, String ssid, String productInfo) {
        // Unlike registration, no session id is sent with a login.
        execute(apiPrimary.bindWithUserByPwd(productKey, userKey, ssid, productInfo, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    SPUtils.getInstance().put("user_email", ssid);
                }
                data.onSignResult(response.getCode(), userKey, productKey, response.getTheme());
            }
        });
    }


    public void bindEmail(String userKey, String productKey) {
        execute(apiPrimary.emailLogin(userKey, productKey, Session.getId(context), PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_email", userKey);
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                }
                // Key arguments are null here, so the callback cannot rely on them after a bind.
                data.onSignResult(response.getCode(), null, null, response.getTheme());
            }
        });
    }


    public void bindEmailByToken(String ssid, String productKey) {
        execute(apiPrimary.userLogin(ssid, productKey, PushAgent.getInstance(context).getRegistrationId()), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // As in bindEmail, but the ssid argument is the value saved under user_email.
                if (response.isSuccess()){
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_email", ssid);
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                }
                data.onSignResult(response.getCode(), null, null, response.getTheme());
            }
        });
    }

    public void checkStatus(String productKey) {
        execute(apiPrimary.sendBindAuthCodeMail(productKey, Session.getId(context)), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onBindCodeSent(response.isSuccess());
            }
        });
    }

    public void queryStatus(String email) {
        execute(apiPrimary.sendLoginAuthCodeMail(email, Session.getId(context)), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onLoginCodeSent(response.isSuccess());
            }
        });
    }

    public void signInWithKey(String userKey, String productKey, String projectId, String hint) {
        String uuid = PushAgent.getInstance(context).getRegistrationId();
        execute(apiPrimary.signInWith(userKey, productKey, uuid, projectId, hint), new BaseObserver<SignData>(data) {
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
                // Falls back to the passed userKey without data; hint takes the second key
                // position, and the theme is the response theme.
                data.onSignResult(response.getCode(), signData != null?signData.getUserKey():userKey, hint, response.getTheme());
            }
        });
    }

    public void loginWithPassword(String mac, String projectId) {
        execute(apiPrimary.signInWithInfo(mac, projectId), new BaseObserver<SignData>(data) {
            @Override
            public void onSuccess(HttpResponse<SignData> response) {
                // A password login stores an empty email, clearing any earlier one.
                if (response.isSuccess()){
                    SPUtils.getInstance().put("user_ssid", response.getSsid());
                    SPUtils.getInstance().put("user_theme", response.getTheme());
                    SPUtils.getInstance().put("user_id", response.getUserId());
                    SPUtils.getInstance().put("user_email", "");
                }
                // mac and projectId take the two key positions in the callback.
                data.onSignResult(response.getCode(), mac, projectId, response.getTheme());
            }
        });
    }
}
