package callback;

import app.presenter.ViewCallback;

/**
 * Reports whether the server accepted the battery code (its MAC), with the server's info text.
 */
public interface BatteryCheckCallback extends ViewCallback {
    void onResult(boolean success, String error);
}
