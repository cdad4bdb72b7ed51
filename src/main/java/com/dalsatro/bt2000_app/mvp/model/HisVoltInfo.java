/*
 * Pairs a time value with an integer exception code, both as public mutable fields.
 */
package com.dalsatro.bt2000_app.mvp.model;

public class HisVoltInfo {
    public long time;
    public int exception;
}
