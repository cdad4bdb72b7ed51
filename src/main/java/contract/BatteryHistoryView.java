package contract;

import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen side of app.presenter3.BatteryTestPresenter (history list): battery tests of a month.
 */
public interface BatteryHistoryView extends ViewCallback {

    void showBatteryTests(List<BatteryTest> batteryTests);
}
