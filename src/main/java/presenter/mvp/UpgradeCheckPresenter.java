/*
 * Asks the secondary API whether a firmware upgrade exists for the connected battery. Version, url
 * and file type go to the view only when the response carries data with a non-null url; otherwise
 * the view is not called.
 */
package presenter.mvp;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.dalsatro.bt2000_app.mvp.model.response.UpgradeRespo;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import manager.BatteryDataManager;
import app.time.AppHelper;
import view.UpgradeCheckView;

public class UpgradeCheckPresenter extends BasePresenter<UpgradeCheckView> {
    public UpgradeCheckPresenter(UpgradeCheckView view) {
        super(view);
    }

    public void checkUpgrade() {
        // The query uses the last connected MAC plus the OTA flag, firmware version as a string,
        // and device code held by BatteryDataManager.
        execute(apiSecondary.checkVersion(AppHelper.getLastConnectMac(),
                BatteryDataManager.getInstance().getOtaFlag(),
                BatteryDataManager.getInstance().getFirmwareVersion() + "",
                "queryFirmUpgrade",
                BatteryDataManager.getInstance().getDeviceCode()),
                new BaseObserver<UpgradeRespo>(view) {
                    @Override
                    public void onSuccess(HttpResponse<UpgradeRespo> respo) {
                        UpgradeRespo upgradeRespo = respo.getData();
                        if (upgradeRespo != null && upgradeRespo.url != null)
                            view.onUpgradeInfo(upgradeRespo.vm, upgradeRespo.url, upgradeRespo.fileType);
                    }
                });

    }
}
