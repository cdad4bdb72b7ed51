package com.dalsatro.bt2000_app.mvp.model;

import app.time.DateFormats;

import java.util.Calendar;

/**
 * One cell of the day picker: a day's time in ms, or 0 for a blank cell before day 1.
 */
public class DayItem {

    private long time;

    public DayItem(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * Enabled while this day's time is not later than the current time.
     */
    public boolean isEnable() {
        return time <= Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Compares the formatted dates rather than exact milliseconds.
     */
    public boolean isSelect(long timeSelect) {
        return DateFormats.formatIsoDate(time).equalsIgnoreCase(DateFormats.formatIsoDate(timeSelect));
    }
}
