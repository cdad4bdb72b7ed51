package contract;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.dalsatro.bt2000_app.mvp.model.TripDateBean;

import java.util.List;

import app.presenter.ViewCallback;

/**
 * The trip screen as TripPresenter drives it: trips of a month grouped by day, the selected
 * battery, and the months of a year that hold trips.
 */
public interface TripView extends ViewCallback {

    void onTripsLoaded(List<TripDateBean> tripDateBeanList);

    void onBatterySelected(BatteryInfo batteryInfo);

    void onMonthStatusLoaded(List<MonthItemStatus> monthItemStatusList);
}
