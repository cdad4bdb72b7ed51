/*
 * Runs as a long-lived Android service that finds registered battery monitors over Bluetooth LE,
 * keeps one connection to the last-used device, and turns its encrypted notifications into stored
 * records and app events. Scanning runs in repeating 15-second cycles, and a scan result whose
 * address matches the saved last-connected MAC starts a connection. The connection callbacks then
 * drive a fixed handshake: version query, a genuine/pirated check, battery parameters, time sync,
 * then a history transfer and finally a stream of real-time samples. Each notification is
 * decrypted and routed either into the history or start-data buffer, or by its leading hex prefix
 * to a parser. Parsers store model objects through the DAO singletons, upload them through
 * Retrofit, and post EventBus messages. Connection flags, receive-mode flags, buffers and the
 * per-connection disposable set are shared between these callbacks.
 */
package com.dalsatro.bt2000_app.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.db.BatteryDao;
import app.db.BatteryTestDao;
import app.db.ChargeTestDao;
import app.db.CrankTestDao;
import app.db.HistoryDao;
import app.db.RealDao;
import app.db.TripDao;
import app.db.UploadHistoryDao;

import database.DbManager;

import manager.BatteryDataManager;

import app.network.ApiService;
import app.network.RetrofitClient;

import app.presenter.BaseObserver;

import app.time.AppHelper;
import app.time.AppNotifier;
import app.time.BackgroundTaskRunner;
import utils.CryptoUtils;
import app.time.DateFormats;
import utils.FtpUploader;
import utils.HandlerRunner;
import utils.LocationHelper;

import beacon.BleScanResult;
import command.BleCommand;
import command.HexUtils;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import upgrade.ble.ByteUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CloneUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.FtpBean;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.SyncTimeBean;
import com.dalsatro.bt2000_app.mvp.model.TripBean;
import com.dalsatro.bt2000_app.mvp.model.UploadHistory;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.ChargeBody;
import com.dalsatro.bt2000_app.mvp.model.body.HistoryBody;
import com.dalsatro.bt2000_app.mvp.model.body.StartBody;
import com.dalsatro.bt2000_app.mvp.model.body.TripBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadBatteryTestBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadHistoryBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadRealBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadStartBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.dalsatro.bt2000_app.mvp.model.response.UpgradeRespo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives BleConnection's GATT callbacks (notifications, characteristic data and connection
 * state). It is only ever started, never bound, so onBind returns null.
 */
public class BleService extends Service implements BleConnection.GattListener {
    private ApiService apiService;
    /**
     * Static set that holds every upload subscription made through subscribeUpload. It is created
     * in onCreate, and disposeAll clears it and sets it to null on destroy.
     */
    private static CompositeDisposable sDisposables;
    private static final String TAG = BleService.class.getSimpleName();
    private List<ScanFilter> scanFilters;
    private ScanSettings scanSettings;
    private Disposable scanDisposable;
    /**
     * Newest record time for the history transfer in progress, set by sendSyncTimeCommand.
     * parseHistoryData counts each older record two minutes back from this value.
     */
    private static long lastTimestamp = 0;
    private BluetoothAdapter bluetoothAdapter;
    private ApiService secondaryApiService;
    private Disposable oadQueryDisposable;
    private Disposable versionTimeout;
    /**
     * Set only by onConnectionStateChanged. The scan callback reads it so that it does not start a
     * second connection while one is up.
     */
    public static boolean connected;
    /**
     * Set to true just before connect is called from a scan result. It is cleared by the
     * connection state callback or when Bluetooth turns off, so repeated scan results during one
     * attempt do not start parallel connects.
     */
    private boolean connecting;
    /**
     * Record count taken from the history-begin reply and used as the denominator of the progress
     * percentage. It is only used while receivingHistory is true, and that flag is only set when
     * the count is above zero.
     */
    private int historyCount;
    /**
     * Collects decrypted hex chunks of one history transfer until the end marker arrives. It is
     * emptied when the next history-begin reply arrives.
     */
    private final StringBuilder historyBuffer = new StringBuilder();
    /**
     * Collects the crank-start transfer, starting with the payload of the begin message, until the
     * end marker appears.
     */
    private final StringBuilder startDataBuffer = new StringBuilder();
    /**
     * Reset to false on every connect and disconnect. The first onDataChanged after that sets it,
     * so the OTA flag is read only once per connection, and scheduleOadQueries is skipped once it
     * is true.
     */
    private boolean notifyEnabled;
    private Disposable batteryParamTimeout;
    /**
     * Previous real-time sample of the current connection. It is null right after connecting,
     * which makes the first sample get saved and uploaded at once; on disconnect the held sample
     * is saved and uploaded.
     */
    private BatteryReal lastRealData;
    /**
     * While true, notifications are appended to startDataBuffer instead of going through the
     * prefix dispatch.
     */
    private boolean receivingStartData;
    /**
     * While true, notifications are appended to historyBuffer. This mode is checked before
     * start-data mode and before any prefix.
     */
    private boolean receivingHistory;
    /**
     * Per-connection timers and requests: version and parameter timeouts, OAD commands, firmware
     * and MAC checks. It is cleared on disconnect so none of them fire against the next device.
     */
    private final CompositeDisposable pendingDisposables = new CompositeDisposable();
    /**
     * Last known location strings. They keep their values between calls, so when a location lookup
     * returns null, uploadMacInfo resends the previous values (empty before the first fix).
     */
    String latitude = "";
    String longitude = "";
    String address = "";
    /**
     * The following lists are scratch space reused by every parseHistoryData call and cleared at
     * its start. The list of upload histories is also handed to uploadHistories, which removes
     * entries from it as they upload.
     */
    private final List<HistoryBean> historyBeans = new ArrayList<>();
    private final List<TripBean> tripBeans = new ArrayList<>();
    private final List<BatteryTest> batteryTests = new ArrayList<>();
    private final Set<String> historyDates = new HashSet<>();
    private final List<UploadHistory> uploadHistories = new ArrayList<>();

