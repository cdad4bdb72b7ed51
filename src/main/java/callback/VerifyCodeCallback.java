package callback;

import app.presenter.ViewCallback;

public interface VerifyCodeCallback extends ViewCallback {
    void onCodeSent(boolean success, String error);

    /**
     * Result of checking the entered code, passing that code on, alongside the onCodeSent outcome.
     */
    void onCodeChecked(boolean success, String code, String error);
}
