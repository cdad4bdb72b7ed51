/*
 * Shows one day of temperature history as a line chart and lets the user pick another day. The
 * shared calendar holds the chosen day. initData sets it to midnight and labels rightTv, and the
 * date picker and onResume pass it to the HistoryPresenter. The presenter answers through the
 * HistoryView callbacks showHistory, updatePickerStatus and onSyncResult. showHistory turns the
 * records into text values and axis labels in the unit stored under the "tem_unit" preference, and
 * updateChart hands them all to chartView and refreshes it. The synced flag decides whether
 * onResume reloads the day.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.annotation.SuppressLint;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;
import com.dalsatro.bt2000_app.mvp.model.SH_Con;
import com.dalsatro.bt2000_app.util.view.ChartView;

import app.time.DateFormats;
import app.time.AppHelper;

import dialog.DayPickerDialog;

import java.util.Calendar;
import java.util.List;

import u2.HistoryView;

import app.presenter3.HistoryPresenter;

public class TemFragment extends MvpFragment<HistoryPresenter, HistoryView> implements HistoryView {

    @BindView(R.id.chartView)
    ChartView chartView;
    @BindView(R.id.rightTv)
    TextView rightTv;

    /**
     * X-axis values 0 through 720, rebuilt on every showHistory call and passed to chartView
     * together with yLabels and temperatures.
     */
    private int[] xLabels;
    private int[] yLabels;
    /**
     * Last value passed to onSyncResult; it starts as false, so the first onResume schedules a
     * reload.
     */
    private boolean synced;
    /**
     * One string per record, in record order and already in the display unit; the unknown-value
     * marker is kept as raw text.
     */
    private String[] temperatures;
    /**
     * Only the latest dialog is kept, and updatePickerStatus and onDestroyView act on that one
     * alone.
     */
    private DayPickerDialog pickerDialog;
    /**
     * Day whose records are shown; onDaySelected moves it, and updateChart hands it to chartView.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected int getContentLayoutId() {
        // The layout is chosen from the theme, and both variants must contain chartView and
        // rightTv or the view binding throws.
        return AppHelper.isDarkTheme() ? R.layout.fragment_history_dark : R.layout.fragment_history;
    }


    @Override
    protected void initData() {
        // Clearing every field from hour down to millisecond moves the calendar to the start of
        // today, e.g. 14:37:05.120 becomes 00:00:00.000 on the same date; rightTv shows that
        // instant and loadHistory sends it.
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
        // Day status is requested before the dialog is built; updatePickerStatus applies a reply
        // only to a dialog that is showing, so a reply that arrives before show() is dropped.
        presenter.loadDayStatus(calendar.getTimeInMillis());
        pickerDialog = new DayPickerDialog(context);
        pickerDialog.show();
        pickerDialog.setDate(calendar.getTimeInMillis());
        pickerDialog.setListener(new DayPickerDialog.DayListener() {
            @Override
            public void onNextMonth(long timeMillis) {
                // Each month change requests day status again for the new month's time.
                presenter.loadDayStatus(timeMillis);
            }

            @Override
            public void onPreviousMonth(long timeMillis) {
                presenter.loadDayStatus(timeMillis);
            }

            @Override
            public void onDaySelected(long timeMillis) {
                // The picked time replaces the calendar exactly as given, without being cut back
                // to midnight; the label and the loaded records then follow it.
                calendar.setTimeInMillis(timeMillis);
                rightTv.setText(DateFormats.formatDate(calendar.getTime().getTime()));
                presenter.loadRecords(calendar);
            }
        });
    }

    public void loadHistory() {
        // Does nothing while the fragment is not attached; otherwise it sends the last connected
        // device's MAC and the calendar's millis.
        if (isAdded())
            presenter.loadHistoryAsync(AppHelper.getLastConnectMac(), calendar.getTime().getTime());
    }

    @Override
    public void onSyncResult(boolean synced) {
        // Only stored here; onResume reads it, so a true value stops the delayed reload on later
        // resumes until false is passed again.
        this.synced = synced;
    }

    @Override
    public void showHistory(List<HistoryBean> records) {
        // A null list leaves the previous chart untouched, while an empty list still redraws the
        // chart with no data.
        if (records == null) return;
        // Read on every call, with Celsius as the default when the key is missing.
        boolean celsius = SPUtils.getInstance().getBoolean("tem_unit", true);
        temperatures = new String[records.size()];
        xLabels = new int[721];
        if (celsius) {
            yLabels = new int[]{-40, -20, 0, 20, 40, 60, 80, 100};
        } else {
            // The Fahrenheit labels are the Celsius ones converted, e.g. 20 × 9/5 + 32 = 68, and
            // -40 stays -40.
            yLabels = new int[]{-40, -4, 32, 68, 104, 140, 176, 212};
        }
        for (int i = 0; i <= 720; i++) {
            xLabels[i] = i;
        }
        // Each reading is checked against SH_Con.UNKNOWINT first; known Celsius values are either
        // used directly or passed as text to AppHelper.convertCelsiusToFahrenheit.
        for (int i = 0; i < records.size(); i++) {
            int temperature = records.get(i).getTemperature();
            // -1001 is passed through unconverted in either unit
            temperatures[i] = temperature == SH_Con.UNKNOWINT ? "-1001" : celsius ? temperature + "" : AppHelper.convertCelsiusToFahrenheit("" + temperature) + "";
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
        // The preference is read again here and sets both the axis unit and the pop-up unit.
        boolean celsius = SPUtils.getInstance().getBoolean("tem_unit", true);
        chartView.setxLabel(xLabels);
        chartView.setyLabel(yLabels);
        chartView.setData(temperatures);
        chartView.setDataColor("#b658ff");
        chartView.setPopTitleColor("#9131dc");
        chartView.setShowVerticalGrid(false);
        // The label interval and the x divisor are both 30, and month mode is off, for the 0–720 x
        // range built in showHistory.
        chartView.setLabelInterval(30);
        chartView.setUnit(celsius ? "℃" : "℉");
        chartView.setPopValueUnit(celsius ? "℃" : "℉");
        chartView.setXDivisor(30);
        chartView.setCalendar(calendar);
        chartView.setMonthMode(false);
        chartView.refresh();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is destroyed, so its listener can no longer
        // write to rightTv or request data after the view is gone.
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
        // Reloads the records for the stored day; it runs from the delayed post in onResume.
        presenter.loadRecords(calendar);
    }

    @OnClick(R.id.rightTv)
    public void onViewClicked() {
        showDatePicker();
    }
}
