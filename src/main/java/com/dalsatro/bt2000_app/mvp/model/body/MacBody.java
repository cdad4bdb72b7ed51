package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * Parameters naming one battery by its MAC.
 */
public class MacBody {

    private String mac;

    public MacBody(String mac) {
        this.mac = mac;
    }
}
