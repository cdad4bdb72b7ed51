/*
 * Describes another device's battery by MAC and name, with SOH, SOC and four status codes all held
 * as strings. The boolean is... methods interpret those codes on each call, while the get...
 * methods return the raw strings unchanged.
 */
package com.dalsatro.bt2000_app.mvp.model;

public class OtherCar {
    private String mac;
    private String batteryName;
    private String soh;
    private String soc;
    private String sTestStatus;  //电池内部短路，电压异常
    private String bTestStatus;  //电池内部短路，充电异常
    private String cTestStatus;  //充电异常
    private String socStatus; // SOC异常


    public String getBTestStatus() {
        return bTestStatus;
    }

    public String getBatteryName() {
        return batteryName;
    }

    public String getCTestStatus() {
        return cTestStatus;
    }

    public String getMac() {
        return mac;
    }

    public String getSTestStatus() {
        return sTestStatus;
    }

    public String getSoc() {
        return soc;
    }

    public String getSocStatus() {
        return socStatus;
    }

    public String getSoh() {
        return soh;
    }

    public boolean isbTestStatus() {
        // True for "0" or "1" only; any other code, including null, gives false, e.g. "2" gives
        // false.
        return "0".equalsIgnoreCase(bTestStatus) || "1".equalsIgnoreCase(bTestStatus);
    }

    public boolean iscTestStatus() {
        // Only "1" gives true; "0", null or anything else gives false.
        return "1".equalsIgnoreCase(cTestStatus);
    }

    public boolean isSoHStatus() {
        // Parses soh on every call, so null or non-numeric text such as "85%" throws
        // NumberFormatException; e.g. "60" gives true and "59" gives false.
        int intsoh = Integer.parseInt(soh);
        return intsoh >= 60;
    }

    public boolean isSocStatus() {
        // Same rule as isbTestStatus: "0" or "1" is true, everything else false.
        return "0".equalsIgnoreCase(socStatus) || "1".equalsIgnoreCase(socStatus);
    }


    public boolean issTestStatus() {
        return "1".equalsIgnoreCase(sTestStatus);
    }


    public void setBTestStatus(String bTestStatus) {
        this.bTestStatus = bTestStatus;
    }

    public void setBatteryName(String batteryName) {
        this.batteryName = batteryName;
    }

    public void setCTestStatus(String cTestStatus) {
        this.cTestStatus = cTestStatus;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSTestStatus(String sTestStatus) {
        this.sTestStatus = sTestStatus;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public void setSocStatus(String socStatus) {
        this.socStatus = socStatus;
    }

    public void setSoh(String soh) {
        this.soh = soh;
    }
}
