package views;

import app.presenter.ViewCallback;

/**
 * Screen of ReportUploadPresenter: result of a feedback upload.
 */
public interface FeedBackView extends ViewCallback {
    void onSubmitResult(boolean success);
}
