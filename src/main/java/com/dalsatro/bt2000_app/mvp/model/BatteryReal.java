/*
 * Holds the latest live readings reported for one battery, keyed by its MAC. Voltage and charge
 * statuses are kept as decimal strings and turned back into ints on read, with a null or empty
 * value reading as 0. The three test statuses stay as raw strings that the is-methods reduce to
 * booleans. Charge and health are capped at 100 when read, and the temperature string is parsed on
 * each call to judge whether it is below 70.
 */
package com.dalsatro.bt2000_app.mvp.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.io.Serializable;

public class BatteryReal implements Serializable {
    private static final long serialVersionUID = 3002l;
    private String mac;
    private String voltStatus;
    private float voltage;
    private String socStatus;
    private int soc;
    private int life;
    /**
     * Starts at -1, so getSoh returns -1 until setSoh is called. The cap in getSoh limits only the
     * top, so negatives pass through.
     */
    private int soh = -1;
    private String temperature;
    private String otherStatus;
    private String bTestStatus;
    private String cTestStatus;
    private String sTestStatus;
    private long bTestTimestamp;
    private long cTestTimestamp;
    private long sTestTimestamp;
    private boolean upload;
    private long syncTimestamp;

    public BatteryReal() {
    }


    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVoltageStatus() {
        // Returns 0 for null or empty text. Otherwise parseInt throws NumberFormatException on
        // non-numeric text, although the setter and constructor only ever store digits.
        if (TextUtils.isEmpty(this.voltStatus)) {
            return 0;
        }
        return Integer.parseInt(this.voltStatus);
    }

    public void setVoltageStatus(int stutus) {
        this.voltStatus = String.valueOf(stutus);
    }

    public int getPowerStatus() {
        if (TextUtils.isEmpty(this.socStatus)) {
            return 0;
        }
        return Integer.parseInt(this.socStatus);
    }

    public void setPowerStatus(int stutus) {
        this.socStatus = String.valueOf(stutus);
    }

    /**
     * Caps the stored charge on read, so 120 reads as 100. Negative values are returned unchanged.
     */
    public int getRealPower() {
        return Math.min(soc, 100);
    }

    public void setRealPower(int soc) {
        this.soc = soc;
    }

    public float getRealVoltage() {
        return voltage;
    }

    public void setRealVoltage(float voltage) {
        this.voltage = voltage;
    }


    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getOtherStatus() {
        return otherStatus;
    }

    public void setOtherStatus(String otherStatus) {
        this.otherStatus = otherStatus;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    /**
     * True only for exactly "1". A null status gives false, because "1".equalsIgnoreCase(null) is
     * false.
     */
    public boolean isOtherStatus() {
        return "1".equalsIgnoreCase(otherStatus);
    }

    /**
     * Counts both "0" and "1" as true, while the c and s test checks accept only "1". Null gives
     * false.
     */
    public boolean isbTestStatus() {
        return "0".equalsIgnoreCase(bTestStatus) || "1".equalsIgnoreCase(bTestStatus);
    }

    public String getbTestStatus() {
        return bTestStatus;
    }

    public void setbTestStatus(String bTestStatus) {
        this.bTestStatus = bTestStatus;
    }

    public boolean iscTestStatus() {
        return "1".equalsIgnoreCase(cTestStatus);
    }

    public String getcTestStatus() {
        return cTestStatus;
    }

    public void setcTestStatus(String cTestStatus) {
        this.cTestStatus = cTestStatus;
    }

    public boolean issTestStatus() {
        return "1".equalsIgnoreCase(sTestStatus);
    }

    public String getsTestStatus() {
        return sTestStatus;
    }

    public void setsTestStatus(String sTestStatus) {
        this.sTestStatus = sTestStatus;
    }

    public long getbTestTimestamp() {
        return bTestTimestamp;
    }

    public void setbTestTimestamp(long bTestTimestamp) {
        this.bTestTimestamp = bTestTimestamp;
    }

    public long getcTestTimestamp() {
        return cTestTimestamp;
    }

    public void setcTestTimestamp(long cTestTimestamp) {
        this.cTestTimestamp = cTestTimestamp;
    }

    public long getsTestTimestamp() {
        return sTestTimestamp;
    }

    public void setsTestTimestamp(long sTestTimestamp) {
        this.sTestTimestamp = sTestTimestamp;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * Converts both int statuses to decimal strings. Leaves soh at -1, all test statuses null,
     * their timestamps 0 and upload false.
     */
    public BatteryReal(String mac,
                       int voltStatus,
                       float voltage,
                       int socStatus,
                       int soc,
                       int life,
                       String temperature,
                       long syncTimestamp) {
        this.mac = mac;
        this.voltStatus = String.valueOf(voltStatus);
        this.voltage = voltage;
        this.socStatus = String.valueOf(socStatus);
        this.soc = soc;
        this.life = life;
        this.temperature = temperature;
        this.syncTimestamp = syncTimestamp;
    }


    /**
     * Applies the same cap as getRealPower, so a stored 130 reads as 100 and the initial -1 reads
     * as -1.
     */
    public int getSoh() {
        return Math.min(soh, 100);
    }

    public void setSoh(int soh) {
        this.soh = soh;
    }

    public boolean isGoodTem() {
        try {
            // "65" gives true and "70" gives false. Text that is not a whole number, such as
            // "65.5" or null, makes parseInt throw; the error is logged and the method returns
            // false.
            return Integer.parseInt(temperature) < 70;
        } catch (Exception e) {
            LogUtils.i("温度转换异常");
        }
        return false;
    }
}
