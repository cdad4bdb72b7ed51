package view;

import com.dalsatro.bt2000_app.mvp.model.BindUser;

import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen of AccountBindPresenter: results of binding, unbinding, account deletion and code requests.
 */
public interface AccountBindView extends ViewCallback {
    void onAccountResult(boolean success);

    void onDeleteResult(boolean success);

    void showBindUsers(List<BindUser> bindUsers);

    void onCodeResult(boolean success);
}
