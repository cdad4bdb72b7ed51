/*
 * Manages one GATT link to a single BLE device and acts as its own BluetoothGattCallback.
 * connect() starts the link with an 8 s timeout. The main-looper GattHandler then chains several
 * steps: service discovery, detection of the OAD service (ffc0) or the legacy upgrade service
 * (fee0), and setup of the command service (fff0), after which connected is true and the listener
 * gets state 100. Commands go encrypted to fff3 through sendWithRetry, and upgrade data goes to
 * ffc1/ffc2 or in payload-sized chunks to fee1, whose replies are fetched by a 300 ms read-polling
 * timer. Teardown paths routed through onConnectionStateChange (a real disconnect, the timeout via
 * reconnect, and connectFailedTask) end in MSG_DISCONNECTED, which clears pending messages and
 * reports -99.
 */
package com.dalsatro.bt2000_app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;

import utils.CryptoUtils;
import update.FileUpdateListener;
import update.FileUpdater;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import upgrade.ble.FirmwareUpgrader;

@SuppressLint("MissingPermission")
public class BleConnection extends BluetoothGattCallback {

    /**
     * Set while checking services: true when the legacy fee0 service is found, false when the ffc0
     * OAD service is found, and left unchanged when neither exists; startOta uses it to choose
     * FileUpdater or FirmwareUpgrader.
     */
    public boolean isOtaMode;
    /**
     * Becomes true only in MSG_INIT_RW once the fff0 service is found, and false again when
     * MSG_DISCONNECTED is handled; each write path below refuses to write while it is false.
     */
    private boolean connected;
    /**
     * Assigned by connect(); closeGatt closes it but keeps the reference, so a non-null gatt alone
     * does not show the link is usable.
     */
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private FirmwareUpgrader otaUpdater;
    private FileUpdater fileUpdater;
    /**
     * Built on the main looper, so every connection step and timeout runs on the main thread
     * whichever thread the GATT callbacks arrive on.
     */
    private GattHandler handler;
    private BluetoothGattCharacteristic notifyCharacteristic;
    // Command发送数据
    private BluetoothGattCharacteristic commandCharacteristic;
    // 旧升级接收数据
    private BluetoothGattCharacteristic legacyCharacteristic;
    // 新升级接收数据
    private BluetoothGattCharacteristic oadAskCharacteristic;
    // 新升级发送数据
    private BluetoothGattCharacteristic oadWriteCharacteristic;
    /**
     * OAD service (ffc0) and its two characteristics: ffc1 is both notified and written by
     * sendOadCommand, and ffc2 takes the image blocks (sendOadBlock).
     */
    String oadServiceUuid = "f000ffc0-0451-4000-b000-000000000000";
    String oadNotifyUuid = "f000ffc1-0451-4000-b000-000000000000";
    String oadWriteUuid = "f000ffc2-0451-4000-b000-000000000000";
    /**
     * Legacy upgrade service fee0 with characteristic fee1, which writeChunk writes and the
     * polling timer reads.
     */
    String legacyServiceUuid = "0000fee0-0000-1000-8000-00805f9b34fb";
    String legacyReadUuid = "0000fee1-0000-1000-8000-00805f9b34fb";
    /**
     * Command service fff0: fff4 is notified and fff3 takes the encrypted commands from
     * sendWithRetry.
     */
    String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    String notifyUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
    String writeUuid = "0000fff3-0000-1000-8000-00805f9b34fb";
    private String address;
    /**
     * A single reference shared by startReadPolling and writeChunk, both of which assign it;
     * disconnect, release, stopReadPolling, the timer itself and onCharacteristicRead dispose it.
     */
    private Disposable readTimer;
    private ReadListener dataListener;
    private GattListener gattListener;
    /**
     * Feeds a fake STATE_DISCONNECTED into our own callback, which closes gatt and reports -99
     * through onConnectionStateChanged.
     */
    private final Runnable connectFailedTask = new Runnable() {
        @Override
        public void run() {
            onConnectionStateChange(gatt, 2, BluetoothProfile.STATE_DISCONNECTED);
        }
    };

