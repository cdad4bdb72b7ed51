/*
 * Carries one battery test to the server: the battery MAC and test time with the test's readings
 * and flags, all fixed by the eleven-argument constructor because no setters are present.
 */
package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * An uploaded battery test.
 */
public class UploadBatteryTestBody {

    private String mac;
    private long testTimestamp;
    private float voltage;
    private float resistance;
    private int electric;
    private int soh;
    private int soc;
    private int temperature;
    private int status;
    private String isAuto;
    private int mType;

    /**
     * Several parameters are positional and share a type, so swapping soh and soc, or electric and
     * temperature, compiles without warning.
     */
    public UploadBatteryTestBody(String mac, long testTimestamp, float voltage, float resistance, int electric,
                                 int soh, int soc, int temperature, int status, String isAuto, int mType) {
        this.mac = mac;
        this.testTimestamp = testTimestamp;
        this.voltage = voltage;
        this.resistance = resistance;
        this.electric = electric;
        this.soh = soh;
        this.soc = soc;
        this.temperature = temperature;
        this.status = status;
        this.isAuto = isAuto;
        this.mType = mType;
    }
}
