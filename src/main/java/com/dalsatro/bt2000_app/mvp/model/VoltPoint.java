/*
 * Serializable voltage sample with an int index and a long time, filled either through the
 * three-argument constructor or the setters; values are stored as given, with no checks on order
 * or range.
 */
package com.dalsatro.bt2000_app.mvp.model;

import java.io.Serializable;

public class VoltPoint implements Serializable {
    /**
     * Fixed serialVersionUID lets previously serialized instances still deserialize after
     * compatible field changes.
     */
    private static final long serialVersionUID = 2010L;
    private int index;
    private float voltage;

    private long time;

    public VoltPoint() {
    }

    public VoltPoint(int index, float voltage, long time) {
        this.index = index;
        this.voltage = voltage;
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public long getTime() {
        return time;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }
}
