/*
 * Holds one calendar cell: a date plus flags for selection, data presence, abnormality and current
 * month.
 */
package com.dalsatro.bt2000_app.mvp.model;

public class DateBean {

    public int year;
    public int month;
    public int day;
    public boolean isSelected;
    public boolean hasData;
    public boolean isAbnormal;
    public boolean isThisMonth;


}
