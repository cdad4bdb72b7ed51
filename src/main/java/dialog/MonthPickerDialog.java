/*
 * Shows one year as a three-column grid of twelve month cells, steps between years with left and
 * right arrows, and returns the tapped month through a MonthListener. The shared Calendar holds
 * the shown year; setDate and the arrow handlers move it and call refreshMonths to rebuild the
 * cells. timeMillis keeps the chosen time, which decides the highlighted cell. setStatusList
 * supplies the months that get a mark, matched by formatted year-month. onCreate builds the views
 * and the adapter, so setDate and setStatusList must be called after it.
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
import com.dalsatro.bt2000_app.mvp.model.MonthItem;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import app.time.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPickerDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;

    private RecyclerView recyclerView;
    private MonthAdapter adapter;

    private ImageView nextButton;

    /**
     * After refreshMonths it rests on December of the shown year.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Set only by setDate; each cell compares against it in isSelect, and year navigation does not
     * change it.
     */
    private long timeMillis;
    private List<MonthItemStatus> statusList;

    public MonthPickerDialog(@NonNull Context context) {
        this(context, 2131886370);
    }

    private MonthPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setupRecyclerView() {
        // Twelve cells in three columns make four rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, ConvertUtils.dp2px(1.0F), false);
        recyclerView.addItemDecoration(decoration);
        adapter = new MonthAdapter(null);
        adapter.setOnItemChildClickListener((adapter, view, position) -> MonthPickerDialog.this.onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every cell holds a real month, so unlike the day picker there is no check for blank
        // cells.
        MonthItem item = this.adapter.getData().get(position);
        // Dismiss is requested before the callback.
        dismiss();
        if (listener != null) {
            listener.onMonthSelected(item.getTime());
        }
    }

    private void refreshMonths() {
        // 设置年份
        titleView.setText(DateFormats.formatYearValue(calendar.getTimeInMillis()));

        // 设置月份
        List<MonthItem> data = new ArrayList<>();
        // Sets MONTH 0 through 11 while day and time stay as setDate left them, so each cell holds
        // the start of its month.
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, i);
            data.add(new MonthItem(calendar.getTime().getTime()));
        }
        adapter.setNewData(data);

        // 设置下一年按钮
        String calendarYear = DateFormats.formatYearValue(calendar.getTimeInMillis());
        String todayYear = DateFormats.formatYearValue(Calendar.getInstance().getTimeInMillis());
        float alpha = calendarYear.equalsIgnoreCase(todayYear) ? 0.6f : 1.0f;
        nextButton.setAlpha(alpha);
    }

    public void setStatusList (List<MonthItemStatus> statusList) {
        this.statusList = statusList;
        // Rebinds every cell so the marks update without rebuilding the months; needs the adapter
        // created in onCreate.
        adapter.notifyDataSetChanged();
    }

    // -----------------------------
    // listener
    // -----------------------------
    private MonthListener listener;

    public void setListener(MonthListener listener) {
        this.listener = listener;
    }

    // -----------------------------
    // public
    // -----------------------------
    public void setDate(long time) {
        calendar.setTimeInMillis(time);
        // Day 1 is needed because refreshMonths sets MONTH on this calendar: with day 31 still
        // set, choosing February would roll over into March under the lenient Calendar.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.timeMillis = time;
        refreshMonths();
    }

    // -----------------------------
    // onClick
    // -----------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves forward only while the shown year differs from the current year. The listener
            // gets the calendar time, which after refreshMonths is December 1 of the new year.
            case R.id.right:
                String calendarMonth = DateFormats.formatYearValue(calendar.getTimeInMillis());
                String todayMonth = DateFormats.formatYearValue(Calendar.getInstance().getTimeInMillis());
                if (!calendarMonth.equalsIgnoreCase(todayMonth)) {
                    calendar.add(Calendar.YEAR, 1);
                    refreshMonths();
                    if (listener != null) {
                        listener.onNextYear(calendar.getTimeInMillis());
                    }
                }
                break;
            case R.id.left:
                // Moving backward has no lower limit.
                calendar.add(Calendar.YEAR, -1);
                refreshMonths();
                if (listener != null) {
                    listener.onPreviousYear(calendar.getTimeInMillis());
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
        setContentView(2131492951);
        titleView = findViewById(2131297353);
        recyclerView = findViewById(2131296996);
        nextButton = findViewById(R.id.right);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        setupRecyclerView();
    }

    // -----------------------------
    // adapter
    // -----------------------------
    private class MonthAdapter extends BaseQuickAdapter<MonthItem, BaseViewHolder> {

        public MonthAdapter(@Nullable List<MonthItem> data) {
            super(2131493007, data);
            // Registers the month label as the child whose taps are reported.
            addChildClickViewIds(2131296784);
        }

        @Override
        protected void convert(BaseViewHolder helper, MonthItem item) {
            TextView textView = helper.getView(2131296784);
            ImageView markView = helper.getView(2131296392);
            textView.setText(DateFormats.formatMonth(item.getTime()));
            textView.setSelected(item.isSelect(timeMillis));
            textView.setEnabled(item.isEnable());
            // The mark shows only when statusList contains a MonthItemStatus built from the cell's
            // year-month string, so matching depends on its equality. It runs before the
            // visibility check below reads the mark.
            helper.setGone(2131296392, !(statusList != null && statusList.contains(new MonthItemStatus(DateFormats.formatYearMonth(item.getTime())))));
            // The mark is drawn selected only for the selected month, and only when its mark is
            // visible.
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
    public interface MonthListener {
        void onMonthSelected(long time);

        void onPreviousYear(long time);

        void onNextYear(long time);
    }

}
