package view;

import app.presenter.ViewCallback;

/**
 * Screen of UpgradeCheckPresenter: shows the firmware the server offers.
 */
public interface UpgradeCheckView extends ViewCallback {
    void onUpgradeInfo(String version, String url, String fileType);
}
