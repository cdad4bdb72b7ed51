package com.dalsatro.bt2000_app.mvp.model.response;

/**
 * A firmware version the server offers: version, download address and file type.
 */
public class UpgradeRespo {

    public String vm;
    public String url;
    public String fileType;
}
