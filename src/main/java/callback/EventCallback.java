package callback;

import app.presenter.ViewCallback;

/**
 * View callback for typed events, a toggle and an enabled state.
 */
public interface EventCallback extends ViewCallback {
    void onSignResult(int type, String address, String conn, String device);

    void onToggle(boolean isUnit);

    void setEnabledState(boolean arg);
}
