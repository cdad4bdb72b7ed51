/*
 * Shows one month as a seven-column grid of day cells, steps between months with left and right
 * arrows, and returns the tapped day through a DayListener. The shared Calendar field holds the
 * month being shown; setDate and the arrow handlers move it and then call refreshDays to rebuild
 * the cells. timeMillis keeps the chosen time, which decides the highlighted cell. setStatusList
 * supplies the days that get a mark icon, matched by formatted date. onCreate builds the views and
 * the adapter, so setDate and setStatusList must be called after it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dalsatro.bt2000_app.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.mvp.model.DayItem;
import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import app.time.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPickerDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;

    private RecyclerView recyclerView;
    private DayAdapter adapter;

    private ImageView nextButton;

    /**
     * Changed in place by setDate, the arrow handlers and refreshDays; after refreshDays it rests
     * on the last day of the shown month.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Time passed to setDate, without normalizing; each cell compares against it in isSelect.
     * Month navigation does not change it.
     */
    private long timeMillis;
    /**
     * Days that get a mark; null means no cell is marked.
     */
    private List<DayItemStatus> statusList;



    public DayPickerDialog(@NonNull Context context) {
        this(context, 2131886370);
    }

    private DayPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setupRecyclerView() {
        // One column per weekday, so the blank cells added first put day 1 under its weekday.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(7, ConvertUtils.dp2px(1.0F), false);
        recyclerView.addItemDecoration(decoration);
        // Starts empty; refreshDays supplies the list.
        adapter = new DayAdapter(null);
        // Reports taps on the child view registered in DayAdapter, not on the whole cell.
        adapter.setOnItemChildClickListener((adapter, view, position) -> DayPickerDialog.this.onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DayItem item = this.adapter.getData().get(position);
        // Time 0 marks a leading blank cell, so tapping it does nothing.
        if (item.getTime() == 0) {
            return;
        }
        // Dismiss is requested before the callback.
        dismiss();
        if (listener != null) {
            listener.onDaySelected(item.getTime());
        }
    }

    private void refreshDays() {
        // 设置年月
        titleView.setText(DateFormats.formatYearMonthSlash(calendar.getTimeInMillis()));

        // 设置日历
        List<DayItem> data = new ArrayList<>();
        // Moving to day 1 makes DAY_OF_WEEK give the weekday the month starts on.
        calendar.set(Calendar.DATE, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the number
        // of blanks before day 1 in a row that starts on Sunday. For example, a month starting on
        // Wednesday (4) gets 3 blanks.
        int weekOfDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekOfDay < 0) {
            weekOfDay = 0;
        }

        for (int i = 0; i < weekOfDay; i++) {
            data.add(new DayItem(0));
        }

        // getActualMaximum gives 28 to 31 for the shown month, and each cell keeps the time of day
        // the calendar already holds. The loop leaves the calendar on the last day, so a later
        // add(MONTH) clamps: January 31 plus one month becomes February 28 or 29, and refreshDays
        // then moves back to day 1.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            calendar.set(Calendar.DATE, i);
            data.add(new DayItem(calendar.getTime().getTime()));
        }

        adapter.setNewData(data);

        // 设置下月按钮
        String calendarMonth = DateFormats.formatYearMonthDash(calendar.getTimeInMillis());
        String todayMonth = DateFormats.formatYearMonthDash(Calendar.getInstance().getTimeInMillis());
        float alpha = calendarMonth.equalsIgnoreCase(todayMonth) ? 0.6f : 1.0f;
        nextButton.setAlpha(alpha);
    }

    /**
     * Rebinds every cell so the marks update without rebuilding the day list; needs the adapter
     * created in onCreate.
     */
    public void setStatusList (List<DayItemStatus> statusList) {
        this.statusList = statusList;
        adapter.notifyDataSetChanged();
    }

    // -----------------------------
    // listener
    // -----------------------------
    private DayListener listener;

    public void setListener(DayListener listener) {
        this.listener = listener;
    }

    // -----------------------------
    // public
    // -----------------------------
    public void setDate(long time) {
        // Zeroing the time fields makes the day cells built later carry midnight times.
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.timeMillis = time;
        refreshDays();
    }

    // -----------------------------
    // onClick
    // -----------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves forward only while the shown month differs from today's month. The listener
            // gets the calendar time, which after refreshDays is the last day of the new month.
            case R.id.right:
                String calendarMonth = DateFormats.formatYearMonthDash(calendar.getTimeInMillis());
                String todayMonth = DateFormats.formatYearMonthDash(Calendar.getInstance().getTimeInMillis());
                if (!calendarMonth.equalsIgnoreCase(todayMonth)) {
                    calendar.add(Calendar.MONTH, 1);
                    refreshDays();
                    if (listener != null) {
                        listener.onNextMonth(calendar.getTimeInMillis());
                    }
                }
                break;
            case R.id.left:
                // Moving backward has no lower limit.
                calendar.add(Calendar.MONTH, -1);
                refreshDays();
                if (listener != null) {
                    listener.onPreviousMonth(calendar.getTimeInMillis());
                }
                break;
        }
    }


    // -----------------------------
    // Dialog
    // -----------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields exist only after this, which is why the other methods depend on onCreate
        // having run.
        setContentView(2131492950);
        titleView = findViewById(2131296785);
        recyclerView = findViewById(2131296996);
        // Kept so refreshDays can dim it.
        nextButton = findViewById(R.id.right);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        setupRecyclerView();
    }

    // -----------------------------
    // adapter
    // -----------------------------
    private class DayAdapter extends BaseQuickAdapter<DayItem, BaseViewHolder> {

        public DayAdapter(@Nullable List<DayItem> data) {
            super(2131492931, data);
            // Registers the day text as the child whose taps setOnItemChildClickListener reports.
            addChildClickViewIds(2131296493);
        }

        @Override
        protected void convert(BaseViewHolder helper, DayItem item) {
            TextView textView = helper.getView(2131296493);
            ImageView markView = helper.getView(2131297104);
            // The mark shows only when statusList contains a DayItemStatus built from the cell's
            // ISO date, so matching depends on DayItemStatus equality. It must run before the
            // visibility check below reads the mark.
            helper.setGone(2131297104, !(statusList != null && statusList.contains(new DayItemStatus(DateFormats.formatIsoDate(item.getTime())))));
            textView.setText(item.getTime() == 0 ? "" : DateFormats.formatDayOfMonth(item.getTime()));
            // Blank cells get a different background from real days.
            int res = item.getTime() == 0 ? 2131231142 : 2131230916;
            textView.setBackgroundResource(res);
            textView.setEnabled(item.isEnable());
            textView.setSelected(item.isSelect(timeMillis));
            // The mark is drawn selected only when the day is selected and its mark is visible.
            if (textView.isSelected() && markView.getVisibility() == View.VISIBLE) {
                markView.setSelected(true);
            } else {
                markView.setSelected(false);
            }
        }
    }

    // -----------------------------
    // callback
    // -----------------------------
    public interface DayListener {
        void onDaySelected(long time);

        void onPreviousMonth(long time);

        void onNextMonth(long time);
    }

}
