/*
 * Holds the voltage and temperature status codes for one day, keyed by a day string. Equality and
 * hashing use only that string, so two items for the same day compare equal even when their
 * statuses differ. Both methods need day to be non-null, and the no-arg constructor leaves it
 * null.
 */
package com.dalsatro.bt2000_app.mvp.model;

public class DayItemStatus {
    private String day;
    private int batteryVolStatus;
    private int batteryTempStatus;

    public DayItemStatus() {
    }

    public DayItemStatus(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getBatteryVolStatus() {
        return batteryVolStatus;
    }

    public void setBatteryVolStatus(int batteryVolStatus) {
        this.batteryVolStatus = batteryVolStatus;
    }

    public int getBatteryTempStatus() {
        return batteryTempStatus;
    }

    public void setBatteryTempStatus(int batteryTempStatus) {
        this.batteryTempStatus = batteryTempStatus;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final DayItemStatus other = (DayItemStatus) obj;
        // Throws NullPointerException when this item's day is null. Matching is case-sensitive.
        return day.equals(other.day);
    }

    @Override
    public int hashCode() {
        return day.hashCode();
    }
}
