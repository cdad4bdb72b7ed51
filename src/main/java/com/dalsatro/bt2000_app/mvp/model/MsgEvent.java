package com.dalsatro.bt2000_app.mvp.model;

/**
 * An event on the bus: a code from {@link Events} and its payload.
 */
public class MsgEvent<T> {

    public int type;
    public T data;

    public MsgEvent(int type) {
        this.type = type;
    }

    public MsgEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
