/*
 * Records one battery test for a MAC: raw voltage, resistance, charge, health and current, plus a
 * status and a type kept as decimal strings. The is-Selected checks test each reading against a
 * fixed range. The progress methods map readings onto 0 to 100 display scales without clamping, so
 * out-of-range readings can go below 0 or above 100. getCcaProgress also reads the stored
 * BatteryInfo for the same MAC through BatteryDao to choose its divisor.
 */
package com.dalsatro.bt2000_app.mvp.model;

import app.db.BatteryDao;

import app.time.DateFormats;

import java.io.Serializable;

public class BatteryTest implements Serializable {
    private static final long serialVersionUID = 2003l;
    private String mac;
    private float voltage;
    private float resistance;
    private String status;
    private long testTimestamp;
    private int soh;
    private int soc;
    private int electric;
    public String isAuto;
    private int temperature;
    private boolean upload;
    private int mType;


    public BatteryTest() {
    }


    /**
     * soh, 最大 100
     */
    public int getSoh() {
        return Math.min(soh, 100);
    }

    public void setSoh(int soh) {
        this.soh = soh;
    }

    /**
     * soc, 最大 100
     */
    public int getSoc() {
        return Math.min(soc, 100);
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * 原始电压 11 - 16V
     */
    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public int getStatus() {
        // Integer.valueOf throws NumberFormatException while status is null, which is its value
        // after the no-arg constructor until setStatus is called.
        return Integer.valueOf(status);
    }

    public void setStatus(int status) {
        this.status = String.valueOf(status);
    }

    public long getTestTime() {
        return testTimestamp;
    }

    public String getTestTimeCN() {
        return DateFormats.formatYearMonthDash(testTimestamp);
    }

    public String getTestTimeDDCN() {
        return DateFormats.formatIsoDate(testTimestamp);
    }

    public void setTestTime(long testTimestamp) {
        this.testTimestamp = testTimestamp;
    }

    public int getType() {
        // isAuto is public, so any text can be assigned directly. Text that is not a whole number,
        // or null, makes this throw NumberFormatException.
        return Integer.valueOf(isAuto);
    }

    public void setType(int isAuto) {
        this.isAuto = String.valueOf(isAuto);
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public BatteryTest(String mac,
                       float voltage,
                       float resistance,
                       int status,
                       long testTimestamp,
                       int soh,
                       int soc,
                       int electric,
                       int isAuto,
                       int temperature,
                       int mType) {
        this.mac = mac;
        this.voltage = voltage;
        this.resistance = resistance;
        this.status = String.valueOf(status);
        this.testTimestamp = testTimestamp;
        this.soh = soh;
        this.soc = soc;
        this.electric = electric;
        this.isAuto = String.valueOf(isAuto);
        this.temperature = temperature;
        this.mType = mType;
    }


    public boolean isGoodBattery() {
        // Treats status codes 0 and 1 as good. It parses status once for each comparison.
        return getStatus() == 0 || getStatus() == 1;
    }

    public boolean isOuSelected() {
        // Uses an inclusive range from 0 to 20 on the raw resistance.
        return resistance <= 20 && resistance >= 0;
    }

    public boolean isCcaSelected() {
        return isGoodBattery();
    }

    public boolean isVoltageSelected() {
        return voltage >= 11 && voltage <= 16;
    }

    public boolean isSocSelected() {
        // Checks the stored soc, which is not capped, so 101 fails here even though getSoc would
        // report 100.
        return soc >= 60 && soc <= 100;
    }

    public int getVoltageProgress() {
        // Maps 11 to 16 V linearly onto 0 to 100. For example, 12.5 V gives (1.5*100)/5 = 30, 10 V
        // gives -20 and 17 V gives 120.
        return (int) (((getVoltage() - 11) * 100) / 5);
    }

    public int getOuProgress() {
        int p = 0;
        // Resistance above 20 leaves progress at 0. Otherwise lower resistance gives higher
        // progress: 0 gives 100, 10 gives 50, and -2 gives 110.
        if (getResistance() <= 20) {
            p = (int) (((20 - getResistance()) * 100) / 20);
        }
        return p;
    }

    public int getSocProgress() {
        // Uses the capped soc, so 60 gives 0, 80 gives 50 and 100 gives 100. Below 60 the result
        // goes negative, for example 30 gives -75.
        return ((getSoc() - 60) * 100 / 40);
    }

    /**
     * Looks up the battery of this test's MAC on every call and returns 0 when none is stored.
     */
    public int getCcaProgress() {
        BatteryInfo bInfo = BatteryDao.getInstance().getBattery(getMac());
        if(bInfo==null) return 0;
        int p = 0;
        // getStandard parses the stored rating standard, and case 2 is handled as DIN and case 5
        // as IEC. Text that is not a number throws here.
        switch (bInfo.getStandard()){
            case 2://DIN
                // DIN uses a fixed 2000 scale, so a current of 500 gives 25.
                p = getElectric() * 100 / 2000;
                break;
            case 5://IEC
                // IEC uses a fixed 220 scale, so 110 gives 50.
                p = getElectric() * 100 / 220;
                break;
            default:
                // Every other standard divides by the battery's rated size: 450 against 600 gives
                // 75. A size of 0 throws ArithmeticException.
                p = getElectric() * 100 / bInfo.getSize();
                break;
        }
        return p;
    }

}
