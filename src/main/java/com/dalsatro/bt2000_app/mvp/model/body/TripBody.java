package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * MAC and time range (ms) of trips (also the body of an uploaded trip).
 */
public class TripBody {

    private String mac;
    private long startTimestamp;
    private long endTimestamp;

    public TripBody(String mac, long startTimestamp, long endTimestamp) {
        this.mac = mac;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }
}
