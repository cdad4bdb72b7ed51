package app.view;

import app.presenter.ViewCallback;

/**
 * Screen side of BatteryEditPresenter (the battery editor): results of saving, deleting and checking a battery.
 */
public interface BatteryEditView extends ViewCallback {

    void onBatterySaved(boolean success, String info);

    void onAlreadyBound(String mac);

    void onBatteryDeleted(boolean success);

    void onBatteryChecked(boolean success);
}
