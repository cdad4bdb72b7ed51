/*
 * Single-method callback that receives a BatteryInfo, so a lambda can implement it.
 */
package com.dalsatro.bt2000_app.mvp.model;

public interface SelectedBatteryInfo {
    void select(BatteryInfo batteryInfo);
}
