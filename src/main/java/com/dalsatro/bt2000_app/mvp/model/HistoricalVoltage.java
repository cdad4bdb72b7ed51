/*
 * Serializable record of one voltage reading with its time, an integer type and a minimum crank
 * voltage.
 */
package com.dalsatro.bt2000_app.mvp.model;

import java.io.Serializable;

public class HistoricalVoltage implements Serializable {
    private static final long serialVersionUID = 2007L;
    public long time;
    public int type;
    public float voltage;
    public float minCrankVoltage;

}
