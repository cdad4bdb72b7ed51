package contract;

import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.BatteryStatusPresenter (test system tab): latest battery test and live reading.
 */
public interface BatteryStatusView extends ViewCallback {

    void showBatteryTest(BatteryTest batteryTest);

    void showBatteryReal(BatteryReal batteryReal);
}
