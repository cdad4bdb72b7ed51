package contract;

import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;

import java.util.List;

import app.presenter.ViewCallback;

/**
 * The one-day charge (SOC) chart as HistoryRecordPresenter drives it: the day's 720 two-minute
 * slots, the day marks of the picker's month, and whether the server sync succeeded.
 */
public interface HistoryRecordView extends ViewCallback {

    void showHistory(List<HistoryBean> records);

    void showDayStatus(List<DayItemStatus> list);

    void setSuppressRefresh(boolean suppressRefresh);
}