    /**
     * Bytes per write chunk; 20 is the default ATT MTU of 23 minus the 3-byte header, and
     * onMtuChanged replaces it after a negotiated MTU.
     */
    private int payloadSize = 20;

    private int attOverhead = 3;
    /**
     * Counts resends of the current command across the recursive calls of sendWithRetry; reset to
     * 0 on a successful write or after giving up.
     */
    private int retryCount = 0;

    /**
     * The address is read once here and drives equals, hashCode and every listener report.
     */
    public BleConnection(BluetoothDevice device) {
        this.device = device;
        this.address = device.getAddress();
        handler = new GattHandler(Looper.getMainLooper());
    }

    /**
     * 启用指定characteristic的notification
     *
     * @param characteristic gatt服务中的characteristic
     */
    private void enableNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Only the client configuration descriptor (0x2902) gets ENABLE_NOTIFICATION_VALUE. Write
        // results are not checked.
        if (gatt.setCharacteristicNotification(characteristic, enabled)) {
            // 向ccc中写入ENABLE_NOTIFICATION_VALUE，开启该characteristic的notification
            List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
            if (descriptorList != null && descriptorList.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptorList) {
                    if (!UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid())) continue;
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Sleeps delayMs on the calling thread, encrypts with CryptoUtils, then writes to fff3. If the
     * stack refuses the write, it calls itself with a 500 ms delay while retryCount is below 3, so
     * there are at most 4 attempts; after the fourth refusal it resets retryCount and disconnects.
     * Any call whose own first write was refused returns false, whatever the nested retries yield.
     */
    private boolean sendWithRetry(byte[] data, long delayMs) {
        // 发送加密
        byte[] newData = null;
        try {
            // The sleep comes before the state checks, so even a call on a dropped link blocks for
            // delayMs.
            Thread.sleep(delayMs);
            newData = CryptoUtils.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("AESUtil 加密失败");
        }
        if (gatt == null) {
            LogUtils.d("BleBluetooth.class", "mBleGatt == null");
            return false;
        }
        if (!connected) {
            LogUtils.d("BleBluetooth.class", "Ble is not connected");
            return false;
        }
        if (commandCharacteristic == null) {
            LogUtils.d("BleBluetooth.class", "mGattCharacteristic == null");
            return false;
        }
        commandCharacteristic.setValue(newData);
        boolean result = gatt.writeCharacteristic(commandCharacteristic);

        if (!result) {
            if (retryCount != 3) {
                // 递归发送
                retryCount += 1;
                LogUtils.d(String.format(Locale.ENGLISH, "------重新发送指令:" + ConvertUtils.bytes2HexString(data) + " 第%d次重发", retryCount));
                sendWithRetry(data, 500);
                return false;
            } else {
                LogUtils.d(String.format(Locale.ENGLISH, "------%d次发送失败,断开连接", retryCount));
                retryCount = 0;
                disconnect();
            }
        } else {
            retryCount = 0;
        }

        LogUtils.d("sendCommand 加密前:" + ConvertUtils.bytes2HexString(data) + " result:" + result);
        return result;
    }

    /**
     * Synchronized like connect and disconnect, so closing from a callback thread does not
     * interleave with them.
     */
    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
    }