    /**
     * Static so it can be called without an instance. The dispatcher sends it as soon as the
     * device reports that real-time data has started.
     */
    public static void sendRealDataAck() {
        BleManager.getInstance().sendAsync(BleCommand.REAL_DATA_ACK);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registered in onCreate for adapter state, connectivity and location-provider changes, and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra reads as 0, which matches none of the cases, so nothing
                    // happens.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF -> {
                            // The Bluetooth-off alert uses notification id 102, the same id that
                            // the STATE_ON branch cancels, so turning Bluetooth back on removes
                            // the alert.
                            if (MyApp.getInstance().isNotifyEnabled()) {
                                AppNotifier.getInstance().showAlert(
                                        true, true, true, getString(R.string.service_fun),
                                        getString(R.string.phone_bt_off), getPendingIntentFor(BleService.this, context),
                                        102
                                );
                            }
                            LogUtils.d(TAG + " STATE_OFF 手机蓝牙关闭");
                            EventBusHelper.getDefault().post(new MsgEvent<>(Events.BLUETOOTH_OFF));

                            // The scan cycle is stopped and the connecting flag cleared, so that a
                            // later STATE_ON starts a fresh scan that can reconnect.
                            stopScanFor(BleService.this);
                            setConnectingFor(BleService.this, false);
                            BatteryDataManager.getInstance().setBluetoothClosed(true);
                        }
                        case BluetoothAdapter.STATE_ON -> {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancel(102);
                            LogUtils.d(TAG + " STATE_ON 手机蓝牙开启");
                            EventBusHelper.getDefault().post(new MsgEvent<>(Events.BLUETOOTH_ON));
                            // Starts a scan cycle; startScan does nothing if a cycle is already
                            // running.
                            startScanFor(BleService.this);
                        }
                        case BluetoothAdapter.STATE_TURNING_ON ->
                                LogUtils.d(TAG + " STATE_TURNING_ON 手机蓝牙正在开启");
                        case BluetoothAdapter.STATE_TURNING_OFF -> {
                            LogUtils.d(TAG + " STATE_TURNING_OFF 手机蓝牙正在关闭");
                            BleManager.getInstance().reconnect();
                        }
                    }
                }
                // Whenever connectivity returns, every record still marked as not uploaded is
                // retried on the background runner.
                case ConnectivityManager.CONNECTIVITY_ACTION -> {
                    if (NetworkUtils.isConnected()) {
                        syncPendingUploadsFor(BleService.this);
                    }
                }
                case LocationManager.PROVIDERS_CHANGED_ACTION ->
                        EventBusHelper.getDefault().post(new MsgEvent<>(Events.LOCATION_GPS));
            }
        }
    };

    /**
     * Receives scan results from the 15-second cycles. It is set to null in onDestroy, after
     * stopScan has used it.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtils.d("");
            // A failed scan is restarted at once: stopScan disposes the current cycle and
            // startScan schedules a new one 200 ms later.
            stopScanFor(BleService.this);
            startScanFor(BleService.this);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // On Android 12 and later, reading the device name needs BLUETOOTH_CONNECT, so without
            // that permission every result is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(BleService.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("Android 12 , 无蓝牙连接权限");
                return;
            }
            BluetoothDevice device = result.getDevice();
            if (device == null) {
                return;
            }
            String name = device.getName();
            String address = device.getAddress();
            int rssi = result.getRssi();
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) {
                return;
            }
            byte[] scanRecordBytes = scanRecord.getBytes();
            // Only addresses registered in BatteryDao go further. Other matching devices are
            // reported through NOT_SELF_DEVICE and are never parsed or connected.
            if (!BatteryDao.getInstance().exists(address)) {
                EventBusHelper.getDefault().post(new MsgEvent<>(Events.NOT_SELF_DEVICE, address));
                LogUtils.d("" + address);
                return;
            }

            // iBeacon advertisements of a registered device are parsed for battery status whether
            // or not a connection follows.
            if (BleScanParser.getInstance().isIBeacon(scanRecordBytes)) {
                BleScanResult beaconData = BleScanParser.getInstance().parseScanRecord(device, rssi, scanRecordBytes);
                BleScanParser.getInstance().notifyBatteryStatus(BleService.this, address, beaconData);
            }
            String lastConnect = AppHelper.getLastConnectMac();
            LogUtils.d("扫描到的蓝牙：" + name + " - " + address + " rssi:" + rssi);
            // With auto-connect off, the scan still feeds beacon status but never opens a
            // connection.
            if (!BatteryDataManager.getInstance().isAutoConnect()) {
                LogUtils.d("AutoConnect: false");
                return;
            }
            //连接蓝牙
            if (!connecting && !connected && lastConnect.equalsIgnoreCase(address)) {
                // Connects only when the address equals the saved last-connected MAC, ignoring
                // case, and no connection is up or in progress. The flag is set first so the next
                // result for the same device is skipped.
                connecting = true;
                BleManager.getInstance().connect(device, BleService.this);
                LogUtils.d("" + address);
            }
        }
    };

    /**
     * Runs scanning as a self-repeating cycle: a 200 ms timer, then startScanBle starts the
     * platform scan and returns a 15-second timer, and when that emits, restartScan stops the scan
     * and calls startScan again. With the cycle starting at 0 ms, the scan starts at about 200 ms
     * and is restarted at about 15.2 s. The cycle ends when stopScan disposes it, for example on
     * connect.
     */
    private void startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return;
            }
        }
        //1 判断蓝牙是否开启
        boolean enable = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        //2 开始扫描
        if (enable) {
            // An active cycle means a scan is already running or scheduled, so a second one is not
            // stacked on top of it.
            if (scanDisposable != null && !scanDisposable.isDisposed()) {
                LogUtils.d("");
                return;
            }
            scanDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .flatMap(this::startScanBle)
                    .observeOn(Schedulers.io())
                    .subscribe(this::restartScan);

        } else {
            LogUtils.d("");
        }
    }

    @SuppressLint("MissingPermission")
    private void stopScan() {
        LogUtils.d("");
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        try {
            if (!bluetoothAdapter.isEnabled()) {
                return;
            }
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * 上传测试数据
     */
    private void uploadBatteryTest(final BatteryTest batteryTest) {
        if (batteryTest == null) {
            return;
        }
        if (!BatteryDao.getInstance().exists(batteryTest.getMac())) {
            BatteryTestDao.getInstance().deleteByMac(batteryTest.getMac());
            return;
        }
        UploadBatteryTestBody body = new UploadBatteryTestBody(batteryTest.getMac(), batteryTest.getTestTime(), batteryTest.getVoltage(),
                batteryTest.getResistance(), batteryTest.getElectric(), batteryTest.getSoh(),
                batteryTest.getSoc(), batteryTest.getTemperature(), batteryTest.getStatus(),
                batteryTest.isAuto, batteryTest.getmType());
        subscribeUpload(apiService.uploadBatteryTest(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> httpResponse) {
                if (httpResponse.isSuccess()) {
                    LogUtils.d("------上传测试数据成功------");
                    batteryTest.setUpload(true);
                    BatteryTestDao.getInstance().replace(batteryTest);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                if (code == 404) {
                    BatteryTestDao.getInstance().deleteByMac(batteryTest.getMac());
                }
            }
        });
    }

    /**
     * Uploads a list one record at a time. Unregistered heads are deleted and skipped at once, and
     * each successful upload removes the head and recurses. A failure, or a reply that is not a
     * success, ends the chain and leaves the rest for the next retry. Example: [A unregistered, B,
     * C] deletes A, uploads B, and only after B succeeds uploads C.
     */
    private void uploadBatteryTests(final List<BatteryTest> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final BatteryTest batteryTest = list.get(0);
        if (!BatteryDao.getInstance().exists(batteryTest.getMac())) {
            BatteryTestDao.getInstance().deleteByMac(batteryTest.getMac());
            list.remove(batteryTest);
            uploadBatteryTests(list);
            return;
        }
        UploadBatteryTestBody body = new UploadBatteryTestBody(batteryTest.getMac(), batteryTest.getTestTime(),
                batteryTest.getVoltage(), batteryTest.getResistance(), batteryTest.getElectric(), batteryTest.getSoh(),
                batteryTest.getSoc(), batteryTest.getTemperature(), batteryTest.getStatus(), batteryTest.isAuto, batteryTest.getmType());
        subscribeUpload(apiService.uploadBatteryTest(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    batteryTest.setUpload(true);
                    BatteryTestDao.getInstance().replace(batteryTest);
                    list.remove(batteryTest);
                    LogUtils.d("测试数据上传成功，继续上传下一个 剩余条数:" + list.size());
                    uploadBatteryTests(list);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                LogUtils.d("测试数据上传成功，继续上传下一个 剩余条数:" + list.size());
            }
        });
    }


    /**
     * 上传充电数据
     */
    private void uploadChargeTest(final ChargeTest chargeTest) {
        if (chargeTest == null) {
            return;
        }
        if (!BatteryDao.getInstance().exists(chargeTest.getMac())) {
            ChargeTestDao.getInstance().deleteByMac(chargeTest.getMac());
            return;
        }
        ChargeBody body = new ChargeBody(chargeTest.getMac(), chargeTest.getTestTime(), chargeTest.getLoadVolt(),
                chargeTest.getNoLoadVolt(), chargeTest.getRipVolt(), chargeTest.getStatus());
        subscribeUpload(apiService.uploadChargeTest(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    LogUtils.d("------上传充电数据成功------");
                    chargeTest.setUpload(true);
                    ChargeTestDao.getInstance().replace(chargeTest);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                if (code == 404) {
                    ChargeTestDao.getInstance().deleteByMac(chargeTest.getMac());
                }
            }
        });
    }

    /**
     * Sequential chain for charge tests, working like uploadBatteryTests: the head is removed only
     * after success, and an error stops the chain with the remaining records still marked not
     * uploaded.
     */
    private void uploadChargeTests(final List<ChargeTest> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final ChargeTest chargeTest = list.get(0);
        if (!BatteryDao.getInstance().exists(chargeTest.getMac())) {
            ChargeTestDao.getInstance().deleteByMac(chargeTest.getMac());
            list.remove(chargeTest);
            uploadChargeTests(list);
            return;
        }
        ChargeBody body = new ChargeBody(chargeTest.getMac(), chargeTest.getTestTime(), chargeTest.getLoadVolt(),
                chargeTest.getNoLoadVolt(), chargeTest.getRipVolt(), chargeTest.getStatus());
        subscribeUpload(apiService.uploadChargeTest(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    chargeTest.setUpload(true);
                    ChargeTestDao.getInstance().replace(chargeTest);
                    list.remove(chargeTest);
                    LogUtils.d("充电数据上传成功，继续上传下一个 剩余条数:" + list.size());
                    uploadChargeTests(list);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                LogUtils.d("" + list.size());
            }
        });
    }

    /**
     * Shared by all uploads. retry(1) allows at most two attempts before the observer sees the
     * error. Each subscription is added to the static set so disposeAll can cancel it, and the
     * work runs on the io scheduler.
     */
    private static <O> void subscribeUpload(Observable<HttpResponse<O>> observable, Observer<HttpResponse<O>> me) {
        observable.retry(1)
                .doOnSubscribe(BleService::addDisposable)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(me);
    }

    /**
     * 上传启动数据
     */
    private void uploadCrankTest(final CrankTest crankTest) {
        if (crankTest == null) {
            return;
        }
        if (!BatteryDao.getInstance().exists(crankTest.getMac())) {
            CrankTestDao.getInstance().deleteByMac(crankTest.getMac());
            return;
        }
        UploadStartBody body = new UploadStartBody(new StartBody(crankTest.getMac(), crankTest.getVoltage(),
                crankTest.getCrankTime(), crankTest.getStartTime(), crankTest.getStatus()), crankTest.getData());

        subscribeUpload(apiService.uploadStartTest(body), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    LogUtils.d("------上传启动数据成功------");
                    crankTest.setUpload(true);
                    CrankTestDao.getInstance().replace(crankTest);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                if (code == 404) {
                    CrankTestDao.getInstance().deleteByMac(crankTest.getMac());
                }
            }
        });
    }

    /**
     * 解析实时数据
     */
    private void parseRealData(String data, String mac) {
        int voltStatus = HexUtils.hexToInt(data.substring(0, 2));
        float realVoltage = HexUtils.hexToInt(data.substring(2, 6)) / 100f;
        int socStatus = HexUtils.hexToInt(data.substring(6, 8));
        int soc = Math.min(HexUtils.hexToInt(data.substring(8, 10)), 100);
        int temperatureSign = HexUtils.hexToInt(data.substring(10, 12));
        int temperatureValue = HexUtils.hexToInt(data.substring(12, 14));
        String temperature = String.valueOf(temperatureValue);
        // Only a sign byte of exactly 1 marks a negative temperature; any other value leaves it
        // positive.
        if (temperatureSign == 1) {
            temperature = "-" + temperature;
        }
        int life = HexUtils.hexToInt(data.substring(14, 16));
        // When byte 8 is not FF, byte 9 below 2 counts as charging. When it is FF, the low-battery
        // path runs without charging information. In both paths an SOC of 80 or more counts as
        // full.
        if (!data.substring(16, 18).equalsIgnoreCase("FF")) {
            int value = HexUtils.hexToInt(data.substring(16, 18));
            int status = HexUtils.hexToInt(data.substring(18, 20));
            boolean isCharging = status < 2;
            boolean chargeFull = soc >= 80;
            notifyBatteryStatus(MyApp.getInstance(), mac, isCharging, chargeFull, soc);

        } else {
            boolean chargeFull = soc >= 80;
            notifyBatteryLow(MyApp.getInstance(), mac, chargeFull, soc);
        }
        BatteryReal batteryReal = new BatteryReal(mac, voltStatus, realVoltage, socStatus, soc,
                life, temperature, System.currentTimeMillis());
        // Only the first sample of a connection is written and uploaded at once. Later samples
        // stay in memory until the disconnect handler saves the last one.
        if (lastRealData == null) {
            RealDao.getInstance().saveReal(batteryReal);
            uploadRealData(batteryReal);
        }
        // A change of power status away from 4 between two samples starts a history sync for this
        // device.
        if (lastRealData != null && lastRealData.getPowerStatus() == 4 && batteryReal.getPowerStatus() != 4) {
            LogUtils.d("检测车辆熄火,发送同步历史数据指令");
            syncTimeForDevice(mac);
        }
        // Updated only after the comparison above, so that the check always compares against the
        // previous sample.
        lastRealData = batteryReal;
        BatteryDataManager.getInstance().setBatteryReal(batteryReal);
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.REAL_TIME_DATA, batteryReal));
    }

    /**
     * Sequential chain for crank-start records. It skips unregistered MACs and stops at the first
     * failed upload.
     */
    private void uploadCrankTests(final List<CrankTest> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final CrankTest crankTest = list.get(0);
        if (!BatteryDao.getInstance().exists(crankTest.getMac())) {
            CrankTestDao.getInstance().deleteByMac(crankTest.getMac());
            list.remove(crankTest);
            uploadCrankTests(list);
            return;
        }
        UploadStartBody body = new UploadStartBody(new StartBody(crankTest.getMac(), crankTest.getVoltage(),
                crankTest.getCrankTime(), crankTest.getStartTime(), crankTest.getStatus()), crankTest.getData());
        subscribeUpload(apiService.uploadStartTest(body), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    crankTest.setUpload(true);
                    CrankTestDao.getInstance().replace(crankTest);
                    list.remove(crankTest);
                    LogUtils.d("启动数据上传成功，继续上传下一个 剩余条数:" + list.size());
                    uploadCrankTests(list);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                LogUtils.d("启动数据上传失败，结束上传 剩余条数:" + list.size());
            }
        });
    }

    /**
     * 手动电池测试
     */
    private void parseBatteryTest(String data, String mac) {
        float firmwareVersion = BatteryDataManager.getInstance().getFirmwareVersion();
        BatteryInfo batteryInfo = BatteryDao.getInstance().getBattery(mac);
        int rawStatus = Integer.valueOf(data.substring(0, 2), 16);
        int status = 3;
        // From firmware 2.2, outside OTA mode, raw status codes are remapped: 1 to 0, 2 to 3 (the
        // default), 3 to 1, 4 to 4, 5 to 2, and any other code kept as is. Older firmware and OTA
        // mode use the raw code.
        if (firmwareVersion >= 2.2F && !BleManager.getInstance().isOtaMode()) {
            if (rawStatus == 1) {
                status = 0;
            } else if (rawStatus != 2) {
                if (rawStatus == 3) {
                    status = 1;
                } else if (rawStatus == 4) {
                    status = 4;
                } else if (rawStatus == 5) {
                    status = 2;
                } else {
                    status = rawStatus;
                }
            }
        } else {
            status = rawStatus;
        }
        float voltage = HexUtils.hexToInt(data.substring(2, 6)) / 100.0F;
        int capacity = HexUtils.hexToInt(data.substring(6, 10));
        float resistance = HexUtils.hexToInt(data.substring(10, 14)) / 100.0F;
        int soh = Math.min(HexUtils.hexToInt(data.substring(14, 18)), 100);
        int soc = Math.min(HexUtils.hexToInt(data.substring(18, 22)), 100);
        int sign = HexUtils.hexToInt(data.substring(22, 24));
        int value = HexUtils.hexToInt(data.substring(24, 26));
        int temperature = sign == 1 ? -value : value;
        long testTime = System.currentTimeMillis();
        BatteryTest batteryTest = new BatteryTest(mac, voltage, resistance, status, testTime, soh, soc, capacity, 0,
                temperature, batteryInfo.getStandard());
        LogUtils.d("开始存储和上传电池测试数据");
        // Stored before the upload, so a failed upload still leaves a local row for the
        // pending-upload retry. It is marked as a manual test by the 0 passed as the auto flag.
        BatteryTestDao.getInstance().replace(batteryTest);
        uploadBatteryTest(batteryTest);
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.BATTERY_TEST_RESULT, batteryTest));
    }

    /**
     * Uploads history records one date at a time. The freq value is the per-MAC time string saved
     * by parseHistoryData, defaulting to "0". Status flags are sent as "0" when true and "1" when
     * false. Each success is saved and the chain moves to the next date; any failure stops it.
     */
    private void uploadHistories(final List<UploadHistory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final UploadHistory uploadHistory = list.get(0);
        if (!BatteryDao.getInstance().exists(uploadHistory.getMac())) {
            UploadHistoryDao.getInstance().deleteByMac(uploadHistory.getMac());
            list.remove(uploadHistory);
            uploadHistories(list);
            return;
        }
        String freq = SPUtils.getInstance().getString(uploadHistory.getMac(), "0");
        HistoryBody body = new HistoryBody(uploadHistory.getMac(), uploadHistory.getRecordDate(),
                uploadHistory.isBatteryVoltStatus() ? "0" : "1", uploadHistory.isBatteryTempStatus() ? "0" : "1", freq);
        subscribeUpload(apiService.uploadHistoryRecord(new UploadHistoryBody(body, uploadHistory.getData())), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    uploadHistory.setUploadStatus(true);
                    UploadHistoryDao.getInstance().saveHistory(uploadHistory);
                    list.remove(uploadHistory);
                    LogUtils.d("历史数据上传成功，继续上传下一个 剩余条数:" + list.size());
                    uploadHistories(list);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                LogUtils.d("" + list.size());
            }
        });
    }

    /**
     * 充电测试
     */
    private void parseChargeTest(String data, String mac) {
        int status = HexUtils.hexToInt(data.substring(0, 2));
        float noLoadVoltage = HexUtils.hexToInt(data.substring(2, 6)) / 100f;
        float loadVoltage = HexUtils.hexToInt(data.substring(6, 10)) / 100f;
        float ripVoltage = HexUtils.hexToInt(data.substring(10, 14));
        long testTime = System.currentTimeMillis();
        ChargeTest chargeTest = new ChargeTest(mac, status, noLoadVoltage, loadVoltage, ripVoltage, testTime);
        LogUtils.d("开始存储和上传充电测试数据");
        ChargeTestDao.getInstance().replace(chargeTest);
        uploadChargeTest(chargeTest);
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.CHARGE_RESULT, chargeTest));
    }


    /**
     * The location callback is asynchronous, so uploadMacInfo runs later and may receive a null
     * location.
     */
    private void requestLocation(String mac, String typePrefix) {
        LocationHelper.getInstance().requestLocation(this, location -> uploadMacInfo(mac, typePrefix, location));
    }

    /**
     * 电池启动
     */
    private void parseCrankTest(String data, String mac) {
        int status = HexUtils.hexToInt(data.substring(0, 2));
        float voltage = Integer.valueOf(data.substring(2, 6), 16) / 100.0F;
        int duration = HexUtils.hexToInt(data.substring(6, 10));
        int time = HexUtils.hexToInt(data.substring(10, 14));
        long startTime = System.currentTimeMillis() - time * 2L * 60L * 1000L;
        List<Float> waveform = new ArrayList<>();
        String oneString;
        String startFlag = "FFFFFE";
        String endFlag = "FFFEFE";
        // The waveform is the text between the first FFFFFE and FFFEFE. It is cut into 3-hex-digit
        // samples in hundredths, so 4B0 = 1200 gives 12.00. Leftover characters shorter than 3 are
        // dropped. Without both markers the waveform is empty.
        if (data.contains(startFlag) && data.contains(endFlag)) {
            oneString = data.substring(data.indexOf(startFlag) + startFlag.length(), data.indexOf(endFlag));
            for (int i = 0; i < oneString.length() / 3; i++) {
                int start = i * 3;
                waveform.add(HexUtils.hexToInt(oneString.substring(start, start + 3)) / 100.0F);
            }
        }
        CrankTest crankTest = new CrankTest(mac, status, voltage, duration, startTime, waveform);
        LogUtils.d("开始存储和上传电池启动数据");
        CrankTestDao.getInstance().replace(crankTest);
        uploadCrankTest(crankTest);
        EventBusHelper.getDefault().post(new MsgEvent<>(Events.CRANK_RESULT, crankTest));
    }

    /**
     * 上传实时数据
     */
    private void uploadRealData(final BatteryReal realData) {
        if (realData == null) {
            return;
        }
        if (!BatteryDao.getInstance().exists(realData.getMac())) {
            RealDao.getInstance().deleteByMac(realData.getMac());
            return;
        }
        UploadRealBody body = new UploadRealBody(realData.getMac(), realData.getRealVoltage(),
                realData.getVoltageStatus(), realData.getRealPower(), realData.getPowerStatus(),
                realData.getTemperature(), realData.getLife(), realData.getSyncTimestamp());
        subscribeUpload(apiService.uploadBatteryReal(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    LogUtils.d("------上传实时数据成功------");
                    realData.setUpload(true);
                    RealDao.getInstance().saveReal(realData);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                if (code == 404) {
                    RealDao.getInstance().deleteByMac(realData.getMac());
                }
            }
        });
    }

    /**
     * 解析历史的数据
     */
    private void parseHistoryData(String history, long timestamp, String mac) {
        // No records, or text that still contains the end marker, skips parsing and only resumes
        // the real-time stream.
        if (TextUtils.isEmpty(history) || history.contains("FFFEFE")) {
            LogUtils.d("");
            requestRealData();
            return;
        }
        // Saves the current time for this MAC. uploadHistories later sends this value as freq.
        SPUtils.getInstance().put(mac, String.valueOf(System.currentTimeMillis()));
        //每条120秒
        LogUtils.d("" + history);
        long duration = 2 * 60 * 1000;
        long stallTime = 0;
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        tripBeans.clear();
        historyBeans.clear();
        batteryTests.clear();
        historyDates.clear();
        boolean isTripStart = false;
        int k = 0;
        // Each record moves the index 8 characters. A record with its test flag set is followed by
        // a 16-character test block, so the index moves 24 in total, and k counts only records,
        // never test blocks.
        for (int i = 0; i < history.length(); i += 8) {
            String oneHistory;
            try {
                oneHistory = history.substring(i, i + 8);
                if ("00000000".equalsIgnoreCase(oneHistory)) {
                    continue;
                }
                // Record layout: 3 hex digits of voltage in hundredths, 2 of SOC, 2 of temperature
                // magnitude, then a status digit whose bits, highest first, are the test flag, two
                // trip bits and the temperature sign.
                float voltage = Integer.valueOf(oneHistory.substring(0, 3), 16) / 100.0F;
                int soc = Integer.valueOf(oneHistory.substring(3, 5), 16);
                int temperature = Integer.valueOf(oneHistory.substring(5, 7), 16);
                String statusBits = hexCharToBinary(oneHistory.substring(7, 8));
                boolean isTest = statusBits.substring(0, 1).equalsIgnoreCase("1");
                String tripBits = statusBits.substring(1, 3);
                long timeStamp = timestamp - k * duration;
                // The walk goes from newest to oldest, so 11 is met first and gives the trip's
                // stall (end) time, and a later 01 gives its start time. A 01 with no pending 11
                // is stored at once as a trip with a start time only.
                if (tripBits.equalsIgnoreCase("11")) {
                    isTripStart = true;
                    stallTime = timeStamp;
                } else if (tripBits.equalsIgnoreCase("01")) {
                    if (isTripStart) {
                        TripBean tripBean = new TripBean();
                        tripBean.setStallTime(stallTime);
                        tripBean.setIsfulltrip(true);
                        tripBean.setMac(mac);
                        tripBean.setStartTime(timeStamp);
                        LogUtils.d("" + DateFormats.formatDateTime(tripBean.getStartTime()) +
                                "  end:" + DateFormats.formatDateTime(tripBean.getStallTime()));
                        tripBeans.add(tripBean);
                        isTripStart = false;
                    } else {
                        LogUtils.d("存储只有行程的起始时间:" + DateFormats.formatDateTime(timeStamp));
                        TripBean tripBean = new TripBean();
                        tripBean.setMac(mac);
                        tripBean.setIsfulltrip(false);
                        tripBean.setStartTime(timeStamp);
                        TripDao.getInstance().insert(tripBean);
                    }

                }
                if (!statusBits.substring(3, 4).equalsIgnoreCase("0")) {
                    temperature = -temperature;
                }
                HistoryBean historyBean = new HistoryBean(mac, voltage, soc, temperature, timeStamp, tripBits);
                historyBeans.add(historyBean);
                historyDates.add(historyBean.getTimeString());
                if (isTest) {
                    // The embedded test block is parsed with the record's own timestamp; the
                    // parser returns null if an automatic test already exists for that time.
                    String testHex = history.substring(i + 8, i + 24);
                    BatteryTest test = parseBatteryTestFromHistory(testHex, mac, timeStamp);
                    if (test != null) {
                        batteryTests.add(test);
                    }
                    i += 16;
                }
                k++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // An 11 with no matching 01 in this batch completes the latest start-only trip stored
        // before the stall time, then uploads it.
        if (isTripStart) {
            LogUtils.d("更新只有行程的结束时间:" + DateFormats.formatDateTime(stallTime));
            TripBean notFullTrip = TripDao.getInstance().getLatestNotFullTrip(mac, stallTime);
            if (notFullTrip != null) {
                notFullTrip.setIsfulltrip(true);
                notFullTrip.setStallTime(stallTime);
                TripDao.getInstance().replace(notFullTrip);
                uploadTrip(notFullTrip);
            }
        }
        // Tests are inserted together and then each one is uploaded. Trips are only stored and
        // announced here, not uploaded.
        if (batteryTests.size() > 0) {
            LogUtils.d("");
            BatteryTestDao.getInstance().insertAll(batteryTests);
            LogUtils.d("开始上传电池测试数据 size:" + batteryTests.size());
            for (BatteryTest test : batteryTests) {
                uploadBatteryTest(test);
            }
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.BATTERY_TEST_RESULT, null));
        }
        if (tripBeans.size() > 0) {
            LogUtils.d("");
            TripDao.getInstance().replaceAll(tripBeans);
            LogUtils.d("开始上传行程数据 size:" + tripBeans.size());
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.REFRESH_TRIP, null));
        }
        if (historyBeans.size() > 0) {
            LogUtils.d("");
            HistoryDao.getInstance().replaceAll(historyBeans);
        }
        // historyDates is a set, so many records on one date give a single pending upload entry.
        // The entries are saved as not uploaded before the chain starts, so an interrupted chain
        // can resume later.
        if (historyDates.size() != 0) {
            uploadHistories.clear();
            for (String date : historyDates) {
                uploadHistories.add(new UploadHistory(date, false, mac));
            }
            UploadHistoryDao.getInstance().saveAll(uploadHistories);
            LogUtils.d("按日期上传历史数据 size:" + uploadHistories.size());
            uploadHistories(uploadHistories);
        }
        // Real-time data is requested only after the whole batch is handled, which restarts the
        // live stream once the history sync is finished.
        requestRealData();
    }

    /**
     * Sequential chain for stored real-time samples: each sample is marked uploaded and removed on
     * success, and the chain stops at the first failure.
     */
    private void uploadRealDatas(final List<BatteryReal> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final BatteryReal realData = list.get(0);
        if (!BatteryDao.getInstance().exists(realData.getMac())) {
            RealDao.getInstance().deleteByMac(realData.getMac());
            list.remove(realData);
            uploadRealDatas(list);
            return;
        }
        UploadRealBody body = new UploadRealBody(realData.getMac(), realData.getRealVoltage(),
                realData.getVoltageStatus(), realData.getRealPower(), realData.getPowerStatus(),
                realData.getTemperature(), realData.getLife(), realData.getSyncTimestamp());
        subscribeUpload(apiService.uploadBatteryReal(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    realData.setUpload(true);
                    RealDao.getInstance().saveReal(realData);
                    list.remove(realData);
                    LogUtils.d("实时数据上传成功，继续上传下一个 剩余条数:" + list.size());
                    uploadRealDatas(list);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                LogUtils.d("实时数据上传成功，继续上传下一个 剩余条数:" + list.size());
            }
        });
    }

    /**
     * Uploads one trip without checking the battery registry. A 404 deletes every trip of the MAC.
     */
    private void uploadTrip(final TripBean tripBean) {
        if (tripBean == null) {
            return;
        }
        TripBody body = new TripBody(tripBean.getMac(), tripBean.getStartTime(), tripBean.getStallTime());
        subscribeUpload(apiService.uploadTrip(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    LogUtils.d("------上传行程数据成功------");
                    tripBean.setUpload(true);
                    TripDao.getInstance().replace(tripBean);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                if (code == 404) {
                    TripDao.getInstance().deleteByMac(tripBean.getMac());
                }
            }
        });
    }

    /**
     * Sends the OTA flag, the firmware version as text and the device code to the secondary
     * service. Only a reply whose data carries a URL posts HARDWARE_UPDATE, and errors are
     * ignored. The subscription is kept in the per-connection set, so a disconnect cancels it.
     */
    private void checkFirmwareUpgrade(String mac) {
        secondaryApiService.checkVersion(mac, BatteryDataManager.getInstance().getOtaFlag(), "" +
                BatteryDataManager.getInstance().getFirmwareVersion(), "queryFirmUpgrade",
                BatteryDataManager.getInstance().getDeviceCode()).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Observer<HttpResponse<UpgradeRespo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pendingDisposables.add(d);
                    }

                    @Override
                    public void onNext(HttpResponse<UpgradeRespo> response) {
                        UpgradeRespo respo = response.getData();
                        if (null == respo || respo.url == null) {
                            return;
                        }
                        EventBusHelper.getDefault().post(new MsgEvent<>(Events.HARDWARE_UPDATE, respo));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sequential chain for trips: unregistered MACs are purged, each trip is marked uploaded on
     * success, and the chain stops on any failure.
     */
    private void uploadTrips(final List<TripBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final TripBean tripBean = list.get(0);
        if (!BatteryDao.getInstance().exists(tripBean.getMac())) {
            TripDao.getInstance().deleteByMac(tripBean.getMac());
            list.remove(tripBean);
            uploadTrips(list);
            return;
        }
        TripBody body = new TripBody(tripBean.getMac(), tripBean.getStartTime(), tripBean.getStallTime());
        subscribeUpload(apiService.uploadTrip(new BaseBody(body)), new BaseObserver<Object>(null) {

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                if (response.isSuccess()) {
                    tripBean.setUpload(true);
                    TripDao.getInstance().replace(tripBean);
                    list.remove(tripBean);
                    LogUtils.d("行程数据上传成功，继续上传下一个 剩余条数:" + list.size());
                    uploadTrips(list);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                LogUtils.d("行程数据上传失败，结束上传 剩余条数:" + list.size());
            }
        });
    }

    /**
     * Used when the real-time sample carries no charging byte. The abnormal notice needs its
     * switch on, at least the set number of hours since the last abnormal notice (default 6) and
     * an SOC under 80. The daily notice needs its switch on and at least its interval (default 9
     * hours) since the last one. Both last-shown times are shared settings keys, so the throttling
     * applies across all devices.
     */
    private void notifyBatteryLow(Context context, String mac, boolean isFull, int soc) {
        boolean enableDay = SPUtils.getInstance().getBoolean("daily_notification", true);
        boolean enableAbnormal = SPUtils.getInstance().getBoolean("abnormal_notification", true);
        boolean isShow = SPUtils.getInstance().getBoolean("power_notification", true);
        int userPowerNonficationValue = SPUtils.getInstance().getInt("power_notification_value", 60);
        long abnormalShowTime = SPUtils.getInstance().getLong("notify_abnormal_time", 0L);
        int userAbnormalHour = SPUtils.getInstance().getInt("notify_abnormal_interval", 6);
        long shRealDailyTime = SPUtils.getInstance().getLong("sh_daily_time", 0L);
        int shRealDailyHour = SPUtils.getInstance().getInt("sh_daily_interval", 9);
        long currT = System.currentTimeMillis();
        if (!BatteryDao.getInstance().exists(mac)) {
            return;
        }
        BatteryInfo batteryInfo = BatteryDao.getInstance().getBattery(mac);
        if (batteryInfo == null) {
            return;
        }
        String batteryName = batteryInfo.getName();
        AppNotifier notifier = AppNotifier.getInstance();
        // Example: with a 6-hour interval and the last notice at time L, the abnormal notice can
        // show again only once now is at least L plus 21,600,000 ms.
        if (enableAbnormal && (currT - userAbnormalHour * 60L * 60L * 1000L >= abnormalShowTime)
                && !isFull) {
            SPUtils.getInstance().put("notify_abnormal_time", currT);
            notifier.show(context.getString(R.string.msg_title),
                    String.format(context.getString(R.string.abnormal_battery_notice), batteryName),
                    createPendingIntent(context), 3);
        }

        if (enableDay && (currT - shRealDailyHour * 60L * 60L * 1000L >= shRealDailyTime)) {
            SPUtils.getInstance().put("sh_daily_time", currT);
            // SOC at or below the user threshold (default 60) gives the SOC notice with id 2; for
            // example 60 - 55 = 5 ≥ 0. A higher SOC, or the power notice switched off, gives the
            // plain status notice with id 1.
            if (isShow && userPowerNonficationValue - soc >= 0) {
                notifier.show(context.getString(R.string.battery), context.getString
                                (R.string.daily_time_bat_soc, batteryName, soc),
                        createPendingIntent(context), 2);
            } else {
                notifier.show(context.getString(R.string.daily_status_title), context.getString(R.string.daily_time_status,
                        batteryName, soc), createPendingIntent(context), 1);
            }
        }
    }

    /**
     * Same throttling as notifyBatteryLow, but the abnormal branch uses the charging state. When
     * not charging, the exception notice shows whatever the SOC is. When charging and not full,
     * the abnormal notice shows. When charging and full, nothing shows and the abnormal time is
     * left as it was.
     */
    private void notifyBatteryStatus(Context context, String mac, boolean isCharging, boolean isFull, int soc) {
        boolean enableDay = SPUtils.getInstance().getBoolean("daily_notification", true);
        boolean enableAbnormal = SPUtils.getInstance().getBoolean("abnormal_notification", true);
        boolean isPowernotice = SPUtils.getInstance().getBoolean("power_notification", true);
        int userPowerNoticeValue = SPUtils.getInstance().getInt("power_notification_value", 60);
        long abnormalTime = SPUtils.getInstance().getLong("notify_abnormal_time", 0L);
        int userAbnomalInterval = SPUtils.getInstance().getInt("notify_abnormal_interval", 6);
        long shRealDailyTime = SPUtils.getInstance().getLong("sh_daily_time", 0L);
        int shRealDailyInterval = SPUtils.getInstance().getInt("sh_daily_interval", 9);
        long currT = System.currentTimeMillis();
        if (!BatteryDao.getInstance().exists(mac)) {
            return;
        }
        BatteryInfo batteryInfo = BatteryDao.getInstance().getBattery(mac);
        if (batteryInfo == null) {
            return;
        }
        String batteryName = batteryInfo.getName();
        AppNotifier notifier = AppNotifier.getInstance();
        if (enableAbnormal && (currT - userAbnomalInterval * 60L * 60L * 1000L >= abnormalTime)) {
            if (!isCharging) {
                SPUtils.getInstance().put("notify_abnormal_time", currT);
                notifier.show(context.getString(R.string.msg_title),
                        String.format(context.getString(R.string.abnormal_battery_exception_notice), batteryName),
                        createPendingIntent(context), 3);
            } else {
                if (!isFull) {
                    SPUtils.getInstance().put("notify_abnormal_time", currT);
                    notifier.show(context.getString(R.string.msg_title),
                            String.format(context.getString(R.string.abnormal_battery_notice), batteryName),
                            createPendingIntent(context), 3);
                }
            }

        }
        if (enableDay && (currT - shRealDailyInterval * 60L * 60L * 1000L >= shRealDailyTime)) {
            SPUtils.getInstance().put("sh_daily_time", currT);
            if (isPowernotice && userPowerNoticeValue - soc >= 0) {
                notifier.show(context.getString(R.string.battery),
                        context.getString(R.string.daily_time_bat_soc, batteryName, soc),
                        createPendingIntent(context),
                        2);
            } else {
                notifier.show(context.getString(R.string.daily_status_title), context.getString(R.string.daily_time_status,
                        batteryName, soc), createPendingIntent(context), 1);
            }
        }
    }

    /**
     * Decrypts a notification in 16-byte blocks and joins their hex text. An array of 31 bytes or
     * fewer is passed to decrypt whole. With two or more blocks, bytes past the last full block
     * are dropped; for example 40 bytes decrypt as 2 blocks and the last 8 bytes are ignored.
     */
    private String decryptToHex(byte[] encryptData) throws Exception {
        int length = encryptData.length / 16;
        if (length > 1) {
            StringBuilder sb = new StringBuilder();
            //拼接一句指令 16个字节加密
            for (int i = 0; i < length; i++) {
                byte[] b = new byte[16];
                System.arraycopy(encryptData, i * 16, b, 0, 16);
                byte[] data = CryptoUtils.decrypt(b);
                sb.append(ConvertUtils.bytes2HexString(data));
            }
            return sb.toString();
        }
        byte[] data = CryptoUtils.decrypt(encryptData);
        return ConvertUtils.bytes2HexString(data);
    }

    /**
     * Turns one hex digit into a 4-character bit string, highest bit first, so "7" gives "0111"
     * and index 0 is the top bit. A one-character string's hashCode equals its character code, so
     * the cases 65-70 and 97-102 cover upper- and lower-case letters. Each letter is then compared
     * with a BleCommand constant. Anything unmatched gives "0000".
     */
    private String hexCharToBinary(String hexValue) {
        switch (hexValue) {
            case "0":
                return "0000";
            case "1":
                return "0001";
            case "2":
                return "0010";
            case "3":
                return "0011";
            case "4":
                return "0100";
            case "5":
                return "0101";
            case "6":
                return "0110";
            case "7":
                return "0111";
            case "8":
                return "1000";
            case "9":
                return "1001";
        }
        switch (hexValue.hashCode()) {
            case 65:
            case 97:
                if (hexValue.equals(BleCommand.HEX_A)) {
                    return "1010";
                }
                break;
            case 66:
            case 98:
                if (hexValue.equals(BleCommand.HEX_B)) {
                    return "1011";
                }
                break;
            case 67:
            case 99:
                if (hexValue.equals(BleCommand.HEX_C)) {
                    return "1100";
                }
                break;
            case 68:
            case 100:
                if (hexValue.equals(BleCommand.HEX_D)) {
                    return "1101";
                }
                break;
            case 69:
            case 101:
                if (hexValue.equals(BleCommand.HEX_E)) {
                    return "1110";
                }
                break;
            case 70:
            case 102:
                if (hexValue.equals(BleCommand.HEX_F)) {
                    return "1111";
                }
                break;
        }
        return "0000";
    }

    /**
     * Chooses the starting point of a history sync. On success it takes the later of the server's
     * sync time and the newest locally stored history time. When the call fails (after
     * subscribeUpload's single retry) it uses the local time alone. A reply that is not a success
     * sends nothing.
     */
    private static void syncTime(String mac) {
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        Observable<HttpResponse<SyncTimeBean>> observable = api.getBatterySyncTimestamp(mac);
        subscribeUpload(observable, new BaseObserver<SyncTimeBean>(null) {
            @Override
            public void onSuccess(HttpResponse<SyncTimeBean> response) {
                if (response.isSuccess()) {
                    SyncTimeBean data = response.getData();
                    long syncTimestamp = data.getSyncTimestamp();
                    long lastDate = HistoryDao.getInstance().getLastMillis(mac);
                    long date = Math.max(syncTimestamp, lastDate);
                    syncTimeFor(mac, date);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                long lastDate = HistoryDao.getInstance().getLastMillis(mac);
                syncTimeFor(mac, lastDate);
            }
        });
    }

    /**
     * 从历史数据中提取测试数据
     */
    private BatteryTest parseBatteryTestFromHistory(String test, String mac, long testTime) {
        if (TextUtils.isEmpty(test)) {
            return null;
        }
        LogUtils.d("getBatteryTestFromHistory:" + test);
        if (BatteryTestDao.getInstance().hasAutoTest(testTime, mac)) {
            LogUtils.d("当天已存在自动诊断电池测试数据 舍弃");
            return null;
        }
        float testVoltage = HexUtils.hexToInt(test.substring(0, 3)) / 100f;
        int testSoc = Math.min(HexUtils.hexToInt(test.substring(3, 5)), 100);
        int testTemperature = HexUtils.hexToInt(test.substring(5, 7));
        String statusBits = hexCharToBinary(test.substring(7, 8));
        String resultBits = statusBits.substring(1, 4);
        int status = -1;
        // The two switches together map result bits 000 to 0, 001 to 1, 011 to 2 and 111 to 3, and
        // map every other pattern to 0.
        switch (resultBits) {
            case "000":
                status = 1;
                break;
            case "001":
                status = 2;
                break;
            case "011":
                status = 3;
                break;
            case "111":
                status = 4;
                break;
        }
        switch (status) {
            case 2:
                status = 1;
                break;
            case 3:
                status = 2;
                break;
            case 4:
                status = 3;
                break;
            default:
                status = 0;
                break;
        }
        if (!statusBits.substring(0, 1).equalsIgnoreCase("0")) {
            testTemperature = -testTemperature;
        }
        int testCapacity = HexUtils.hexToInt(test.substring(8, 11));
        int testCount = HexUtils.hexToInt(test.substring(11, 12)) - 1;
        float testResistance = HexUtils.hexToInt(test.substring(12, 14));
        int testSoh = Math.min(HexUtils.hexToInt(test.substring(14, 16)), 100);
        return new BatteryTest(mac, testVoltage, testResistance, status,
                testTime, testSoh, testSoc, testCapacity, 1, testTemperature, testCount);
    }

    /**
     * After the real-time stream starts, sends OAD byte 0x00 at 666 ms and 0x01 at 1666 ms.
     * Nothing is sent if the OTA flag was already read this connection or the device is in OTA
     * mode. The second timer is kept apart so that onDataChanged can cancel it; data at 1 s means
     * the second command is never sent.
     */
    private void scheduleOadQueries() {
        if (notifyEnabled) {
            return;
        }
        if (BleManager.getInstance().isOtaMode()) {
            return;
        }
        pendingDisposables.add(Observable
                .timer(666, TimeUnit.MILLISECONDS)
                .subscribe(BleService::sendPollCommand));
        oadQueryDisposable = Observable
                .timer(1666, TimeUnit.MILLISECONDS)
                .subscribe(BleService::sendPollStopCommand);
        pendingDisposables.add(oadQueryDisposable);
    }

    /**
     * Left-pads the hex form of value to 6 digits: 0x1A2 gives "0001a2". Longer forms, including
     * the 8 digits of a negative int, are returned unchanged.
     */
    private static String toHex6(int value) {
        String hex = Integer.toHexString(value);
        if (hex.length() < 6) {
            int pad = 6 - hex.length();
            hex = zeroPad(pad) + hex;
        }
        return hex;
    }

    private PendingIntent createPendingIntent(Context context) {
        return AppHelper.buildMainPendingIntent();
    }

    /**
     * Queries the firmware version. If no version reply cancels the 2-second timer first,
     * onVersionTimeout requests real-time data so the session still reaches the live stream.
     */
    private void requestVersionNumber() {
        BleManager.getInstance().sendAsync(BleCommand.QUERY_VERSION);
        versionTimeout = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(BleService::onVersionTimeout);
        pendingDisposables.add(versionTimeout);
    }

    /**
     * Formats the day as year_month_day joined by underscores, which matches the log file names
     * that uploadLog and sendLogFiles look for.
     */
    private String formatDate(long timeMillis) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy_MM_dd");
        return format.format(new Date(timeMillis));
    }

    /**
     * A scan result must match both the advertised name and the service UUID. Low-latency mode
     * and, from API 23, all-matches callbacks deliver every advertisement to scanCallback.
     */
    private void initScanConfig() {
        scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        String broadcastName = "BatteryMaster";
        builder.setDeviceName(broadcastName);
        builder.setServiceUuid(new ParcelUuid(UUID.fromString(BleCommand.SERVICE_UUID)));
        ScanFilter scanFilter = builder.build();
        scanFilters.add(scanFilter);
        ScanSettings.Builder builder1 = new ScanSettings.Builder();
        builder1.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder1.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        scanSettings = builder1.build();
    }

    /**
     * Creates the collaborators before the status receiver and the EventBus subscription are
     * registered, because either can trigger scans or uploads that use the adapter, the API
     * services and the static disposable set. The adapter stays null if the Bluetooth manager is
     * missing.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the service is promoted to the foreground with its notification as
            // soon as it is created.
            startForeground(116, AppHelper.buildForegroundNotification(getApplicationContext()));
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (manager != null) {
            bluetoothAdapter = manager.getAdapter();
        }
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        secondaryApiService = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);
        sDisposables = new CompositeDisposable();
        initScanConfig();
        registerStatusReceiver();
        EventBusHelper.getDefault().register(this);
    }

    /**
     * Method reference used by subscribeUpload's doOnSubscribe.
     */
    private static void addDisposable(Disposable disposable) throws Exception {
        sDisposables.add(disposable);
    }

    /**
     * Timer target that sends the single byte 0x00 on the OAD channel.
     */
    private static void sendPollCommand(Long aLong) throws Exception {
        byte[] cmd = new byte[]{(byte) 0x00};
        BleManager.getInstance().sendOadCommand(cmd);
    }

    /**
     * Timer target that sends 0x01. onDataChanged cancels it if data arrives before it fires.
     */
    private static void sendPollStopCommand(Long aLong) throws Exception {
        byte[] cmd = new byte[]{(byte) 0x01};
        BleManager.getInstance().sendOadCommand(cmd);
    }

    /**
     * Fallback after the version query times out: resumes the flow by asking for real-time data.
     */
    private static void onVersionTimeout(Long aLong) throws Exception {
        LogUtils.d("----getVersionNum() 获取设备版本号 2s超时 sendRealData()-------");
        requestRealData();
    }

    /**
     * Called on its own thread from the version handler while in OTA mode.
     */
    private static void requestMtu() {
        BleManager.getInstance().getConnection().requestMtu(247);
    }

    /**
     * Adapter that lets the timer lambda in the version handler run the firmware check.
     */
    private void checkFirmware(String mac, Long aLong) throws Exception {
        checkFirmwareUpgrade(mac);
    }

    /**
     * Retries every category of not-uploaded record. It is skipped while no user_ssid is stored.
     * Each category runs its own sequential chain, so several categories can be uploading at once.
     * List.remove(null) drops only the first null entry. An exception in one query stops the
     * categories after it.
     */
    private void uploadPendingRecords() {
        try {
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("user_ssid"))) {
                return;
            }
            List<BatteryReal> realList = RealDao.getInstance().getPendingUploads();
            realList.remove(null);
            uploadRealDatas(realList);
            List<BatteryTest> testList = BatteryTestDao.getInstance().findNotUploaded();
            testList.remove(null);
            uploadBatteryTests(testList);
            List<ChargeTest> chargeTestList = ChargeTestDao.getInstance().findNotUploaded();
            chargeTestList.remove(null);
            uploadChargeTests(chargeTestList);
            List<CrankTest> crankTestList = CrankTestDao.getInstance().findNotUploaded();
            crankTestList.remove(null);
            uploadCrankTests(crankTestList);
            List<TripBean> tripList = TripDao.getInstance().getTripsNotUploaded();
            tripList.remove(null);
            uploadTrips(tripList);
            List<UploadHistory> uHistory = UploadHistoryDao.getInstance().getPendingUploads();
            uHistory.remove(null);
            uploadHistories(uHistory);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("");
        }
    }

    /**
     * Starts the platform scan with the configured filter and settings. The returned 15-second
     * timer is what later triggers restartScan.
     */
    private ObservableSource startScanBle(Long aLong) throws Exception {
        LogUtils.d("----startScanBle()---开始扫描蓝牙-------");
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
        //设定 停止扫描时间
        return Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io());
    }

    /**
     * Stops and restarts the scan. stopScan disposes the cycle that is emitting, so startScan
     * passes its "already running" check and schedules a new cycle.
     */
    private void restartScan(Object o) throws Exception {
        stopScan();
        startScan();
    }

    /**
     * Posts the device model, app and OS versions, firmware version and location to the secondary
     * service. When location is null, the latitude, longitude and address fields keep their
     * earlier values.
     */
    private void uploadMacInfo(String mac, String typePrefix, Location location) {
        if (location != null) {
            latitude = "" + location.getLatitude();
            longitude = "" + location.getLongitude();
            address = LocationHelper.getAddress(this, location.getLatitude(), location.getLongitude());
        }
        Map params = new HashMap<>();
        params.put("method", "uploadMacInfo");
        params.put("mac", mac);
        params.put("typePrefix", typePrefix);
        params.put("appVm", "" + AppUtils.getAppVersionCode());
        params.put("osVersion", "" + Build.VERSION.RELEASE);
        params.put("appVersion", AppUtils.getAppVersionName());
        params.put("firmwareVersion", "" + BatteryDataManager.getInstance().getFirmwareVersion());
        params.put("typeCode", "");
        params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
        // 这里调换了经纬度
        params.put("longitude", latitude);
        params.put("latitude", longitude);
        params.put("address", address);
        secondaryApiService.postDeviceMap(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DeviceInfoObserver(this));
    }

    /**
     * Fallback when the battery-parameter reply does not arrive within 2 seconds: requests
     * real-time data instead of going on to the time sync.
     */
    private static void writeUsageTimeTimeout(Long aLong) throws Exception {
        LogUtils.d("----writeUsageTimeToDevice() 设置电池参数 2s超时 sendRealData()-------");
        requestRealData();
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(statusReceiver, filter);
    }

    /**
     * Sets the static set to null after clearing it, so the next onCreate builds a fresh one.
     */
    private void disposeAll() {
        if (sDisposables != null) {
            sDisposables.clear();
            sDisposables = null;
        }
    }

    /**
     * Every start request tries to begin scanning; startScan ignores it if a cycle is already
     * running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startScan();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a 7-byte power-on command. Byte 3 is D1 to D5 for battery types 0 to 4 and stays 0
     * for any other type. Byte 4 is the standard plus one, and bytes 5-6 hold the life value in
     * big-endian order. For standards 2 and 5, size is an index into a resource array whose entry
     * is the life value; otherwise size itself is sent. Example: life 650 = 0x028A fills bytes 5-6
     * with 02 8A.
     */
    private void sendPowerOnCommand(String mac) {
        String[] lifeArr = MyApp.getInstance().getResources().getStringArray(R.array.arr_full_volt);
        String[] lifeArr2 = MyApp.getInstance().getResources().getStringArray(R.array.arr_full_uikou);
        BatteryInfo info = BatteryDao.getInstance().getBattery(mac);
        byte[] commandBytes = new byte[]{(byte) 0xF1, 0x55, 0x01, 0x00, 0x00, 0x00, 0x00};
        switch (info.getType()) {
            case 0:
                commandBytes[3] = (byte) 0xd1;
                break;
            case 1:
                commandBytes[3] = (byte) 0xd2;
                break;
            case 2:
                commandBytes[3] = (byte) 0xd3;
                break;
            case 3:
                commandBytes[3] = (byte) 0xd4;
                break;
            case 4:
                commandBytes[3] = (byte) 0xd5;
                break;
        }
        commandBytes[4] = (byte) (info.getStandard() + 1);
        int life = info.getSize();
        if (info.getStandard() == 2) {
            life = Integer.parseInt(lifeArr[info.getSize()]);
        } else if (info.getStandard() == 5) {
            life = Integer.parseInt(lifeArr2[info.getSize()]);
        }
        byte[] lifeBytes = intToBytes(life);
        System.arraycopy(lifeBytes, 0, commandBytes, 5, 2);
        BleManager.getInstance().sendAsync(commandBytes);
    }

    /**
     * Called on disconnect. It fetches FTP settings for the MAC and, only on code 200, uploads
     * today's log file for that MAC on the background runner. The FTP session is closed in finally
     * even if the upload throws, and exceptions are only printed.
     */
    private void uploadLog(String mac) {
        secondaryApiService.getDeviceFtp(mac, "checkLogDev", "").observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<FtpBean>(null) {
                    @Override
                    public void onSuccess(HttpResponse<FtpBean> response) {
                        if (response == null) {
                            return;
                        }
                        BackgroundTaskRunner.getInstance().execute(() -> uploadLogFile(response, mac));
                    }

                    private void uploadLogFile(HttpResponse response, String mac) {
                        try {
                            if (response.getCode() == 200) {
                                FtpBean bean = (FtpBean) response.getData();
                                FtpUploader ftpUtils = FtpUploader.getInstance();
                                //上传到服务器的那个文件夹
                                ftpUtils.init(bean.getFtpHost(), bean.getFtpName(), bean.getFtpPwd(), bean.getFtpDir());
                                LogUtils.d("" + mac);
                                ftpUtils.connect();
                                try {
                                    long time = new Date().getTime();
                                    String fileName = mac + "_BT2000_android_" + formatDate(time) + "_" + ProcessUtils.getCurrentProcessName() + ".txt";
                                    File logFile = new File(MyApp.logDir, fileName);
                                    ftpUtils.uploadFile(logFile);
                                } finally {
                                    ftpUtils.disconnect();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Tears down in dependency order: subscriptions, the receiver and EventBus first, then the BLE
     * manager, then the scan (which still needs scanCallback, so it runs before the callback is
     * set to null), then the worker threads and the database. System.exit then ends the whole
     * process.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("Service onDestroy");
        disposeAll();
        pendingDisposables.clear();
        unregisterReceiver(statusReceiver);
        EventBusHelper.getDefault().unregister(this);
        BleManager.getInstance().release();
        stopScan();
        scanCallback = null;
        HandlerRunner.getInstance().quit();
        BackgroundTaskRunner.getInstance().shutdown();
        DbManager.getInstance().close();
        stopForeground(true);
        LogUtils.d("蓝牙服务销毁了-------");
        System.exit(0);
    }

    /**
     * Keeps the low 16 bits of value in big-endian order; higher bits are lost. For example 650
     * gives {0x02, 0x8A}, and 65,536 gives {0x00, 0x00}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) (value & 0xFF);

        return bytes;
    }

    public static void startTest() {
        sendStartTest();
    }

    /**
     * 同步历史数据
     */
    public static void syncTimeForDevice(String mac) {
        syncTime(mac);
    }

    /**
     * Builds the 9-byte sync command. lastTimestamp is cut to whole seconds and moved back one
     * minute when the formatted minute is even. The payload is "000000" plus a 6-digit hex count
     * of two-minute records since lastDate, plus 5. With no lastDate, 30 days (2,592,000,000 ms)
     * is used: 21600 + 5 = 21605 = "005465". One hour since lastDate gives 30 + 5 = 35 = "000023".
     */
    private static void sendSyncTimeCommand(String mac, long lastDate) {
        byte[] data = new byte[9];
        data[0] = (byte) 0xF1;
        data[1] = 0x55;
        data[2] = 0x09;
        lastTimestamp = (System.currentTimeMillis() / 1000) * 1000;
        String cur = DateFormats.formatMinute(lastTimestamp);
        int min = (Integer.parseInt(cur) % 2);
        if (min == 0) {
            lastTimestamp -= 60 * 1000;
        }
        String addTime = toHex6((int) ((lastDate != 0 ? (lastTimestamp - lastDate) : 2592000000L) / 1000 / 60 / 2) + 5);
        byte[] payload = ConvertUtils.hexString2Bytes("000000" + addTime);
        System.arraycopy(payload, 0, data, 3, 6);
        BleManager.getInstance().sendAsync(data);
    }

    /**
     * Needs a network connection. It fetches FTP settings and uploads all log files that exist for
     * today and the four days before, named with the MAC prefix or "util_" when the MAC is empty.
     * All are sent in one FTP session, and nothing connects when none of the files exist.
     */
    private void sendLogFiles(String mac) {
        if (!NetworkUtils.isConnected()) {
            LogUtils.d("");
            return;
        }
        secondaryApiService.getDeviceFtp("", "checkLogDev", "")
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<FtpBean>(null) {
                    @Override
                    public void onSuccess(HttpResponse<FtpBean> response) {
                        if (response == null) {
                            return;
                        }
                        BackgroundTaskRunner.getInstance().execute(() -> uploadLogFiles(response, mac));
                    }

                    private void uploadLogFiles(HttpResponse response, String mac) {
                        try {
                            if (response.getCode() == 200) {
                                FtpBean bean = (FtpBean) response.getData();
                                FtpUploader ftpUtils = FtpUploader.getInstance();
                                //上传到服务器的那个文件夹
                                ftpUtils.init(bean.getFtpHost(), bean.getFtpName(), bean.getFtpPwd(), bean.getFtpDir());
                                LogUtils.d("---sendLog开始上传日志文件---" + "mac:" + mac);
                                String blueMacPrefix = mac + "_BT2000_android_";
                                if (TextUtils.isEmpty(mac)) {
                                    blueMacPrefix = "util_";
                                }
                                List<File> sendFiles = new ArrayList<>();
                                Calendar calendar = Calendar.getInstance();
                                for (int i = 0; i < 5; i++) {
                                    Date d = calendar.getTime();
                                    String fileName = blueMacPrefix + formatDate(d.getTime()) + "_" + ProcessUtils.getCurrentProcessName() + ".txt";
                                    File logFile = new File(MyApp.logDir, fileName);
                                    if (logFile.exists()) {
                                        sendFiles.add(logFile);
                                    }
                                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                                }
                                if (sendFiles.size() == 0) {
                                    return;
                                }
                                ftpUtils = FtpUploader.getInstance();
                                ftpUtils.connect();
                                try {
                                    ftpUtils.uploadFiles(sendFiles);
                                } finally {
                                    ftpUtils.disconnect();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Moves the database queries and upload chains off the receiver's thread onto the background
     * runner.
     */
    private void syncPendingUploads() {
        BackgroundTaskRunner.getInstance().execute(this::uploadPendingRecords);
    }

    private static void sendStartTest() {
        BleManager.getInstance().sendAsync(BleCommand.START_TEST);
    }

    /**
     * Asks the device to stream real-time data. It is called after history handling and from both
     * timeouts, and it is the usual end of the handshake.
     */
    public static void requestRealData() {
        BleManager.getInstance().sendAsync(BleCommand.REQUEST_REAL_DATA);
    }

    /**
     * Any characteristic data cancels the pending OAD 0x01 command, then the OTA flag is read if
     * this is the first data of the connection.
     */
    @Override
    public void onDataChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LogUtils.d("" + ConvertUtils.bytes2HexString(characteristic.getValue()));
        if (oadQueryDisposable != null && !oadQueryDisposable.isDisposed()) {
            oadQueryDisposable.dispose();
        }
        handleConnectedDevice(characteristic.getValue(), gatt.getDevice().getAddress());
    }

    /**
     * Asks the secondary service whether the MAC is valid. A valid MAC gets a genuine mark only if
     * the device did not already report one. An invalid MAC gets a pirated mark and a toast. A
     * network error is handled like a valid reply. The device's reply to a genuine write then
     * leads to sendBatteryParams.
     */
    public void checkMacValidity(boolean isOrig, String mac) {
        secondaryApiService.deviceOperation(mac, "checkMac", "")
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pendingDisposables.add(d);
                    }

                    @Override
                    public void onNext(HttpResponse response) {
                        if (response.valid() == 1) {
                            LogUtils.d("onSuccess():正版 ");
                            if (!isOrig) {
                                BleManager.getInstance().sendAsync(BleCommand.WRITE_GENUINE);
                            }
                        } else {
                            LogUtils.d("onSuccess():盗版 ");
                            BleManager.getInstance().sendAsync(BleCommand.WRITE_PIRATED);
                            ToastUtils.showShort(MyApp.getInstance().getResources().getString(R.string.pirated_code));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("onError():正版");
                        if (!isOrig) {
                            BleManager.getInstance().sendAsync(BleCommand.WRITE_GENUINE);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the 8-byte battery-parameter command for the last-connected battery. Byte 3 is the
     * first byte of the hex form of the battery's age in 30-day months. Byte 4 is the type code D1
     * to D5, byte 5 the standard value, and bytes 6-7 the big-endian life value, chosen as in
     * sendPowerOnCommand. Without a reply within 2 seconds, writeUsageTimeTimeout requests
     * real-time data.
     */
    public void sendBatteryParams() {
        BatteryInfo bat = BatteryDao.getInstance().getBattery(AppHelper.getLastConnectMac());
        if (bat == null) {
            return;
        }
        byte[] info = ConvertUtils.hexString2Bytes(Integer.toHexString(((int) ((System.currentTimeMillis() - bat.getTime()) / 1000 / 60 / 60 / 24 / 30))));
        int type = bat.getType();
        BatterySys standard = BatterySys.parseValue(bat.getStandard());
        byte[] data = new byte[8];
        data[0] = (byte) 0xF1;
        data[1] = 0x55;
        data[2] = 0x08;
        data[3] = info[0];
        switch (type) {
            case 0:
                data[4] = (byte) 0xd1;
                break;
            case 1:
                data[4] = (byte) 0xd2;
                break;
            case 2:
                data[4] = (byte) 0xd3;
                break;
            case 3:
                data[4] = (byte) 0xd4;
                break;
            case 4:
                data[4] = (byte) 0xd5;
                break;
        }
        data[5] = (byte) standard.getValue();
        String[] lifeArr = MyApp.getInstance().getResources().getStringArray(R.array.arr_full_volt);
        String[] lifeArr2 = MyApp.getInstance().getResources().getStringArray(R.array.arr_full_uikou);
        int life = bat.getSize();
        if (bat.getStandard() == 2) {
            life = Integer.parseInt(lifeArr[bat.getSize()]);
        } else if (bat.getStandard() == 5) {
            life = Integer.parseInt(lifeArr2[bat.getSize()]);
        }
        System.arraycopy(intToBytes(life), 0, data, 6, 2);
        LogUtils.d("" + ConvertUtils.bytes2HexString(data));
        BleManager.getInstance().sendAsync(data);
        batteryParamTimeout = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(BleService::writeUsageTimeTimeout);
        pendingDisposables.add(batteryParamTimeout);
    }

    /**
     * Decrypts each notification and routes it. History mode is checked first, then start-data
     * mode, then the leading response prefix. Decryption failures drop the notification.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onNotifyChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] encryptData = characteristic.getValue();
        String deviceAddress = gatt.getDevice().getAddress();
        String deviceName = gatt.getDevice().getName();
        String data;
        try {
            data = decryptToHex(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (data == null) {
            return;
        }
        if (receivingHistory) {
            // Real-time replies that arrive during a transfer are dropped so that they do not
            // corrupt the buffer.
            if (data.startsWith(BleCommand.RSP_REAL_DATA)) {
                LogUtils.d("过滤收历史数据混进的实时数据");
                return;
            }
            LogUtils.d("收到历史数据:" + data);
            if (data.contains("FEFEFE")) {
                LogUtils.d("");
                return;
            }
            historyBuffer.append(data);
            final String history = historyBuffer.toString();
            //一条指令8字节 每条历史数据占用四个字节
            int progress = history.length() * 100 / (historyCount * 8);
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_PROGRESS, Math.min(progress, 99)));
            // On the end marker, the text before it, with all zero groups removed, is parsed on
            // the HandlerRunner thread using lastTimestamp as the newest record time. The mode
            // flag is cleared first so that later notifications go back to the dispatcher.
            if (history.contains("FFFEFE")) {
                receivingHistory = false;
                LogUtils.d("收到历史数据 END");
                EventBusHelper.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_PROGRESS, 100));
                HandlerRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.getDefault().post(new MsgEvent<>(Events.HISTORIC_DEAL_DATA));
                        LogUtils.d("开始处理历史数据");
                        parseHistoryFor(BleService.this, history.substring(0, history.indexOf("FFFEFE")).replaceAll("00000000", ""),
                                getLastTimestamp(), deviceAddress);
                        EventBusHelper.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_END));
                    }
                });
            }
            return;
        }
        if (receivingStartData) {
            if (data.startsWith(BleCommand.RSP_REAL_DATA)) {
                LogUtils.d("过滤收启动数据混进的实时数据:" + data);
                return;
            }
            LogUtils.d("收到启动数据: " + data);
            startDataBuffer.append(data);
            String start = startDataBuffer.toString();
            // The begin chunk is not checked for the marker. The transfer ends with the first
            // appended chunk after which the buffer contains FFFEFE.
            if (start.contains("FFFEFE")) {
                receivingStartData = false;
                LogUtils.d("收到启动数据 END");
                parseCrankTest(start, deviceAddress);
            }
            return;
        }
        if (data.startsWith(BleCommand.RSP_VERSION) && data.length() >= 12) {
            LogUtils.d("" + data);
            if (versionTimeout != null && !versionTimeout.isDisposed()) {
                versionTimeout.dispose();
            }
            // Firmware version is byte 3 plus byte 4 divided by ten, so 02 and 03 give 2.3. The
            // reply also cancels the version timeout.
            float firmwareNum = HexUtils.hexToInt(data.substring(6, 8)) + HexUtils.hexToInt(data.substring(8, 10)) / 10f;
            BatteryDataManager.getInstance().setFirmwareVersion(firmwareNum);
            BatteryDataManager.getInstance().setDeviceCode("");
            // In OTA mode the OTA flag and device code are cleared and an MTU request runs on a
            // separate thread. After a 200 ms sleep and a 200 ms timer, the firmware check runs.
            if (BleManager.getInstance().isOtaMode()) {
                BatteryDataManager.getInstance().setOtaFlag(null);
                BatteryDataManager.getInstance().setDeviceCode("");
                new Thread(BleService::requestMtu).start();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pendingDisposables.add(Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(aLong ->
                        checkFirmware(deviceAddress, aLong)));
            }
            boolean isOrig = false;
            // A 00 at hex offset 10 means the device already carries the genuine mark, so the
            // parameters are sent at once. Otherwise they are sent only after the MAC check writes
            // the mark and the device confirms it.
            if (data.startsWith("00", 10)) {
                isOrig = true;
                sendBatteryParams();
            }
            LogUtils.d("" + firmwareNum + ""
                    + isOrig);
            LogUtils.d("");
            checkMacValidity(isOrig, deviceAddress);
            requestLocation(deviceAddress, deviceName);
        } else if (data.startsWith(BleCommand.RSP_REAL_DATA_STARTED)) {
            LogUtils.d("实时数据返回--成功--");
            sendRealDataAck();
            scheduleOadQueries();
        } else if (data.startsWith(BleCommand.RSP_REAL_DATA) && data.length() >= 22) {
            LogUtils.d("" + data);
            // The 3-byte header is stripped before parsing.
            String deviceData = data.substring(6);
            parseRealData(deviceData, deviceAddress);
        } else if (data.startsWith(BleCommand.RSP_GENUINE_WRITTEN) && data.length() >= 8) {
            LogUtils.d("" + data);
            if (data.substring(6, 8).equalsIgnoreCase("00")) {
                LogUtils.d("正盗版写入: 成功");
                sendBatteryParams();
            } else {
                LogUtils.d("");
            }
        } else if (data.startsWith(BleCommand.RSP_BATTERY_PARAMS) && data.length() >= 8) {
            if (batteryParamTimeout != null && !batteryParamTimeout.isDisposed()) {
                batteryParamTimeout.dispose();
            }
            if (data.substring(6, 8).equalsIgnoreCase("00")) {
                LogUtils.d("设置电池参数:成功");
                syncTimeForDevice(deviceAddress);
            } else {
                LogUtils.d("");
            }
        } else if (data.startsWith(BleCommand.RSP_CRANK_BEGIN)) {
            if (data.length() >= 20) {
                LogUtils.d("启动测试数据 begin: " + data);
                receivingStartData = true;
                startDataBuffer.setLength(0);
                startDataBuffer.append(data.substring(6));
            }
        } else if (data.startsWith(BleCommand.RSP_HISTORY_BEGIN)) {
            // Bytes 3-4 give the number of history records. With zero records, the code skips
            // history mode and asks for real-time data straight away.
            if (data.length() >= 10) {
                historyCount = (HexUtils.hexToInt(data.substring(6, 10)));
                LogUtils.d("开始同步历史数据 begin --- 同步数量:" + historyCount + " " + data);
                if (historyCount > 0) {
                    receivingHistory = true;
                    EventBusHelper.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_BEGIN));
                    historyBuffer.setLength(0);
                } else {
                    requestRealData();
                }
            }
        } else if (data.startsWith(BleCommand.RSP_HISTORY_STOPPED) && data.length() >= 8) {
            if (data.substring(6, 8).equalsIgnoreCase("00")) {
                LogUtils.d("停止同步历史数据:成功");
            } else {
                LogUtils.d("");
            }
        } else if (data.startsWith(BleCommand.RSP_POWER_ON_OK)) {
            LogUtils.d("设备开启电源---成功");
            sendPowerOnCommand(deviceAddress);
        } else if (data.startsWith(BleCommand.RSP_POWER_ON_FAILED)) {
            LogUtils.d("设备开启电源---失败");
            ToastUtils.showShort(R.string.battery_out_power);
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.BATTERY_TEST_RESULT_ERROR));
        } else if (data.startsWith(BleCommand.RSP_TEST_RESULT) && data.length() >= 32) {
            LogUtils.d("收到手动电池测试的数据: " + data);
            parseBatteryTest(data.substring(6), deviceAddress);
        } else if (data.startsWith(BleCommand.RSP_AUTO_TEST)) {
            LogUtils.d("收到自动电池测试数据: " + data + "--ERROR--这个硬件不会发来 我们会从历史数据里面解析");
        } else if (data.startsWith(BleCommand.RSP_CHARGE_STEP1)) {
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.CHARGE_RESULT_1, null));
        } else if (data.startsWith(BleCommand.RSP_CHARGE_STEP2)) {
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.CHARGE_RESULT_2, null));
        } else if (data.startsWith(BleCommand.RSP_CHARGE_RESULT)) {
            // This reply has a 4-byte header, so 8 characters are stripped, not 6.
            parseChargeTest(data.substring(8), deviceAddress);
        } else {
            LogUtils.d("" + data);
        }
    }

    /**
     * State 100 runs the connect path and -99 the disconnect path. Any other state is ignored.
     */
    @Override
    public void onConnectionStateChanged(int state, String address) {
        switch (state) {
            case 100 -> {
                LogUtils.d("" + address);
                // Log files are named after the device address from here on; uploadLog and
                // sendLogFiles search for the same prefix.
                LogUtils.getConfig().setFilePrefix(address + "_BT2000_android");
                notifyEnabled = false;
                connected = true;
                connecting = false;
                EventBusHelper.getDefault().post(new MsgEvent<>(Events.LE_CONNECT_STATUS_EVENT, true));
                // Per-connection state is reset so that leftovers from an earlier session cannot
                // affect this one.
                lastRealData = null;
                receivingStartData = false;
                receivingHistory = false;
                // Scanning stops while a connection is up. The version query starts the handshake
                // chain.
                stopScan();
                requestVersionNumber();
            }
            case -99 -> {
                LogUtils.d("" + address);
                // Cancels all per-connection timers and requests before anything else, so none of
                // them fire after the link is gone.
                pendingDisposables.clear();
                uploadLog(address);
                notifyEnabled = false;
                connected = false;
                connecting = false;
                EventBusHelper.getDefault().post(new MsgEvent<>(Events.LE_CONNECT_STATUS_EVENT, false));
                //如果放弃前保存了上一条数据 则上传
                if (lastRealData != null) {
                    LogUtils.d("开始保存实时数据---->");
                    RealDao.getInstance().saveReal(lastRealData);
                    uploadRealData(CloneUtils.deepClone(lastRealData, BatteryReal.class));
                    lastRealData = null;
                    BatteryDataManager.getInstance().setBatteryReal(null);
                }
                startScan();
            }
        }
    }

    /**
     * Runs once per connection, on the first data after notifyEnabled is reset. The lowest bit of
     * the value packed from the first two bytes sets the OTA flag: 1 gives 'B' and 0 gives 'A'.
     * The firmware upgrade check then runs. A null payload is ignored without setting the flag.
     */
    public void handleConnectedDevice(byte[] payload, String mac) {
        if (payload == null) {
            return;
        }
        if (!notifyEnabled) {
            notifyEnabled = true;
            int value = (ByteUtils.pack(payload[1], payload[0]));
            value = value & 0x01;
            value = value == 1 ? 'B' : 'A';
            BatteryDataManager.getInstance().setOtaFlag((char) value);
            checkFirmwareUpgrade(mac);
        }
    }

    /**
     * Returns 1 to 6 zeros for counts 1 to 6 and an empty string otherwise. toHex6 only passes 1
     * to 5.
     */
    private static String zeroPad(int count) {
        switch (count) {
            case 1:
                return "0";
            case 2:
                return "00";
            case 3:
                return "000";
            case 4:
                return "0000";
            case 5:
                return "00000";
            case 6:
                return "000000";
            default:
                return "";
        }
    }

    /**
     * The static helpers below give nested classes and other classes in the package access to
     * private state and methods; for example the receiver and the history Runnable use them.
     */
    static String getTag() {
        return TAG;
    }

    static CompositeDisposable getDisposables() {
        return sDisposables;
    }

    /**
     * Read by the history-parsing Runnable to stamp the newest record.
     */
    static long getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * Called from syncTime's callbacks once the start time is chosen.
     */
    static void syncTimeFor(String mac, long date) {
        sendSyncTimeCommand(mac, date);
    }

    static CompositeDisposable getPendingDisposables(BleService service) {
        return service.pendingDisposables;
    }

    static void setConnectingFor(BleService service, boolean value) {
        service.connecting = value;
    }

    static boolean isConnectingFor(BleService service) {
        return service.connecting;
    }

    static void parseHistoryFor(BleService service, String history, long timestamp, String mac) {
        service.parseHistoryData(history, timestamp, mac);
    }

    static PendingIntent getPendingIntentFor(BleService service, Context context) {
        return service.createPendingIntent(context);
    }

    static String formatDateFor(BleService service, long timeMillis) {
        return service.formatDate(timeMillis);
    }

    static void syncPendingUploadsFor(BleService service) {
        service.syncPendingUploads();
    }

    /**
     * The list helpers pass raw lists into the typed chains, so the element type is not checked
     * here.
     */
    static void uploadHistoriesFor(BleService service, List list) {
        service.uploadHistories(list);
    }

    static void uploadRealDatasFor(BleService service, List list) {
        service.uploadRealDatas(list);
    }

    static void uploadTripsFor(BleService service, List list) {
        service.uploadTrips(list);
    }

    static void startScanFor(BleService service) {
        service.startScan();
    }

    static void stopScanFor(BleService service) {
        service.stopScan();
    }

    static void uploadBatteryTestsFor(BleService service, List list) {
        service.uploadBatteryTests(list);
    }

    static void uploadChargeTestsFor(BleService service, List list) {
        service.uploadChargeTests(list);
    }

    static void uploadCrankTestsFor(BleService service, List list) {
        service.uploadCrankTests(list);
    }

    /**
     * Runs on the main thread. LOCATION_RESTART restarts the scan cycle, and UPLOAD_LOG sends
     * recent logs for the last-connected MAC, doing nothing if no MAC is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        switch (event.type) {
            case Events.LOCATION_RESTART -> {
                stopScan();
                startScan();
            }
            case Events.UPLOAD_LOG -> {
                String mac = AppHelper.getLastConnectMac();
                if (TextUtils.isEmpty(mac)) {
                    return;
                }
                sendLogFiles(mac);
            }
        }
    }

}
