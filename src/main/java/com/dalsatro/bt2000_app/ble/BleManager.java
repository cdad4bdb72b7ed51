/*
 * Process-wide holder for at most one current BleConnection, created lazily through double-checked
 * locking on the volatile sInstance. connect builds a new connection for a device and starts it,
 * while the other methods forward to the current connection and return false, an empty address or
 * nothing when there is none. release tears the connection down and drops the singleton, so the
 * next getInstance creates a fresh manager.
 */
package com.dalsatro.bt2000_app.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dalsatro.bt2000_app.app.MyApp;

import java.io.File;

import update.FileUpdateListener;
import upgrade.ble.FirmwareUpgrader;

public class BleManager {

    private static volatile BleManager sInstance;
    private BleConnection connection;

    private BleManager() {
    }

    public static BleManager getInstance() {
        if (sInstance == null) {
            synchronized (BleManager.class) {
                if (sInstance == null)
                    sInstance = new BleManager();
            }
        }
        return sInstance;
    }

    private boolean sendBytes(byte[] data) {
        // false when there is no connection. Read once, as release() may clear it meanwhile.
        BleConnection connection = this.connection;
        return connection != null && connection.sendCommand(data);
    }

    public void connect(BluetoothDevice device, BleConnection.GattListener gattListener) {
        // Each call creates a new BleConnection and overwrites the stored reference.
        connection = new BleConnection(device);
        connection.setGattListener(gattListener);
        connection.connect(MyApp.getContext());
    }

    public void reconnect() {
        if (connection != null)
            connection.reconnect();
    }

    public void stopUpdate() {
        if (this.connection != null)
            connection.stopUpdate();
    }

    public void disconnect() {
        if (connection != null)
            connection.disconnect();
    }

    public BleConnection getConnection() {
        return connection;
    }

    public String getAddress() {
        return connection != null ? connection.getAddress() : "";
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isOtaMode() {
        return connection != null && connection.isOtaMode;
    }

    public void release() {
        if (connection != null) {
            connection.release();
            connection = null;
        }
        // Clearing sInstance makes the next getInstance build a new manager with no connection.
        sInstance = null;
    }

    // 指令处理
    public void sendAsync(final byte[] bytes) {
        // sendCommand sleeps 50 ms, plus 500 ms per retry, so calls from the main thread are moved
        // to a new thread; the send result is discarded either way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 如果是在主线程(UI)中,创建新的后台线程发布消息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BleManager.this.sendBytes(bytes);
                }
            }).start();
        } else {
            sendBytes(bytes);
        }
    }

    public boolean sendOadCommand(byte[] data) {
        // Unlike sendAsync this runs on the caller's thread, including its 50 ms sleep.
        return connection != null && connection.sendOadCommand(data);
    }

    public void startOta(File firmware, FirmwareUpgrader.UpgradeListener upgradeListener, FileUpdateListener updateListener) {
        if (connection != null)
            connection.startOta(firmware, upgradeListener, updateListener);
    }
}
