package callback;

import app.presenter.ViewCallback;

public interface NoticeCallback extends ViewCallback {
    /**
     * Two results, each a success flag with a failure text.
     */
    void onNotice(boolean success, String fail);

    void onDetail(boolean success, String response, String fail);
}
