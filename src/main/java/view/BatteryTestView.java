package view;

import com.dalsatro.bt2000_app.mvp.model.BatteryTest;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.BatteryTestPresenter (battery test page): latest battery test.
 */
public interface BatteryTestView extends ViewCallback {

    void showBatteryTest(BatteryTest test);
}
