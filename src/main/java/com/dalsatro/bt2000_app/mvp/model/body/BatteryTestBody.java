package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * MAC and time range (ms) of battery tests.
 */
public class BatteryTestBody {

    private String mac;
    private long startTimestamp;
    private long endTimestamp;

    public BatteryTestBody(String mac, long startTimestamp, long endTimestamp) {
        this.mac = mac;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }
}
