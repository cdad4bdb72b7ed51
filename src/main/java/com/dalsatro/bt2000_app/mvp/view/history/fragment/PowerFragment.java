/*
 * Shows one day of state-of-charge history as a line chart with a day picker. The presenter sends
 * records to showHistory, which turns each record's SOC into a chart value. It sends day statuses
 * to showDayStatus while the picker is open. The calendar holds the chosen day at midnight;
 * picking a day reloads its records. Each resume also reloads after 200 ms unless refresh is
 * suppressed.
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

import contract.HistoryRecordView;

import app.presenter3.HistoryRecordPresenter;

public class PowerFragment extends MvpFragment<HistoryRecordPresenter, HistoryRecordView> implements HistoryRecordView {
    @BindView(R.id.chart_view)
    ChartView chartView;
    @BindView(R.id.power_right_tv)
    TextView rightTv;
    /**
     * Set through the view interface; when true, onResume skips its reload.
     */
    private boolean suppressRefresh;
    private String[] dataValues;
    private int[] xLabels;
    private int[] yLabels;
    /**
     * Chosen day; initData truncates it to midnight and onDaySelected replaces it.
     */
    private Calendar calendar = Calendar.getInstance();
    private DayPickerDialog dateDialog;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.fragment_power_dark : R.layout.fragment_power;
    }

    @Override
    protected void initData() {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        rightTv.setText(DateFormats.formatDate(calendar.getTime().getTime()));
    }

    @Override
    protected HistoryRecordPresenter createPresenter() {
        return new HistoryRecordPresenter(this);
    }

    @SuppressLint("SetTextI18n")
    public void showDatePicker() {
        // Statuses are requested before the dialog opens and are applied in showDayStatus only
        // while it is showing.
        presenter.loadDayStatus(calendar.getTimeInMillis());
        dateDialog = new DayPickerDialog(context);
        dateDialog.show();
        dateDialog.setDate(calendar.getTimeInMillis());
        dateDialog.setListener(new DayPickerDialog.DayListener() {
            @Override
            public void onNextMonth(long time) {
                // Navigating months only reloads statuses; the chosen day stays unchanged until
                // onDaySelected.
                presenter.loadDayStatus(time);
            }

            @Override
            public void onPreviousMonth(long time) {
                presenter.loadDayStatus(time);
            }

            @Override
            public void onDaySelected(long newTime) {
                calendar.setTimeInMillis(newTime);
                rightTv.setText(DateFormats.formatDate(calendar.getTime().getTime()));
                presenter.loadRecords(calendar);
            }
        });

    }

    private void refreshData() {
        presenter.loadRecords(calendar);
    }

    /**
     * Needs the arrays filled by showHistory; it pushes them into the chart with fixed styling in
     * day mode, then redraws.
     */
    private void updateChart() {
        chartView.setxLabel(xLabels);//x坐标值
        chartView.setyLabel(yLabels);//y坐标值
        chartView.setData(dataValues);//显示值
        chartView.setDataColor("#27b386");//数据线颜色
        chartView.setPopTitleColor("#21946f");//数据弹出框上面标题颜色
        chartView.setShowVerticalGrid(false);
        chartView.setLabelInterval(30);
        chartView.setUnit("%");
        chartView.setPopValueUnit("%");
        chartView.setXDivisor(30);//x坐标分度值
        chartView.setCalendar(calendar);
        chartView.setMonthMode(false);
        chartView.refresh();
    }


    public void loadData() {
        // Skipped when detached; requests history for the last connected MAC and the chosen day.
        if (isAdded())
            presenter.loadHistoryAsync(AppHelper.getLastConnectMac(), calendar.getTime().getTime());
    }

    @Override
    public void setSuppressRefresh(boolean suppressRefresh) {
        this.suppressRefresh = suppressRefresh;
    }

    @Override
    public void showHistory(List<HistoryBean> records) {
        // Null keeps the previous chart; an empty list draws a chart with no values.
        if (records == null) return;
        dataValues = new String[records.size()];
        // The x axis always gets 721 labels, 0 through 720, whatever the record count.
        xLabels = new int[721];
        yLabels = new int[6];
        for (int i = 0; i <= 720; i++) {
            xLabels[i] = i;
        }
        for (int i = 0; i < records.size(); i++) {
            HistoryBean historyBean = records.get(i);
            // One string value per record, in list order.
            dataValues[i] = "" + historyBean.getSoc();
        }
        for (int i = 0; i < 6; i++) {
            // Gives y labels 0, 20, 40, 60, 80, 100, matching the percent unit.
            yLabels[i] = i * 20;
        }
        updateChart();
    }

    @Override
    public void showDayStatus(List<DayItemStatus> list) {
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.setStatusList(list);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not outlive it.
        if (dateDialog != null && dateDialog.isShowing())
            dateDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && !suppressRefresh)
            rightTv.postDelayed(this::refreshData, 200);
    }

    @OnClick(R.id.power_right_tv)
    public void onViewClicked() {
        showDatePicker();
    }
}
