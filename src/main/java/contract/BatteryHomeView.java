package contract;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.BatteryRealPresenter (light home page): cached battery info and live reading.
 */
public interface BatteryHomeView extends ViewCallback {

    void showBatteryInfo(BatteryInfo info);

    void showBatteryReal(BatteryReal batteryReal);
}
