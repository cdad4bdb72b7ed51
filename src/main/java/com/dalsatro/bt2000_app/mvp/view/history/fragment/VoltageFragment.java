/*
 * Shows one day of voltage history as a line chart and lets the user pick another day. The shared
 * calendar holds the chosen day. initData sets it to midnight and labels rightTv, and the date
 * picker and onResume pass it to the HistoryPresenter. The presenter answers through the
 * HistoryView callbacks showHistory, updatePickerStatus and onSyncResult. showHistory turns the
 * readings into text capped at the top of a fixed 9–17 axis, and updateChart hands them to
 * chartView. The synced flag decides whether onResume reloads the day.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.annotation.SuppressLint;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;
import com.dalsatro.bt2000_app.util.view.ChartView;

import app.time.DateFormats;
import app.time.AppHelper;

import dialog.DayPickerDialog;

import java.util.Calendar;
import java.util.List;

import u2.HistoryView;

import app.presenter3.HistoryPresenter;

public class VoltageFragment extends MvpFragment<HistoryPresenter, HistoryView> implements HistoryView {

    @BindView(R.id.chartView)
    ChartView chartView;
    @BindView(R.id.rightTv)
    TextView rightTv;

    private int[] xLabels;
    private int[] yLabels;
    private boolean synced;
    /**
     * One string per record in record order, each no higher than "17".
     */
    private String[] voltages;
    /**
     * Only the latest dialog is kept, for updatePickerStatus and onDestroyView.
     */
    private DayPickerDialog pickerDialog;
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected int getContentLayoutId() {
        // Both layout variants must contain chartView and rightTv, or the view binding throws.
        return AppHelper.isDarkTheme() ? R.layout.fragment_history_dark : R.layout.fragment_history;
    }


    @Override
    protected void initData() {
        // The calendar is moved to midnight of today, so it names the day rather than the moment
        // the fragment was created.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        rightTv.setText(DateFormats.formatDate(calendar.getTime().getTime()));
    }

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter(this);
    }

    @SuppressLint("SetTextI18n")
    public void showDatePicker() {
        // Status is requested before the dialog exists; a reply is applied only if the dialog is
        // showing by then.
        presenter.loadDayStatus(calendar.getTimeInMillis());
        pickerDialog = new DayPickerDialog(context);
        pickerDialog.show();
        pickerDialog.setDate(calendar.getTimeInMillis());
        pickerDialog.setListener(new DayPickerDialog.DayListener() {
            @Override
            public void onNextMonth(long timeMillis) {
                presenter.loadDayStatus(timeMillis);
            }

            @Override
            public void onPreviousMonth(long timeMillis) {
                presenter.loadDayStatus(timeMillis);
            }

            @Override
            public void onDaySelected(long timeMillis) {
                // The picked time is stored as given, then the label and the records for that day
                // follow.
                calendar.setTimeInMillis(timeMillis);
                rightTv.setText(DateFormats.formatDate(calendar.getTime().getTime()));
                presenter.loadRecords(calendar);
            }
        });
    }

    public void loadHistory() {
        // Does nothing while the fragment is not attached; otherwise it sends the last connected
        // MAC and the calendar's millis.
        if (isAdded())
            presenter.loadHistoryAsync(AppHelper.getLastConnectMac(), calendar.getTime().getTime());
    }

    @Override
    public void onSyncResult(boolean synced) {
        // A true value stops onResume from scheduling a reload until false is passed again.
        this.synced = synced;
    }

    @Override
    public void showHistory(List<HistoryBean> records) {
        // A null list keeps the old chart, while an empty list redraws it with no data.
        if (records == null) return;
        voltages = new String[records.size()];
        xLabels = new int[721];
        // Fixed y range from 9 to 17 in steps of 2, the same for every unit setting.
        yLabels = new int[]{9, 11, 13, 15, 17};
        for (int i = 0; i <= 720; i++) {
            xLabels[i] = i;
        }
        for (int i = 0; i < records.size(); i++) {
            // Readings above the top label are capped at it, e.g. 18 becomes "17"; values below 9
            // are not capped and are passed on unchanged.
            if (records.get(i).getVoltage() > 17) {
                voltages[i] = "17";
            } else {
                voltages[i] = records.get(i).getVoltage() + "";
            }
        }
        updateChart();
    }

    @Override
    public void updatePickerStatus(List<DayItemStatus> statusList) {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.setStatusList(statusList);
        }
    }

    private void updateChart() {
        chartView.setxLabel(xLabels);
        chartView.setyLabel(yLabels);
        chartView.setData(voltages);
        chartView.setDataColor("#ffa92c");
        chartView.setPopTitleColor("#f28321");
        chartView.setShowVerticalGrid(false);
        chartView.setLabelInterval(30);
        // The literal "v" is the unit for both the axis and the pop-up.
        chartView.setUnit("v");
        chartView.setPopValueUnit("v");
        chartView.setXDivisor(30);
        chartView.setCalendar(calendar);
        chartView.setMonthMode(false);
        chartView.refresh();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, so the picker's listener can no longer touch
        // rightTv.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && !synced) {
            // Posted on rightTv, so the reload runs 200 ms later on the UI thread. Skipped while
            // onSyncResult(true) is in effect.
            rightTv.postDelayed(this::reloadDay, 200);
        }
    }

    private void reloadDay() {
        // Runs from the delayed post in onResume and reloads the stored day.
        presenter.loadRecords(calendar);
    }

    @OnClick(R.id.rightTv)
    public void onViewClicked() {
        showDatePicker();
    }

    protected int getTitleId() {
        // Always returns 0; nothing in this class reads it.
        return 0;
    }
}
