/*
 * Drives the account-binding screen: each public method sends one request through the inherited
 * execute helper and hands the outcome to the view. The view also serves as the Android Context
 * that supplies the session id and push registration id sent with requests. The only local state
 * is the bound email. bindEmail writes it to SharedPreferences and buildBindUsers reads it back,
 * so a successful email binding shows up in the next loadBindUsers result.
 */
package presenter.mvp;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.model.BindUser;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.umeng.message.PushAgent;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.time.Session;
import view.AccountBindView;

import java.util.ArrayList;
import java.util.List;

/**
 * bind account presenter
 */

public class AccountBindPresenter extends BasePresenter<AccountBindView> {
    private Context context;

    public AccountBindPresenter(AccountBindView view) {
        super(view);
        // The cast assumes the view is itself a Context, such as an Activity; any other view type
        // fails here with ClassCastException.
        this.context = (Context) view;
    }

    /**
     * Default list in fixed order email, google, weixin; only the email entry carries a value, the
     * last email saved under user_email.
     */
    private List<BindUser> buildBindUsers() {
        List<BindUser> data = new ArrayList<>();
        data.add(new BindUser("email", "email", SPUtils.getInstance().getString("user_email")));
        data.add(new BindUser("google"));
        data.add(new BindUser("weixin"));
        return data;
    }

    public void bindEmail(String email, String pwd, String code) {
        execute(apiPrimary.bindEmail(email, pwd,
                code, Session.getId(context), PushAgent.getInstance(context).getRegistrationId()),
                new BaseObserver<Object>(view) {
                    @Override
                    public void onSuccess(HttpResponse<Object> respo) {
                        if (respo.isSuccess()) {
                            // Stored before notifying the view so buildBindUsers picks up the new
                            // email; the view is called only inside this success branch, so it
                            // always receives true here.
                            SPUtils.getInstance().put("user_email", email);
                            view.onAccountResult(respo.isSuccess());
                        }
                    }
                });

    }

    public void bindAccount(String userKey, String idToken, String tokenSecret, String grantType, String name) {
        // The API takes the push registration id third and name before tokenSecret, so its
        // argument order differs from this method's parameters.
        execute(apiPrimary.bindWith(userKey, idToken, PushAgent.getInstance(context).getRegistrationId(),
                name, tokenSecret, grantType),
                new BaseObserver<Object>(view) {
                    @Override
                    public void onSuccess(HttpResponse<Object> respo) {
                        view.onAccountResult(respo.isSuccess());
                    }
                });
    }

    public void deleteAccount() {
        execute(apiPrimary.destroy(),
                new BaseObserver<Object>(view) {
                    @Override
                    public void onSuccess(HttpResponse<Object> respo) {
                        view.onDeleteResult(respo.isSuccess());
                    }
                });
    }

    public void loadBindUsers() {
        execute(apiPrimary.getBindWithUserList(),
                new BaseObserver<List<BindUser>>(view) {
                    @Override
                    public void onSuccess(HttpResponse<List<BindUser>> respo) {
                        // Server entries replace matching defaults in place, found with contains
                        // and indexOf, so matching follows BindUser.equals. Server entries with no
                        // matching default are dropped, and a null or empty list leaves all three
                        // defaults.
                        List<BindUser> allUsers = buildBindUsers();
                        List<BindUser> users = respo.getData();
                        if (users != null && users.size() > 0) {
                            for (BindUser user : users) {
                                if (allUsers.contains(user)) {
                                    allUsers.set(allUsers.indexOf(user), user);
                                }
                            }
                        }

                        view.showBindUsers(allUsers);
                    }
                });
    }

    public void requestCode(String account) {
        execute(apiPrimary.sendBindAuthCodeMail(account, Session.getId(context)),
                new BaseObserver<Object>(view) {
                    @Override
                    public void onSuccess(HttpResponse<Object> respo) {
                        view.onCodeResult(respo.isSuccess());
                    }
                });
    }

    public void unbindAccount(String userKey) {
        execute(apiPrimary.unbindWithInterface(userKey),
                new BaseObserver<Object>(view) {
                    @Override
                    public void onSuccess(HttpResponse<Object> respo) {
                        view.onAccountResult(respo.isSuccess());
                    }
                });
    }

}
