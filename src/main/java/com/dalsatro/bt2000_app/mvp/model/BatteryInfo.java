/*
 * Describes one registered battery, identified by its MAC. The type, rated capacity and rating
 * standard are stored as decimal strings: the int setters format them with String.valueOf and the
 * int getters parse them back. Two records are equal when their MACs match, whatever their other
 * fields hold.
 */
package com.dalsatro.bt2000_app.mvp.model;

import java.io.Serializable;

public class BatteryInfo implements Serializable {
    private static final long serialVersionUID = 2001l;
    public String mac;
    public String batteryName;
    public String batteryType;
    public String ratedCap;
    public String ratedSys;
    public long buyTimestamp;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final BatteryInfo dataBean = (BatteryInfo) o;
        // Compares only the MACs, ignoring case, so "AA:BB" equals "aa:bb". The left-hand record's
        // mac must be non-null.
        return mac.equalsIgnoreCase(dataBean.mac);
    }


    public String getMac() {
        return mac;
    }

    public String getName() {
        return batteryName;
    }

    public int getSize() {
        // Integer.valueOf throws NumberFormatException when ratedCap is null or not a whole number
        // such as "600.5". Values written through setSize always parse.
        return Integer.valueOf(ratedCap);
    }

    public int getStandard() {
        // BatteryTest.getCcaProgress branches on this value, using 2 for DIN and 5 for IEC.
        return Integer.valueOf(ratedSys);
    }

    public long getTime() {
        return buyTimestamp;
    }

    public int getType() {
        return Integer.valueOf(batteryType);
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String batteryName) {
        this.batteryName = batteryName;
    }

    public void setSize(int ratedCap) {
        this.ratedCap = String.valueOf(ratedCap);
    }

    public void setStandard(int ratedSys) {
        this.ratedSys = String.valueOf(ratedSys);
    }

    public void setTime(long buyTimestamp) {
        this.buyTimestamp = buyTimestamp;
    }

    public void setType(int batteryType) {
        this.batteryType = String.valueOf(batteryType);
    }
}
