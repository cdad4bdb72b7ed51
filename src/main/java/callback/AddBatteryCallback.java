package callback;

import app.presenter.ViewCallback;

public interface AddBatteryCallback extends ViewCallback {
    /**
     * Reports whether the server added the battery, with a failure text.
     */
    void onResult(boolean success, String fail);
}
