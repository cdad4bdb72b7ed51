/*
 * Renders trip history as a list of date groups, each row showing a date and an inner list of that
 * date's trips. The outer adapter binds one TripDateBean per row and builds a fresh nested adapter
 * from its trip list; the inner adapter turns each TripBean's start and stop times into labelled
 * clock times and a rounded duration. Both pick a dark or light layout from the theme at
 * construction.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.view;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.model.TripBean;
import com.dalsatro.bt2000_app.mvp.model.TripDateBean;

import app.time.AppHelper;
import app.time.DateFormats;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<TripDateBean, BaseViewHolder> {

    public RecordAdapter(@Nullable List<TripDateBean> list) {
        super(AppHelper.isDarkTheme() ? R.layout.list_item_trip_dark : R.layout.list_item_trip, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TripDateBean item) {
        helper.setText(R.id.date, item.getTime());
        RecyclerView recycler = helper.getView(R.id.child_recycler);
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous group's trips; nested scrolling is off so the outer list does the
        // scrolling.
        recycler.setLayoutManager(new LinearLayoutManager(MyApp.getInstance()));
        recycler.setNestedScrollingEnabled(false);
        recycler.setHasFixedSize(true);
        TripListAdapter tripListAdapter = new TripListAdapter(item.getTripBeanList());
        recycler.setAdapter(tripListAdapter);
    }

    private static class TripListAdapter extends BaseQuickAdapter<TripBean, BaseViewHolder> {

        TripListAdapter(@Nullable List<TripBean> tripBeans) {
            super(AppHelper.isDarkTheme() ? R.layout.trip_card_dark : R.layout.trip_card, tripBeans);
        }

        @Override
        protected void convert(BaseViewHolder helper, TripBean item) {
            // The line joining trip cards is hidden under the last card of the group only.
            helper.getView(R.id.line_connection).setVisibility(helper.getAdapterPosition() == getData().size()-1 ? View.GONE : View.VISIBLE);

            long seconds = (item.getStallTime() - item.getStartTime()) / 1000;//单位:s
            // Example: a stall 5,430,000 ms after start gives 5430 s, hour 1 and minute 90 % 60 =
            // 30, shown with the hour format; anything under 60 s gives hour 0 and minute 0 and is
            // shown as 1 minute.
            int hour = (int) (seconds / (60 * 60));
            int minute = (int) (seconds / 60 % 60);
            if(hour==0&&minute==0){
                minute = 1;
            }
            helper.setText(R.id.start, String.format(MyApp.getInstance().getString(R.string.trip_start), DateFormats.formatTime(item.getStartTime())))
                    .setText(R.id.distance, hour > 0
                            ? MyApp.getInstance().getString(R.string.trip_run_info_hour, hour, minute)
                            : MyApp.getInstance().getString(R.string.trip_run_info_minute, minute))
                    .setText(R.id.stop, String.format(MyApp.getInstance().getString(R.string.trip_stop), DateFormats.formatTime(item.getStallTime())));
        }
    }

}
