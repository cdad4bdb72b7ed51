package callback;

import app.presenter.ViewCallback;

/**
 * View callback of the sign-in requests: their result code (with the third-party user key and
 * grant type, and the user's theme), and whether a bind or login code mail was sent.
 */
public interface SignInCallback extends ViewCallback {
    void onSignResult(int code, String userKey, String grantType, String theme);

    void onBindCodeSent(boolean success);

    void onLoginCodeSent(boolean success);
}
