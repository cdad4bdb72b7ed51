package callback;

import app.presenter.ViewCallback;

public interface RegisterCodeCallback extends ViewCallback {
    /**
     * Result of sending the registration code mail: a success flag and a message.
     */
    void onSendCodeResult(boolean success, String msg);
}
