package callback;

import app.presenter.ViewCallback;

/**
 * Reports one outcome as a success flag plus an error text.
 */
public interface ResultCallbackA extends ViewCallback {
    void onResult(boolean success, String error);
}
