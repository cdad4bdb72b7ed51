/*
 * Status record for a month, carrying day, year, id, MAC, user id and an untyped update time as
 * plain data. equals and hashCode look only at month, so records with the same month but different
 * year, MAC or user are equal and collapse to one entry in a HashSet or HashMap key.
 */
package com.dalsatro.bt2000_app.mvp.model;

public class MonthItemStatus {
    private String day;
    private String id;
    private String mac;
    private String month;
    private Object updateTime;
    private int userId;
    private String year;

    public MonthItemStatus(String month) {
        this.month = month;
    }
    /**
     * Leaves month null, so set it before equals or hashCode is used.
     */
    public MonthItemStatus() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MonthItemStatus that = (MonthItemStatus) o;
        // Throws NullPointerException when this.month is null; a null month on the other object
        // just gives false.
        return month.equals(that.month);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, which keeps equal objects hashing alike; a null
        // month throws NullPointerException here too.
        return month.hashCode();
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
