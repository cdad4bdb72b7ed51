package app.view;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.BatteryInfoPresenter (dark home page): cached info of the selected battery.
 */
public interface BatteryInfoView extends ViewCallback {

    void onBatteryInfo(BatteryInfo info);
}
