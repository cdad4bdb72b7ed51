/*
 * Holds one battery sample for a device: voltage, SOC, temperature and a millisecond time, plus a
 * trip sign and the MAC. Only the four @Expose fields are written when UploadHistory serializes
 * with a Gson set to exclude fields without Expose, so the JSON keys are time, temp, soc and vol
 * while trip sign and MAC stay out. Accessor names differ from field names (getMillis reads time,
 * getTemperature reads temp, getVoltage reads vol).
 */
package com.dalsatro.bt2000_app.mvp.model;

import com.google.gson.annotations.Expose;

import app.time.DateFormats;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryBean implements Serializable {
    private static final long serialVersionUID = 2008L;
    @Expose
    private long time;
    @Expose
    private int temp;
    @Expose
    private int soc;
    @Expose
    private float vol;

    /**
     * Starts as an empty string rather than null when the no-arg constructor is used.
     */
    private String tripSign = "";

    private String mac;

    public HistoryBean() {
    }

    public HistoryBean(String mac, float voltage, int soc, int temperature, long time, String sign) {
        this.mac = mac;
        this.vol = voltage;
        this.soc = soc;
        this.temp = temperature;
        this.time = time;
        this.tripSign = sign;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getMillis() {
        return time;
    }

    public String getTimeString() {
        // A new formatter is built per call, so no SimpleDateFormat state is shared between
        // threads; the date uses the default time zone, e.g. time 0 in UTC gives 1970-01-01.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

        return simpleDateFormat.format(new Date(time));
    }

    public String getTimeMMString() {
        return DateFormats.formatYearMonthDash(time);
    }

    public void setMillis(long millis) {
        this.time = millis;
    }

    public int getTemperature() {
        return temp;
    }

    public void setTemperature(int temperature) {
        this.temp = temperature;
    }

    public int getSoc() {
        return soc;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public float getVoltage() {
        return vol;
    }

    public void setVoltage(float voltage) {
        this.vol = voltage;
    }

    public String getTripSign() {
        return tripSign;
    }

    public void setTripSign(String tripSign) {
        this.tripSign = tripSign;
    }
}
