/*
 * Records one charging-system test: no-load, load and ripple voltages plus a status kept as a
 * decimal string. The Standard checks test each voltage against a fixed window. The progress
 * methods map each voltage onto a 0 to 100 display scale: the two charging voltages use a
 * three-segment scale and ripple uses a linear one.
 */
package com.dalsatro.bt2000_app.mvp.model;

import app.time.DateFormats;

import java.io.Serializable;

public class ChargeTest implements Serializable {
    private static final long serialVersionUID = 2005l;
    private String mac;
    private String status;
    private float noloadVolt;
    private float loadVolt;
    private float rippleVolt;
    private long testTimestamp;
    private boolean upload;

    public ChargeTest() {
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

    public float getNoLoadVolt() {
        return noloadVolt;
    }

    public void setNoLoadVolt(float noloadVolt) {
        this.noloadVolt = noloadVolt;
    }

    public float getLoadVolt() {
        return loadVolt;
    }

    public void setLoadVolt(float loadVolt) {
        this.loadVolt = loadVolt;
    }

    public float getRipVolt() {
        return rippleVolt;
    }

    public void setRipVolt(float rippleVolt) {
        this.rippleVolt = rippleVolt;
    }

    public long getTestTime() {
        return testTimestamp;
    }

    public String getTestTimeCN() {
        return DateFormats.formatYearMonthDash(testTimestamp);
    }

    public void setTestTime(long testTimestamp) {
        this.testTimestamp = testTimestamp;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }




    public ChargeTest(String mac,
                       int status,
                       float noloadVolt,
                       float loadVolt,
                       float rippleVolt,
                       long testTimestamp) {
        this.mac = mac;
        this.status = String.valueOf(status);
        this.noloadVolt = noloadVolt;
        this.loadVolt = loadVolt;
        this.rippleVolt = rippleVolt;
        this.testTimestamp = testTimestamp;
    }


    public boolean isStatusOK() {
        // Only status code 1 counts as OK.
        return getStatus() == 1;
    }

    public boolean isNoLoadVoltStandard() {
        // Uses an inclusive window of 13.5 to 14.7 V, matching the middle segment of the progress
        // scale.
        return noloadVolt>=13.5&&noloadVolt<=14.7;
    }

    public boolean isLoadVoltStandard() {
        return loadVolt>=13.5&&loadVolt<=14.7;
    }

    public boolean isRipVoltStandard() {
        // Accepts ripple from 0 to 200 inclusive, which is two thirds of the 300 full scale in
        // getRipVoltProgress.
        return rippleVolt>=0&&rippleVolt<=200;
    }

    /**
     * 13.5V 以下 为0%-60%
     * 13.5V-14.7V 为60%-80%
     * 14.7V-16V 为80%-100%
     */
    public int getNoLoadVoltProgress() {
        double progress = 0;
        // For example, 12 V gives 12/13.5*60 = 53.3, 14.1 V gives 60+0.6/1.2*20 = 70, and 15.35 V
        // gives 80+0.65/1.3*20 = 90. Nothing is clamped, so 17 V gives 115. The cast truncates.
        if(noloadVolt<=13.5){
            progress = (noloadVolt/13.5)*0.6*100;
        }else  if(noloadVolt<=14.7){
            progress = 60+((noloadVolt-13.5)/(14.7-13.5))*100*0.2;
        }else  {
            progress = 80+((noloadVolt-14.7)/(16.0-14.7))*100*0.2;
        }

        return (int) (progress);
    }

    /**
     * Uses exactly the same three-segment scale as getNoLoadVoltProgress, applied to loadVolt.
     */
    public int getLoadVoltProgress() {
        double progress = 0;
        if(loadVolt<=13.5){
            progress = (loadVolt/13.5)*0.6*100;
        }else  if(loadVolt<=14.7){
            progress = 60+((loadVolt-13.5)/(14.7-13.5))*100*0.2;
        }else  {
            progress = 80+((loadVolt-14.7)/(16.0-14.7))*100*0.2;
        }

        return (int) (progress);
    }

    public int getRipVoltProgress() {
        // Maps 0 to 300 linearly onto 0 to 100 and rounds up. For example, 100 gives 33.3, which
        // becomes 34, and 200 gives 66.7, which becomes 67.
        return (int) Math.ceil(rippleVolt*100/300);
    }
}
