/*
 * Turns epoch-millisecond timestamps into display strings in the default time zone. Each method
 * gets its own formatter from DateFormat.getInstance, replaces its pattern with a fixed one and
 * formats a Date built from the timestamp, so no formatter is shared between calls. Month and day
 * labels switch between Chinese-style patterns and abbreviated month names depending on
 * AppHelper.isNotChineseLocale.
 */
package app.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {
    public static String formatTime(long time) {
        // The cast exposes applyPattern; it relies on getInstance returning a SimpleDateFormat and
        // throws ClassCastException otherwise. HH is the 24-hour clock, so 2:07 pm prints as
        // 14:07.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatMonth(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("MM月");
        // The Chinese pattern is applied first and overwritten here when the locale check passes,
        // so month 3 gives 03月 or, in an English locale, Mar.
        if (AppHelper.isNotChineseLocale()) {
            simpleDateFormat.applyPattern("MMM");
        }
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatMonthDayTime(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("MM月dd日 HH:mm");
        if (AppHelper.isNotChineseLocale()) {
            simpleDateFormat.applyPattern("MMM dd HH:mm");
        }
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("MM月dd日");
        if (AppHelper.isNotChineseLocale()) {
            simpleDateFormat.applyPattern("MMM dd");
        }
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatYear(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatYearMonth(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy-MM");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatDayOfMonth(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        // A single d prints the day without padding: the 5th gives 5, while the dd in
        // formatMonthDay gives 05.
        simpleDateFormat.applyPattern("d");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatMinute(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        // Only the minute field, zero-padded to two digits, so 7 minutes past the hour gives 07.
        simpleDateFormat.applyPattern("mm");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatYearMonthSlash(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy/MM");
        if (AppHelper.isNotChineseLocale()) {
            // The non-Chinese form puts the month name before the year instead of the yyyy/MM
            // digits.
            simpleDateFormat.applyPattern("MMM yyyy");
        }
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatYearMonthDash(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        // Same pattern as formatYearMonth, so both give identical strings for the same timestamp.
        simpleDateFormat.applyPattern("yyyy-MM");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        if (AppHelper.isNotChineseLocale()) {
            // Here the locale choice is an if/else rather than an override; the non-Chinese form
            // puts the year after a slash, as in Mar 05/ then the year and a 24-hour time with
            // seconds.
            simpleDateFormat.applyPattern("MMM dd/yyyy HH:mm:ss");
        } else {
            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        }
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        if (AppHelper.isNotChineseLocale()) {
            simpleDateFormat.applyPattern("MMM dd/yyyy");
        } else {
            simpleDateFormat.applyPattern("yyyy-MM-dd");
        }
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Unlike formatDate, this ignores the locale check and always yields year-month-day digits.
     */
    public static String formatIsoDate(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Same output as formatYear: the four-digit year.
     */
    public static String formatYearValue(long time) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy");
        return simpleDateFormat.format(new Date(time));
    }
}
