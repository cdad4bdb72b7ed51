package app.view;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;

import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen side of BatteryDataPresenter (the devices list): results of loading and deleting batteries.
 */
public interface DevicesView extends ViewCallback {

    void onBatteryListLoaded(boolean success, List<BatteryInfo> batteryInfos);

    void onBatteryDeleted(boolean success);
}
