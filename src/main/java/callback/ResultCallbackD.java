package callback;

import app.presenter.ViewCallback;

public interface ResultCallbackD extends ViewCallback {
    /**
     * Reports one outcome as a success flag plus a failure text.
     */
    void onResult(boolean success, String fail);
}
