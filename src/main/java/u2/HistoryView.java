package u2;

import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;

import java.util.List;

import app.presenter.ViewCallback;

/**
 * A one-day history chart (voltage, temperature) as HistoryPresenter drives it: the day's 720
 * two-minute slots, the day marks of the picker's month, and whether the server sync succeeded.
 */
public interface HistoryView extends ViewCallback {

    void showHistory(List<HistoryBean> bean);

    void updatePickerStatus(List<DayItemStatus> statusList);

    void onSyncResult(boolean synced);
}
