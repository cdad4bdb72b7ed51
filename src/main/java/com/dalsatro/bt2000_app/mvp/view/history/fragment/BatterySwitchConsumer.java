/*
 * Finishes a battery switch on the main thread once the one-second timer started by
 * HistoryFragment.selectBattery fires. It closes the fragment's loading dialog and saves the
 * chosen battery's MAC as the last connected one. It then turns auto-connect back on, broadcasts
 * the new battery and redraws the fragment's title.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;

import app.time.AppHelper;

import manager.BatteryDataManager;

import io.reactivex.functions.Consumer;

import event.EventBusHelper;

class BatterySwitchConsumer implements Consumer<Long> {
    final HistoryFragment fragment;
    final BatteryInfo info;

    BatterySwitchConsumer(HistoryFragment fragment, BatteryInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void accept(Long aLong) {
        if (HistoryFragment.getLoadingDialog(fragment) != null && HistoryFragment.getLoadingDialog(fragment).isShowing()) {
            HistoryFragment.getLoadingDialog(fragment).dismiss();
        }
        AppHelper.saveLastConnectMac(info.getMac());
        // Turned back on here because selectBattery switched auto-connect off before
        // disconnecting.
        BatteryDataManager.getInstance().setAutoConnect(true);
        EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
        HistoryFragment.updateBatteryOf(fragment, info);
    }
}
