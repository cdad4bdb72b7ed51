/*
 * Holds one real-time battery reading for upload: the MAC and sync time, with voltage and charge
 * each paired with a status code, set only by the constructor.
 */
package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * An uploaded real-time reading.
 */
public class UploadRealBody {

    private String mac;
    private float voltage;
    private int voltStatus;
    private int soc;
    private int socStatus;
    /**
     * Temperature is the only reading stored as a String, so the caller decides its text format.
     */
    private String temperature;
    private int life;
    private long syncTimestamp;

    public UploadRealBody(String mac, float voltage, int voltStatus, int soc, int socStatus, String temperature,
                          int life, long syncTimestamp) {
        this.mac = mac;
        this.voltage = voltage;
        this.voltStatus = voltStatus;
        this.soc = soc;
        this.socStatus = socStatus;
        this.temperature = temperature;
        this.life = life;
        this.syncTimestamp = syncTimestamp;
    }
}
