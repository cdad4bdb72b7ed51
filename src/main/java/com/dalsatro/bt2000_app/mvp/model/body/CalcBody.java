package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * Parameters of the history-by-month query: MAC and month ("yyyy-MM").
 */
public class CalcBody {

    private String mac;
    private String month;

    public CalcBody(String mac, String month) {
        this.mac = mac;
        this.month = month;
    }
}
