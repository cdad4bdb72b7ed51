package callback;

import app.presenter.ViewCallback;

public interface ResultCallbackF extends ViewCallback {
    /**
     * Result of a send-code request: a success flag and a message.
     */
    void onSendCodeResult(boolean success, String msg);
}
