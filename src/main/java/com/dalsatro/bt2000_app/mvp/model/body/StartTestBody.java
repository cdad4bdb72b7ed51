package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * MAC and time range (ms) of cranking tests.
 */
public class StartTestBody {

    private String mac;
    private long startTimestamp;
    private long endTimestamp;

    public StartTestBody(String mac, long startTimestamp, long endTimestamp) {
        this.mac = mac;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }
}
