package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * Parameters of the history-by-day query: MAC and day ("yyyy-MM-dd").
 */
public class RecordBody {

    private String mac;
    private String recordDate;

    public RecordBody(String mac, String recordDate) {
        this.mac = mac;
        this.recordDate = recordDate;
    }
}
