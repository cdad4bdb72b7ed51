/*
 * Pairs a device MAC with a sync timestamp; the fields are package-private, so classes in this
 * package can also read them without the accessors.
 */
package com.dalsatro.bt2000_app.mvp.model;

public class SyncTimeBean {
    long syncTimestamp;
    String mac;

    public String getMac() {
        return mac;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }
}
