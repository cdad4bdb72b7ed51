package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * An uploaded cranking test (its waveform travels beside it in UploadStartBody).
 */
public class StartBody {

    private String mac;
    private float voltage;
    private int duration;
    private long testTimestamp;
    private int status;

    public StartBody(String mac, float voltage, int duration, long testTimestamp, int status) {
        this.mac = mac;
        this.voltage = voltage;
        this.duration = duration;
        this.testTimestamp = testTimestamp;
        this.status = status;
    }
}
