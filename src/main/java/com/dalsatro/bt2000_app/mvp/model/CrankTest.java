/*
 * Records one crank test: the minimum voltage, the crank duration, a status kept as a decimal
 * string, and the sampled voltage curve. The curve is stored as JSON text in data, written by Gson
 * in the constructor and parsed again on each getVoltageList call. getPointFList turns the parsed
 * samples into chart points, and the progress methods map duration and voltage onto 0 to 100
 * scales.
 */
package com.dalsatro.bt2000_app.mvp.model;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.time.DateFormats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrankTest implements Serializable {
    private static final long serialVersionUID = 2006l;
    private String mac;
    private String status;
    private float voltage;
    private int duration;
    private long testTimestamp;
    private String data;
    private boolean upload;

    public CrankTest() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getStatus() {
        // Throws NumberFormatException while status is null, which is its value after the no-arg
        // constructor until setStatus is called.
        return Integer.valueOf(status);
    }

    public void setStatus(int status) {
        this.status = String.valueOf(status);
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public int getCrankTime() {
        return duration;
    }

    public void setCrankTime(int duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return testTimestamp;
    }

    public String getTestTimeCN() {
        return DateFormats.formatYearMonthDash(testTimestamp);
    }

    public void setStartTime(long testTimestamp) {
        this.testTimestamp = testTimestamp;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getData() {
        return data;
    }

    public List<PointF> getPointFList() {
        List<PointF> list = new ArrayList<>();
        List<Float> voltageList = getVoltageList();
        // Gson returns null for null or empty JSON text, and that case yields an empty list rather
        // than null.
        if(voltageList==null||voltageList.size()==0){
            return list;
        }

        int time;
        for (int i = 0; i < voltageList.size(); i++) {
            time = i+1;
            // The x value is 0.01 times the one-based index, so the first sample sits at 0.01 and
            // the hundredth at 1.0.
            PointF pointF = new PointF((float)(0.01*time), voltageList.get(i));
            list.add(pointF);
        }
        return list;
    }

    public List<Float> getVoltageList() {
        // Builds a fresh list on every call, so changes to the returned list never reach data.
        return new Gson().fromJson(data, new TypeToken<List<Float>>() {
        }.getType());
    }

    public CrankTest(String mac,
                     int status,
                     float voltage,
                     int duration,
                     long testTimestamp,
                     List<Float> data) {
        this.mac = mac;
        this.status = String.valueOf(status);
        this.voltage = voltage;
        this.duration = duration;
        this.testTimestamp = testTimestamp;
        // Stores the list as JSON array text. A null list is stored as "null", which
        // getVoltageList parses back to null.
        this.data = new Gson().toJson(data);
    }


    public boolean isStatusOK() {
        return getStatus() == 1;
    }

    public boolean isVoltageSelected() {
        return voltage >= 9.6 && voltage <= 16.0f;
    }

    public boolean isCrankTimeSelected() {
        // Accepts 0 to 6000 inclusive, the range that getCrankTimeProgress divides by 1000 into
        // its 0 to 6 scale.
        return duration >= 0 && duration <= 6000;
    }

    /**
     * 0-6s 映射到 100-0
     */
    public int getCrankTimeProgress() {
        // For example, 1500 gives 100-25 = 75 and 6000 gives 0. Durations above 6000 give negative
        // values.
        return 100 - (int) (duration / 1000f * 100 / 6f);
    }

    /**
     * 9.6V-16V 映射到 0-100
     */
    public int getVoltageProgress() {
        // For example, 12.8 V gives 3.2*100/6.4 = 50. Values below 9.6 V go negative and are not
        // clamped.
        return (int) ((getVoltage() - 9.6) * 100 / 6.4);
    }

}
