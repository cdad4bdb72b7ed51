package callback;

import app.presenter.ViewCallback;

/**
 * Reports whether the password-reset code mail was sent, with the server's info text.
 */
public interface ResetCodeCallback extends ViewCallback {
    void onResult(boolean success, String error);
}
