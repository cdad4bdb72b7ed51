package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * One day of uploaded history: MAC, day ("yyyy-MM-dd"), voltage/temperature status ("0"/"1") and frequency.
 */
public class HistoryBody {

    private String mac;
    private String recordDate;
    private String voltStatus;
    private String tempStatus;
    private String freq;

    public HistoryBody(String mac, String recordDate, String voltStatus, String tempStatus, String freq) {
        this.mac = mac;
        this.recordDate = recordDate;
        this.voltStatus = voltStatus;
        this.tempStatus = tempStatus;
        this.freq = freq;
    }
}
