/*
 * Draws one month of daily CCA values on a ChartView. A month picker dialog sets the shared
 * calendar, and the presenter is asked to sync that month's tests. The presenter answers through
 * showDailyCca, which builds the axis labels and data and redraws. While the picker is open, month
 * statuses from the presenter are passed to it. The loaded flag set by onSyncResult stops each
 * onResume from starting another sync.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.content.DialogInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.dalsatro.bt2000_app.util.view.ChartView;

import app.time.AppHelper;
import app.time.DateFormats;

import dialog.MonthPickerDialog;

import java.util.Calendar;
import java.util.List;

import contract.CcaHistoryView;

import app.presenter3.TestDatePresenter;

public class CCAFragment extends MvpFragment<TestDatePresenter, CcaHistoryView> implements CcaHistoryView {
    @BindView(R.id.chartView)
    ChartView chartView;
    @BindView(R.id.right_tv)
    TextView rightTv;
    /**
     * Shared by the label, the picker, the presenter calls and the chart. initData moves it to the
     * first day of the month at midnight.
     */
    private Calendar calendar = Calendar.getInstance();
    private MonthPickerDialog datePicker;
    private int[] xLabels, yLabels;
    private String[] dataValues;
    /**
     * Stays false until the presenter reports a sync result, and every onResume schedules a sync
     * while it is false.
     */
    private boolean loaded;

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.fragment_cca_history_dark : R.layout.fragment_cca_history;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        rightTv.setText(DateFormats.formatYearMonthSlash(calendar.getTime().getTime()));
    }

    @Override
    protected TestDatePresenter createPresenter() {
        return new TestDatePresenter(this);
    }

    @Override
    public void showStatusList(List<MonthItemStatus> list) {
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.setStatusList(list);
        }
    }

    @Override
    public void onSyncResult(boolean loaded) {
        this.loaded = loaded;
    }

    public void showDatePicker() {
        // showStatusList passes statuses on only while a picker is showing, and drops any that
        // arrive when none is.
        presenter.loadMonthStatus(calendar.getTimeInMillis(), 1);
        // A new dialog is made on each open, and it replaces the earlier reference.
        datePicker = new MonthPickerDialog(context);
        datePicker.show();
        datePicker.setDate(calendar.getTime().getTime());
        datePicker.setListener(new MonthPickerDialog.MonthListener() {
            @Override
            public void onNextYear(long millis) {
                // Paging to another year loads the month statuses for that year, with the same
                // second argument as the first call.
                presenter.loadMonthStatus(millis, 1);
            }

            @Override
            public void onPreviousYear(long millis) {
                presenter.loadMonthStatus(millis, 1);
            }

            @Override
            public void onMonthSelected(long millis) {
                // The chosen month replaces the calendar, updates the label and starts a sync for
                // that month.
                calendar.setTimeInMillis(millis);
                rightTv.setText(DateFormats.formatYearMonthSlash(calendar.getTime().getTime()));
                presenter.syncTests(calendar);
            }
        });
        datePicker.setOnDismissListener(dialog -> onDatePickerDismiss(dialog));
        // The selected state marks the label while the picker is open, and onDatePickerDismiss
        // clears it.
        rightTv.setSelected(true);
    }

    private void onDatePickerDismiss(DialogInterface dialog) {
        rightTv.setSelected(false);
    }

    @OnClick(R.id.right_tv)
    public void onViewClicked() {
        showDatePicker();
    }

    @Override
    public void showDailyCca(List<String> values) {
        // A null list leaves the chart as it was.
        if (values == null) return;
        xLabels = new int[values.size()];
        yLabels = new int[6];
        dataValues = new String[values.size()];
        // xLabels has values.size() slots but is filled up to the number of days in the calendar's
        // month, so values must hold at least one entry per day.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            xLabels[i] = i + 1;
        }
        // The chart scale never goes below 500, even when every value is lower.
        int max = 500;
        for (int i = 0; i < values.size(); i++) {
            dataValues[i] = values.get(i);
            // Each value must be an integer string, because Integer.valueOf throws on anything
            // else.
            int cur = Integer.valueOf(values.get(i));
            if (cur > max) {
                max = cur;
            }
        }
        // six evenly spaced y-axis labels from 0 up to the largest value (at least 500)
        for (int i = 0; i < 6; i++) {
            // With max 500 the labels are 0, 100, 200, 300, 400, 500. With max 730 they are 0,
            // 146, 292, 438, 584, 730.
            yLabels[i] = (int)(max * (i / 5F));
        }
        updateChart();
    }

    /**
     * Syncs with the device for the current month. It is reached only through the delayed post in
     * onResume.
     */
    private void loadData() {
        presenter.syncTests(calendar);
    }

    private void updateChart() {
        chartView.setxLabel(xLabels);
        chartView.setyLabel(yLabels);
        chartView.setData(dataValues);
        chartView.setLabelInterval(1);
        chartView.setTouchArea(1);
        chartView.setDataColor("#489bf9");
        chartView.setPopTitleColor("#2779d6");
        chartView.setShowVerticalGrid(false);
        chartView.setUnit("");
        chartView.setPopValueUnit("CCA");
        chartView.setCalendar(calendar);
        chartView.setMonthMode(true);
        chartView.setShowHHmm(false);
        // refresh is called last, so the chart draws with every setting above.
        chartView.refresh();
    }

    /**
     * Called by the activity when a sync ends. It loads stored tests only, with no device sync,
     * and skips the call while the fragment is not added.
     */
    public void reloadData() {
        if (isAdded()) {
            presenter.loadLocalTests(calendar);
        }
    }

    @Override
    public void onDestroyView() {
        // The picker's listeners write to rightTv, so it is closed before the view goes away.
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && !loaded) {
            // The sync runs 200 ms later on the main thread, posted through the label view.
            rightTv.postDelayed(this::loadData, 200);
        }
    }
}