    /**
     * Writes raw, unencrypted bytes to ffc1 after a fixed 50 ms pause on the calling thread, with
     * no retry; the result only says whether the stack accepted the write.
     */
    public boolean sendOadCommand(byte[] data) {
        try {
            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gatt == null) {
            LogUtils.d("BleBluetooth.class", "mBleGatt == null");
            return false;
        }

        if (!connected) {
            LogUtils.d("BleBluetooth.class", "Ble is not connected");
            return false;
        }
        if (oadAskCharacteristic == null) {
            LogUtils.d("BleBluetooth.class", "mOldOADASKCharacter == null");
            return false;
        }
        oadAskCharacteristic.setValue(data);
        boolean result = gatt.writeCharacteristic(oadAskCharacteristic);
        LogUtils.d("Send cmd(固件升级): " + ConvertUtils.bytes2HexString(data) + " result:" + result);
        return result;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Writes one raw block to ffc2 with no delay or retry; true only means the write was
     * initiated.
     */
    public boolean sendOadBlock(byte[] data) {
        if (gatt == null) {
            LogUtils.d("BleBluetooth.class", "mBleGatt == null");
            return false;
        }
        if (!connected) {
            LogUtils.d("BleBluetooth.class", "Ble is not connected");
            return false;
        }
        if (oadWriteCharacteristic == null) {
            LogUtils.d("BleBluetooth.class", "mOldOADWCharacter == null");
            return false;
        }
        LogUtils.d("BleBluetooth.class", "Mac:" + device.getAddress() + " Send cmd(固件升级-发送连接参数的): " + ConvertUtils.bytes2HexString(data));
        oadWriteCharacteristic.setValue(data);
        return gatt.writeCharacteristic(oadWriteCharacteristic);
    }

    /**
     * Reads fee1 once at once, then every 300 ms on an io thread while connected. The timer
     * disposes itself once connected turns false, and onCharacteristicRead disposes it when a
     * reply other than empty or FF00 arrives.
     */
    public void startReadPolling() {
        gatt.readCharacteristic(legacyCharacteristic);
        readTimer = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isConnected()) {
                            gatt.readCharacteristic(legacyCharacteristic);
                        } else {
                            if (readTimer != null) {
                                //取消定时任务
                                readTimer.dispose();
                            }
                        }
                    }
                });
    }

    /** Cancel the read polling timer */
    public void stopReadPolling() {
        if (readTimer != null) {
            readTimer.dispose();
        }
    }

    /**
     * The outcome arrives in onMtuChanged, which resizes payloadSize; nothing happens without a
     * gatt.
     */
    public void requestMtu(int mtu) {
        if (gatt != null) {
            gatt.requestMtu(mtu);
        }
    }

    public void setDataListener(ReadListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setGattListener(GattListener gattListener) {
        this.gattListener = gattListener;
    }

    /**
     * A null firmware is ignored. A device with the legacy fee0 service gets a FileUpdater, any
     * other a FirmwareUpgrader; each is kept in a field so stopUpdate can cancel it.
     */
    public void startOta(final File firmware, final FirmwareUpgrader.UpgradeListener upgradeListener, final FileUpdateListener updateListener) {
        if (firmware == null)
            return;
        if (isOtaMode) {
            fileUpdater = FileUpdater.create(this);
            fileUpdater.start(firmware, updateListener);
        } else {
            otaUpdater = FirmwareUpgrader.create(this);
            otaUpdater.setListener(upgradeListener).loadFirmware(firmware);
        }
    }

    /** Write chunk data to characteristic */
    public synchronized int writeData(@NonNull byte[] data, int maxLen) {
        // Splits the first min(maxLen, data.length) bytes into payloadSize chunks written to fee1
        // through writeChunk, pausing 10 ms before each full chunk and 20 ms before the tail.
        // Returns -1 without gatt, 0 for empty data or maxLen 0, and otherwise the number of bytes
        // whose writes were accepted.
        if (gatt == null)
            return -1;
        if (data.length == 0 || maxLen == 0) {// 0也无数据
            return 0;
        }
        // 带写入的 总字节数
        int totalWriteSize = 0;

        int payloadSize = getPayloadSize();
        // Example with payloadSize 20, 45 bytes and maxLen 100: writeMax is 45, packetCount 2
        // covers bytes 0-39, and finalSize 5 sends bytes 40-44, returning 45 when all writes
        // succeed.
        int writeMax = Math.min(maxLen, data.length);
        // write to the characteristic without response
        int packetCount = writeMax / payloadSize;//数据包数量
        int failCount = 0;
        for (int i = 0; i < packetCount; i++) {
            byte[] split = new byte[payloadSize];
            System.arraycopy(data, i * payloadSize, split, 0, payloadSize);

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean writeChunk = writeChunk(split, false);

            if (!writeChunk) {
                // Stepping i back resends the same chunk instead of skipping it; since a success
                // resets failCount, 500 refusals in a row end the call with the bytes sent so far.
                i--;
                failCount++;
                if (failCount == 500) {
                    return totalWriteSize;
                } else {
                    LogUtils.d("continue:" + failCount);
                }
            } else {
                failCount = 0;
                totalWriteSize += payloadSize;
                // This break can only fire on the last full chunk, where the loop ends anyway.
                if (!(i == packetCount - 1 && data.length % payloadSize == 0)) {
                    continue;
                }
                break;
            }
        }
        // The tail is written once with no retry, so a refused tail is simply left out of the
        // returned total.
        int finalSize = writeMax % payloadSize;
        byte[] finalData = new byte[finalSize];
        if (finalSize != 0) {//最后包不是满包, 发完
            System.arraycopy(data, packetCount * payloadSize, finalData, 0, finalSize);

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean writeChunk = writeChunk(finalData, false);

            if (writeChunk) {
                LogUtils.d("final write " + finalSize);
                totalWriteSize += finalSize;
            }
        }
        return totalWriteSize;
    }

    /** This method is used to send command */
    public boolean sendCommand(byte[] data) {
        // Commands go through encryption and retry, with a 50 ms lead-in delay on the calling
        // thread.
        return sendWithRetry(data, 50);
    }

    /** Internal method to write data */
    public boolean writeChunk(byte[] data, boolean enableRead) {
        // Writes raw bytes to fee1. With enableRead and an accepted write it starts a 300 ms
        // polling timer like startReadPolling's, but without the immediate first read.
        if (gatt == null) {
            LogUtils.d("BleBluetooth.class", "mBleGatt == null");
            return false;
        }
        if (legacyCharacteristic == null) {
            LogUtils.d("BleBluetooth.class", "mWCharacter = null");
            return false;
        }
        if (!connected) {
            LogUtils.d("BleBluetooth.class", "Ble is not connected");
            return false;
        }
        legacyCharacteristic.setValue(data);
        boolean result = gatt.writeCharacteristic(legacyCharacteristic);

        LogUtils.d("升级发送 " + ConvertUtils.bytes2HexString(data) + " 结果:" + result);
        if (enableRead && result) {
            readTimer = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (isConnected()) {
                                gatt.readCharacteristic(legacyCharacteristic);
                            } else {
                                if (readTimer != null) {
                                    //取消定时任务
                                    readTimer.dispose();
                                }
                            }
                        }
                    });
        }
        return result;
    }

    /** Connect to gatt server on device */
    public synchronized void connect(Context context) {
        // autoConnect is false, so a direct connection is attempted; MSG_CONNECTING, due 8 s
        // later, is the timeout, and any connection state change or disconnect() removes it.
        gatt = device.connectGatt(context,
                false,
                this);
        handler.sendEmptyMessageDelayed(GattHandler.MSG_CONNECTING, 8000);
    }

    /** Reconnect to the target device */
    public void reconnect() {
        // 如果要新连接, 那么必须要断开之前的
        disconnect();
        // No new connect is issued here: 1 s later connectFailedTask pushes a synthetic disconnect
        // through onConnectionStateChange, which closes gatt and reports -99; a real
        // MSG_DISCONNECTED handled first removes the task.
        handler.postDelayed(connectFailedTask, 1000);
    }

    /** Release resource and recycle */
    public void release() {
        // Stops polling and disconnects, then drops every message and callback still queued on the
        // handler, including the timeout and connectFailedTask.
        if (readTimer != null) {
            readTimer.dispose();
        }
        disconnect();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Stop firmware update task */
    public void stopUpdate() {
        if (otaUpdater != null) {
            otaUpdater.cancel();
        }
        if (fileUpdater != null) {
            fileUpdater.cancel();
        }
    }

    /** Disconnect on this device */
    public synchronized void disconnect() {
        // Removing the timeout first keeps MSG_CONNECTING from triggering reconnect after a
        // deliberate disconnect.
        if (handler != null) {
            handler.removeMessages(GattHandler.MSG_CONNECTING);
        }
        if (gatt != null) {
            gatt.disconnect();
        }
        // 取消发送读指令定时器
        if (readTimer != null && !readTimer.isDisposed()) {
            readTimer.dispose();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, /*状态码0表示没有错误发生 */int status, /*状态: 断开 or 连接 */int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Any state change, connected or not, cancels the 8 s connection timeout.
        handler.removeMessages(GattHandler.MSG_CONNECTING);
        //连接成功
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Service discovery is requested 200 ms later by the main-looper handler.
            handler.sendEmptyMessageDelayed(GattHandler.MSG_DISCOVER_SERVICE, 200);
        } else { // 不管什么异常，都直接断开Disconnected
            // Every other state, including the synthetic one from connectFailedTask, closes gatt
            // and leads to the -99 report through MSG_DISCONNECTED.
            closeGatt();
            handler.sendEmptyMessage(GattHandler.MSG_DISCONNECTED);
        }
    }

    /** This callback is used to get MTU */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // The status is not checked. Example: an MTU of 247 gives payloadSize 244, and getMtuSize
        // then reports 247 again.
        payloadSize = mtu - attOverhead;
    }

    /** This callback is used to discover device services */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // On success the upgrade services are probed 200 ms later; on failure the link is dropped.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handler.sendEmptyMessageDelayed(GattHandler.MSG_CHECK_OTA, 200);
        } else {
            disconnect();
        }
    }

    /** This callback is used to return request information */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        LogUtils.d("onCharacteristicRead()");
        final byte[] data = characteristic.getValue();
        // Empty reads and the value FF00 return here and leave the polling timer running, so
        // polling goes on until another reply arrives.
        if (data == null || data.length == 0) {
            return;
        }
        String hex = ConvertUtils.bytes2HexString(data);
        LogUtils.d("onCharacteristicRead:" + hex);
        if (hex.equalsIgnoreCase("FF00")) {
            return;
        }
        // Any other value stops polling, whichever characteristic it came from; only fee1 values
        // reach dataListener.
        if (readTimer != null) {
            //取消定时任务
            readTimer.dispose();
        }

        // [旧]2 读写升级
        if (characteristic.getUuid().equals(UUID.fromString(legacyReadUuid))) {
            if (dataListener != null) {
                dataListener.onRead(data, address);
            }
        }
    }

    /** This method is used for callback of onCharacteristicChanged */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // ffc1 notifications go to onDataChanged and fff4 notifications to onNotifyChanged; others
        // are dropped.
        if (characteristic.getUuid().equals(UUID.fromString(oadNotifyUuid))) {
            if (gattListener != null) {
                gattListener.onDataChanged(gatt, characteristic);
            }
        } else if (characteristic.getUuid().equals(UUID.fromString(notifyUuid))) {
            if (gattListener != null) {
                gattListener.onNotifyChanged(gatt, characteristic);
            }
        }
    }

    /**
     * Equality and hashing use only the device address, so two connections to the same device
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BleConnection that = (BleConnection) o;
        return address.equals(that.address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    public String getAddress() {
        return address;
    }

    public int getPayloadSize() {
        return payloadSize;
    }

    /**
     * Rebuilds the ATT MTU from payloadSize, which gives 23 by default.
     */
    public int getMtuSize() {
        return payloadSize + attOverhead;
    }

    public interface GattListener {
        void onDataChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onNotifyChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        /**
         * This class sends state 100 once the command service is ready and -99 on any disconnect.
         */
        void onConnectionStateChanged(int state, String targetMac);
    }

    /** Callback for received data */
    public interface ReadListener {
        void onRead(byte[] rxData, String targetMac);
    }

    /**
     * Runs the connection sequence as chained messages: MSG_DISCOVER_SERVICE, MSG_CHECK_OTA after
     * a successful discovery, then MSG_INIT_RW 100 ms later. MSG_CONNECTING is the 8 s timeout and
     * MSG_DISCONNECTED the teardown step.
     */
    private final class GattHandler extends Handler {
        static final int MSG_DISCONNECTED = 1;//连接断开
        static final int MSG_DISCOVER_SERVICE = 2;//发现服务
        static final int MSG_CHECK_OTA = 4;
        static final int MSG_INIT_RW = 5;
        static final int MSG_CONNECTING = 6;//连接中

        public GattHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISCOVER_SERVICE:
                    // A null gatt at any step ends the sequence with disconnect().
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    // A refused discovery request disconnects; otherwise the sequence resumes in
                    // onServicesDiscovered.
                    if (!gatt.discoverServices())
                        disconnect();
                    break;
                case MSG_DISCONNECTED:
                    removeCallbacks(connectFailedTask);
                    connected = false;
                    // Clearing everything here drops any discovery or setup step still queued from
                    // the ended link.
                    removeCallbacksAndMessages(null);
                    if (gattListener != null)
                        gattListener.onConnectionStateChanged(-99, BleConnection.this.getAddress());
                    break;
                case MSG_CHECK_OTA:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    BluetoothGattService oadService = gatt.getService(UUID.fromString(oadServiceUuid));
                    // The OAD service takes priority: fee0 is only searched when ffc0 is absent,
                    // and in every case MSG_INIT_RW follows.
                    if (oadService != null) {
                        isOtaMode = /*新固件升级模式*/false;
                        List<BluetoothGattCharacteristic> characteristics = oadService.getCharacteristics();
                        for (BluetoothGattCharacteristic ch : characteristics) {
                            String uuid = ch.getUuid().toString();
                            if (uuid.equalsIgnoreCase(oadNotifyUuid)) {
                                enableNotification(ch, true);
                                oadAskCharacteristic = ch;
                                oadAskCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            } else if (uuid.equalsIgnoreCase(oadWriteUuid)) {
                                oadWriteCharacteristic = ch;
                                oadWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                        }
                    } else {
                        // [旧]1 发现old升级服务
                        BluetoothGattService legacyOtaService = gatt.getService(UUID.fromString(legacyServiceUuid));
                        if (legacyOtaService != null) {
                            isOtaMode = true;
                            List<BluetoothGattCharacteristic> characteristics = legacyOtaService.getCharacteristics();
                            for (BluetoothGattCharacteristic ch : characteristics) {
                                String uuid = ch.getUuid().toString();
                                // [旧]2 开启notify和读写升级
                                if (uuid.equalsIgnoreCase(legacyReadUuid)) {
                                    legacyCharacteristic = ch;
                                    enableNotification(ch, true);
                                    legacyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    // Only the first fee1 characteristic found is used.
                                    break;
                                }
                            }
                        }
                    }
                    sendEmptyMessageDelayed(MSG_INIT_RW, 100);
                    break;

                case MSG_INIT_RW:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    BluetoothGattService rwService = gatt.getService(UUID.fromString(serviceUuid));
                    // Without the fff0 service, connected stays false, no 100 report is sent and
                    // nothing further is scheduled.
                    if (rwService != null) {
                        List<BluetoothGattCharacteristic> rwChs = rwService.getCharacteristics();
                        for (BluetoothGattCharacteristic ch : rwChs) {
                            String uuid = ch.getUuid().toString();
                            if (uuid.equalsIgnoreCase(notifyUuid)) {
                                // 3.开启notify
                                enableNotification(ch, true);
                                notifyCharacteristic = ch;
                            } else if (uuid.equalsIgnoreCase(writeUuid)) {
                                commandCharacteristic = ch;
                                commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                        }
                        // Set after the loop whether or not fff3 and fff4 were present; a missing
                        // fff3 leaves commandCharacteristic null, so sendCommand returns false.
                        connected = true;
                        if (gattListener != null) {
                            gattListener.onConnectionStateChanged(100, getAddress());
                        }
                    }
                    break;

                case MSG_CONNECTING:// 超过8秒
                    LogUtils.d("连接超时 disconnectGatt()");
                    // A timed-out attempt goes through reconnect(), which ends in the -99 report.
                    reconnect();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
