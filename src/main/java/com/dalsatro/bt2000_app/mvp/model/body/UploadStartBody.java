package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * JSON body of a cranking-test upload: the test and its waveform (JSON float array).
 */
public class UploadStartBody {

    private StartBody params;
    private String data;

    public UploadStartBody(StartBody params, String data) {
        this.params = params;
        this.data = data;
    }
}
