package contract;

import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;

import java.util.List;

import app.presenter.ViewCallback;

/**
 * The monthly CCA chart as TestDatePresenter drives it: one CCA value per day of the month, the
 * month marks of the picker's year, and whether the server sync succeeded.
 */
public interface CcaHistoryView extends ViewCallback {

    void showDailyCca(List<String> values);

    void showStatusList(List<MonthItemStatus> list);

    void onSyncResult(boolean loaded);
}
