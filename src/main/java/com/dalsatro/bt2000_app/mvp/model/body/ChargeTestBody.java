package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * MAC and time range (ms) of charging-system tests.
 */
public class ChargeTestBody {

    private String mac;
    private long startTimestamp;
    private long endTimestamp;

    public ChargeTestBody(String mac, long startTimestamp, long endTimestamp) {
        this.mac = mac;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }
}
