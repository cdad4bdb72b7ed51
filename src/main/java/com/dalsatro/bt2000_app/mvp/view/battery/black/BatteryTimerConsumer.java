/*
 * Completes a battery switch once the one-second timer in switchBattery fires. It closes the
 * fragment's switch dialog if it is showing, saves the chosen MAC as the last connected one, and
 * re-enables auto-connect. It then posts REFRESH_NEW_BATTERY so the fragment redraws and reloads.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;

import app.time.AppHelper;

import manager.BatteryDataManager;

import io.reactivex.functions.Consumer;

import event.EventBusHelper;

class BatteryTimerConsumer implements Consumer<Long> {
    final BatteryHomeFragment fragment;
    final BatteryInfo info;

    BatteryTimerConsumer(BatteryHomeFragment fragment, BatteryInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        if (BatteryHomeFragment.getLoadingDialog(fragment) != null && BatteryHomeFragment.getLoadingDialog(fragment).isShowing()) {
            BatteryHomeFragment.getLoadingDialog(fragment).dismiss();
        }
        // The MAC is saved before auto-connect is turned back on.
        AppHelper.saveLastConnectMac(info.getMac());
        BatteryDataManager.getInstance().setAutoConnect(true);
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
    }
}
