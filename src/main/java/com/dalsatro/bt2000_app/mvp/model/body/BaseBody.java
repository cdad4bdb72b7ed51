package com.dalsatro.bt2000_app.mvp.model.body;

/**
 * JSON request body that wraps the endpoint's parameters: {"params": {...}}.
 */
public class BaseBody {

    private Object params;

    public BaseBody(Object params) {
        this.params = params;
    }
}
