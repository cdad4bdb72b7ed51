package callback;

import app.presenter.ViewCallback;

public interface ResultCallbackC extends ViewCallback {
    void onResult(boolean success, String error);

    /**
     * Second result with a device id, alongside the plain onResult outcome.
     */
    void onDetail(boolean success, String deviceId, String error);
}
