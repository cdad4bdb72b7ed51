package contract;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen side of app.presenter3.BatteryInfoPresenter (history page): selected battery and month statuses of a year.
 */
public interface BatteryInfoView extends ViewCallback {

    void onBatteryInfoLoaded(BatteryInfo info);

    void showMonthStatus(List<MonthItemStatus> itemStatuses);
}
