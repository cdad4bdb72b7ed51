/*
 * Serializable trip record for a device with start and end times, a full-trip flag and an upload
 * flag. The end time is read and written only through getStallTime and setStallTime, and both date
 * strings are derived from the start time alone.
 */
package com.dalsatro.bt2000_app.mvp.model;

import app.time.DateFormats;

import java.io.Serializable;

public class TripBean implements Serializable {
    private static final long serialVersionUID = 2009L;
    private String mac;

    private long startTimestamp; //行程开始时间

    private long endTimestamp; //行程结束时间

    private boolean isfulltrip;   //是否为完整的行程

    private boolean upload;  //是否上传

    public TripBean() {
        // New trips count as full until setIsfulltrip(false) is called; upload starts false by
        // default.
        isfulltrip = true;
    }

    public String getMac() {
        return mac;
    }

    public long getStallTime() {
        return endTimestamp;
    }

    public long getStartTime() {
        return startTimestamp;
    }

    public String getYYYYMMddStrCN() {
        // A trip crossing midnight is labelled with its start date, since only startTimestamp is
        // formatted.
        return DateFormats.formatIsoDate(startTimestamp);
    }
    public String getYYYYMMStrCN(){
        return DateFormats.formatYearMonthDash(startTimestamp);
    }

    public boolean isIsfulltrip() {
        return isfulltrip;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setIsfulltrip(boolean fulltrip) {
        isfulltrip = fulltrip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStallTime(long stallTime) {
        this.endTimestamp = stallTime;
    }

    public void setStartTime(long startTime) {
        this.startTimestamp = startTime;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
