package callback;

import app.presenter.ViewCallback;

public interface SetPasswordCallback extends ViewCallback {
    /**
     * Two results, each a success flag with a failure text: the password reset, and the
     * registration (with the user's theme).
     */
    void onPasswordReset(boolean success, String fail);

    void onRegistered(boolean success, String fail, String theme);
}
