/*
 * Finishes a battery switch when the one-second timer from TripFragment.connectBattery fires: it
 * closes the fragment's loading dialog if shown, stores the chosen battery's MAC as the last
 * connected one, turns auto-connect back on and posts REFRESH_NEW_BATTERY, which TripFragment
 * handles by retitling and syncing trips.
 */
package com.dalsatro.bt2000_app.mvp.view.trip.fragment;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;

import app.time.AppHelper;

import manager.BatteryDataManager;

import io.reactivex.functions.Consumer;

import event.EventBusHelper;

class ConnectTimeoutConsumer implements Consumer<Long> {
    final TripFragment fragment;
    final BatteryInfo info;

    ConnectTimeoutConsumer(TripFragment fragment, BatteryInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void accept(Long aLong) {
        if (fragment.getLoadingDialog() != null && fragment.getLoadingDialog().isShowing()) {
            fragment.getLoadingDialog().dismiss();
        }
        AppHelper.saveLastConnectMac(info.getMac());
        BatteryDataManager.getInstance().setAutoConnect(true);
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
    }
}
