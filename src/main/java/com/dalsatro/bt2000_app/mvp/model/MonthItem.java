/*
 * Wraps a time value for one month entry. isEnable compares it with the current clock, and
 * isSelect compares the DateFormats.formatYearMonthDash strings of two times, ignoring case.
 */
package com.dalsatro.bt2000_app.mvp.model;

import app.time.DateFormats;

import java.util.Calendar;

public class MonthItem {

    /**
     * @param time 月份时间
     */
    public MonthItem(long time) {
        this.time = time;
    }

    private long time;

    public long getTime() {
        return time;
    }

    public boolean isEnable() {
        // A time equal to now still counts as enabled; only future times are disabled.
        return time <= Calendar.getInstance().getTimeInMillis();
    }

    public boolean isSelect(long timeSelect) {
        return DateFormats.formatYearMonthDash(time).equalsIgnoreCase(DateFormats.formatYearMonthDash(timeSelect));
    }
}
