/*
 * Holds one charging-system test for upload: the battery MAC, the test time, the loaded, no-load
 * and ripple voltages, and a status code, set only by the constructor.
 */
package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * An uploaded charging-system test.
 */
public class ChargeBody {

    private String mac;
    private long testTimestamp;
    private float loadVolt;
    private float noloadVolt;
    private float rippleVolt;
    private int status;

    public ChargeBody(String mac, long testTimestamp, float loadVolt, float noloadVolt, float rippleVolt, int status) {
        this.mac = mac;
        this.testTimestamp = testTimestamp;
        this.loadVolt = loadVolt;
        this.noloadVolt = noloadVolt;
        this.rippleVolt = rippleVolt;
        this.status = status;
    }
}
