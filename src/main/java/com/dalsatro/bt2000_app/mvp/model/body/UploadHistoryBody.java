package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * JSON body of a history upload: the day's header and its records (JSON array).
 */
public class UploadHistoryBody {

    private HistoryBody params;
    private String data;

    public UploadHistoryBody(HistoryBody params, String data) {
        this.params = params;
        this.data = data;
    }
}
