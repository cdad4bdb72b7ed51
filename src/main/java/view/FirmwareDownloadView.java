package view;

import app.presenter.ViewCallback;

import java.io.File;

/**
 * Screen of FirmwareDownloadPresenter: gets the downloaded firmware file, or null on failure.
 */
public interface FirmwareDownloadView extends ViewCallback {
    void onDownloadResult(File file);
}
