package callback;

import app.presenter.ViewCallback;

/**
 * Same shape as ResultCallbackA: a success flag plus an error text.
 */
public interface ResultCallbackB extends ViewCallback {
    void onResult(boolean success, String error);
}
