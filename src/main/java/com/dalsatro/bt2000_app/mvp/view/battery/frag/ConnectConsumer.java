/*
 * Finishes a device switch that BatteryFragment.connectDevice started. It runs when the one-second
 * timer fires on the main thread. It closes the switching dialog, saves the chosen MAC, turns
 * auto-connect back on so BatteryDataManager can reach the new device, posts REFRESH_NEW_BATTERY
 * and updates the fragment's header. It holds the fragment directly, so the fragment must dispose
 * the timer before its views go away.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;

import app.time.AppHelper;

import manager.BatteryDataManager;

import io.reactivex.functions.Consumer;

import event.EventBusHelper;

class ConnectConsumer implements Consumer<Long> {
    final BatteryFragment fragment;
    final BatteryInfo info;

    ConnectConsumer(BatteryFragment fragment, BatteryInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void accept(Long aLong) {

        // The dialog is read through the fragment's accessor and may be null or already closed, so
        // it is checked before dismissing.
        if (BatteryFragment.getLoadingDialog(fragment) != null && BatteryFragment.getLoadingDialog(fragment).isShowing()) {
            BatteryFragment.getLoadingDialog(fragment).dismiss();
        }

        // The MAC is saved before auto-connect is turned on, so the reconnect targets the newly
        // chosen device rather than the previous one.
        AppHelper.saveLastConnectMac(info.getMac());
        BatteryDataManager.getInstance().setAutoConnect(true);

        //通知连接上所选中的设备
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));


        //显示
        BatteryFragment.showInfo(fragment, info);
    }
}
