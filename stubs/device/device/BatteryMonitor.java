/*
 * Simulated monitor built on Robolectric's Bluetooth shadows. The constructor registers a GATT
 * connection interceptor, so an app connection is handed to accept. accept builds the fff0 and
 * ffc0 services, puts Link in place as the shadow's callback, and connects 50 ms later. App writes
 * arrive in Link.onCharacteristicWrite, which schedules the decoding on the single daemon radio
 * thread. Replies are zero-padded to 32 hex characters per block, encrypted, and passed to the
 * app's onCharacteristicChanged; they are dropped once dropLink has cleared the link. Tests change
 * the battery through the public fields and methods.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.ConvertUtils;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import command.BleCommand;
import utils.CryptoUtils;

/**
 * Stands in for the BT2000 Bluetooth battery monitor (the device on the car battery), on
 * Robolectric's Bluetooth shadows. It advertises ("BatteryMaster", the service UUID, iBeacon data
 * from its readings), offers the services fff0 (fff3 commands, fff4 notifications) and ffc0 (OAD),
 * and answers the app's AES commands (command.BleCommand, utils.CryptoUtils) from its simulated
 * battery: voltage, charge, temperature, engine, stored two-minute records, crank and charge tests.
 * It installs a firmware image sent over ffc0 and restarts on it.
 * Replies go out on the device's own thread, as a radio's notifications do.
 */
public class BatteryMonitor {
    static final UUID FFF0 = uuid("0000fff0"), FFF3 = uuid("0000fff3"), FFF4 = uuid("0000fff4");
    static final UUID FFC0 = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID FFC1 = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID FFC2 = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    static final UUID CCCD = uuid("00002902");

    public final String mac;
    // Simulated battery and engine.
    public volatile float voltage = 12.62f;
    public volatile int soc = 85;
    public volatile int soh = 92;
    public volatile int temperature = 24;
    public volatile boolean engineRunning;
    public volatile float alternatorVolts = 14.2f;
    public volatile int rippleMv = 60;
    public volatile boolean vibrated;
    // The running firmware (2.2 until an image is installed); what the app wrote: genuine mark
    // (null = never written), battery parameters.
    public volatile int fwMajor = 2, fwMinor = 2;
    public volatile Boolean genuine;
    public volatile int ageMonths = -1, batteryType = -1, standardCode, rated;
    /** Stored two-minute records, oldest first. */
    final List<Record> records = new ArrayList<>();
    private int pendingTrip;
    private int restMinutes;

    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "monitor-radio");
        t.setDaemon(true);
        return t;
    });
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic fff4, ffc1;
    private ScheduledFuture<?> realStream;
    // The firmware image being received: its header word (version x10 << 1 | slot), its blocks, blocks so far.
    private int imageHeader, imageBlocks, blocksReceived;

    public BatteryMonitor(Context context, String mac) {
        this.mac = mac;
        device = adapter(context).getRemoteDevice(mac);
        shadowOf(device).setName("BatteryMaster");
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(String head) {
        return UUID.fromString(head + "-0000-1000-8000-00805f9b34fb");
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    // ---- advertising ----

    /** Sends one advert: the phone's running scans see it now, later scans when they start. */
    public void advertise(Context context) {
        int major = (engineRunning ? 0x4000 : 0) | (voltage < 12.0f ? 0x2000 : 0) | (vibrated ? 0x1000 : 0)
                | Math.round(voltage * 100);
        byte[] name = "BatteryMaster".getBytes(StandardCharsets.US_ASCII);
        byte[] beaconUuid = ConvertUtils.hexString2Bytes(UUID.nameUUIDFromBytes(mac.getBytes()).toString().replace("-", ""));
        StringBuilder hex = new StringBuilder("020106" + "1AFF4C000215").append(ConvertUtils.bytes2HexString(beaconUuid))
                .append(String.format(Locale.US, "%04X%02X%02X%02X", major, soc, 0, -59 & 0xFF))
                .append("0303F0FF").append(String.format(Locale.US, "%02X09", name.length + 1))
                .append(ConvertUtils.bytes2HexString(name));
        ScanRecord record = ScanRecord.parseFromBytes(ConvertUtils.hexString2Bytes(hex.toString()));
        ScanResult result = new ScanResult(device, record, -60, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter(context).getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
        shadow.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadow.getActiveScans())) {
            boolean match = scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters()) {
                match |= filter.matches(result);
            }
            if (match && scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(1, result);
            }
        }
    }

    // ---- the simulated battery ----

    /** Lets time pass: one stored record every two minutes, from the battery's state. */
    public synchronized void runFor(int minutes) {
        for (int m = 2; m <= minutes; m += 2) {
            if (engineRunning) {
                soc = Math.min(100, soc + 1);
                voltage = alternatorVolts;
            } else {
                restMinutes += 2;
                soc = Math.max(0, soc - (restMinutes % 60 == 0 ? 1 : 0));
                voltage = restingVolts();
            }
            Record r = new Record(voltage, soc, temperature, pendingTrip);
            if (pendingTrip == Record.TRIP_STOP) {
                r.test = autoTest();
            }
            pendingTrip = 0;
            records.add(r);
        }
    }

    private float restingVolts() {
        return Math.round((11.8f + soc * 0.009f) * 100) / 100f;
    }

    /** The driver starts the engine: the crank is measured and sent, a trip begins. */
    public synchronized void startEngine(int crankMs) {
        float rest = restingVolts();
        float lowest = rest - 2.4f * 100f / Math.max(soh, 1) * (1.5f - soc / 200f);
        List<Float> wave = new ArrayList<>();
        for (int t = 0; t <= crankMs; t += 50) {
            float dip = t < crankMs / 10 ? lowest + (rest - lowest) * (1 - t * 10f / crankMs)
                    : lowest + (rest - 0.4f - lowest) * (t - crankMs / 10f) / (crankMs * 0.9f);
            wave.add(t == 0 ? rest : dip);
        }
        int status = lowest >= 9.6f ? 1 : lowest >= 7.5f ? 2 : 3;
        StringBuilder hex = new StringBuilder(String.format(Locale.US, "%02X%04X%04X%04XFFFFFE",
                status, Math.round(lowest * 100), crankMs, 0));
        for (float v : wave) {
            hex.append(String.format(Locale.US, "%03X", Math.round(v * 100)));
        }
        hex.append("FFFEFE");
        if (status != 3) {
            engineRunning = true;
            voltage = alternatorVolts;
            pendingTrip = Record.TRIP_START;
        }
        radio.execute(() -> reply(BleCommand.RSP_CRANK_BEGIN + hex));
    }

    /** The driver stops the engine: the trip ends, an automatic test is stored with the next record. */
    public synchronized void stopEngine() {
        engineRunning = false;
        voltage = restingVolts();
        pendingTrip = Record.TRIP_STOP;
    }

    private int measuredCca() {
        return Math.round(rated * soh / 100f * (0.6f + soc * 0.004f));
    }

    /** App status 0 good, 1 good-recharge, 2 recharge-retest, 3 replace, 4 bad cell. */
    private int testStatus() {
        return voltage < 10.5f ? 4 : soh < 50 ? 3 : soc < 40 ? 2 : soc < 75 ? 1 : 0;
    }

    private Record.Test autoTest() {
        int cca = measuredCca();
        return new Record.Test(restingVolts(), soc, temperature, testStatus(), cca,
                standardCode, cca == 0 ? 0 : Math.round(3000f / cca), Math.min(soh, 100));
    }

    // ---- the radio link ----

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        app = shadow.getGattCallback();
        gatt = newGatt;
        BluetoothGattService main = new BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattService oad = new BluetoothGattService(FFC0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        fff4 = characteristic(main, FFF4, true);
        characteristic(main, FFF3, false);
        ffc1 = characteristic(oad, FFC1, true);
        characteristic(oad, FFC2, false);
        shadow.addDiscoverableService(main);
        shadow.addDiscoverableService(oad);
        shadow.allowCharacteristicNotification(fff4);
        shadow.allowCharacteristicNotification(ffc1);
        shadow.setGattCallback(new Link());
        // The link comes up a moment after the phone asks for it.
        new Handler(Looper.getMainLooper()).postDelayed(newGatt::connect, 50);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID id, boolean notify) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(id,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | (notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0),
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notify) {
            ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(ch);
        return ch;
    }

    /** The monitor goes out of range: the phone's link drops. */
    public void goAway() {
        radio.execute(this::linkLost);
    }

    private void linkLost() {
        if (gatt != null) {
            app.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        }
        dropLink();
    }

    /** Restarts on the image just received: the link drops, and the monitor runs the image's version. */
    private void reboot() {
        linkLost();
        fwMajor = (imageHeader >> 1) / 10;
        fwMinor = (imageHeader >> 1) % 10;
    }

    private synchronized void dropLink() {
        stopRealStream();
        gatt = null;
    }

    /** Forwards the phone stack's callbacks to the app and takes the app's writes over the air. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                radio.execute(BatteryMonitor.this::dropLink);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue().clone();
            if (FFF3.equals(ch.getUuid())) {
                radio.schedule(() -> command(value), 20, TimeUnit.MILLISECONDS);
            } else if (FFC1.equals(ch.getUuid()) && value.length == 1) {
                // OAD image query: answer with the running image's header word, bit 0 = slot A/B.
                int header = (fwMajor * 10 + fwMinor) << 1;
                radio.schedule(() -> send(ffc1, new byte[]{(byte) header, (byte) (header >> 8)}), 20, TimeUnit.MILLISECONDS);
            } else if (FFC1.equals(ch.getUuid()) && value.length == 12) {
                // Image header: version word, then the image length in 4-byte words (16-byte blocks follow on ffc2).
                imageHeader = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
                imageBlocks = ((value[2] & 0xFF) | (value[3] & 0xFF) << 8) / 4;
                blocksReceived = 0;
            } else if (FFC2.equals(ch.getUuid()) && value.length == 18 && blocksReceived < imageBlocks
                    && ((value[0] & 0xFF) | (value[1] & 0xFF) << 8) == blocksReceived && ++blocksReceived == imageBlocks) {
                // The last block: the monitor restarts on the new image a moment later.
                radio.schedule(BatteryMonitor.this::reboot, 1, TimeUnit.SECONDS);
            }
        }
    }

    private synchronized void send(BluetoothGattCharacteristic ch, byte[] value) {
        if (gatt == null) {
            return;
        }
        ch.setValue(value);
        app.onCharacteristicChanged(gatt, ch);
    }

    /** Sends one reply: prefix and payload as hex, zero-padded to a block, AES-encrypted. */
    private void reply(String hex) {
        StringBuilder block = new StringBuilder(hex);
        while (block.length() % 32 != 0) {
            block.append('0');
        }
        for (int i = 0; i < block.length(); i += 32) {
            try {
                send(fff4, CryptoUtils.encrypt(ConvertUtils.hexString2Bytes(block.substring(i, i + 32))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean is(byte[] plain, byte[] command) {
        return Arrays.equals(Arrays.copyOf(plain, command.length), command);
    }

    private void command(byte[] encrypted) {
        byte[] p;
        try {
            p = CryptoUtils.decrypt(encrypted);
        } catch (Exception e) {
            return;
        }
        if (is(p, BleCommand.QUERY_VERSION)) {
            reply(String.format(Locale.US, "%s%02X%02X%02X", BleCommand.RSP_VERSION, fwMajor, fwMinor, genuine == null ? 1 : 0));
        } else if (is(p, BleCommand.WRITE_GENUINE) || is(p, BleCommand.WRITE_PIRATED)) {
            genuine = is(p, BleCommand.WRITE_GENUINE);
            reply(BleCommand.RSP_GENUINE_WRITTEN + "00");
        } else if (p[2] == 0x08) {
            ageMonths = p[3] & 0xFF;
            batteryType = (p[4] & 0xFF) - 0xD1;
            standardCode = p[5];
            rated = (p[6] & 0xFF) << 8 | (p[7] & 0xFF);
            reply(BleCommand.RSP_BATTERY_PARAMS + "00");
        } else if (p[2] == 0x09) {
            sendHistory((p[6] & 0xFF) << 16 | (p[7] & 0xFF) << 8 | (p[8] & 0xFF));
        } else if (is(p, BleCommand.REQUEST_REAL_DATA)) {
            reply(BleCommand.RSP_REAL_DATA_STARTED);
        } else if (is(p, BleCommand.REAL_DATA_ACK)) {
            stopRealStream();
            realStream = radio.scheduleWithFixedDelay(this::sendReading, 0, 1, TimeUnit.SECONDS);
        } else if (is(p, BleCommand.START_TEST)) {
            reply(voltage >= 10.5f ? BleCommand.RSP_POWER_ON_OK : BleCommand.RSP_POWER_ON_FAILED);
        } else if (p[2] == 0x01) {
            rated = (p[5] & 0xFF) << 8 | (p[6] & 0xFF);
            int[] raw = {1, 3, 5, 2, 4};
            int cca = measuredCca();
            reply(String.format(Locale.US, "%s%02X%04X%04X%04X%04X%04X%02X%02X", BleCommand.RSP_TEST_RESULT,
                    raw[testStatus()], Math.round(voltage * 100), cca, cca == 0 ? 0 : Math.round(300000f / cca),
                    soh, soc, temperature < 0 ? 1 : 0, Math.abs(temperature)));
        } else if (is(p, BleCommand.CHARGE_TEST_STEP1)) {
            reply(BleCommand.RSP_CHARGE_STEP1);
        } else if (is(p, BleCommand.CHARGE_TEST_STEP2)) {
            reply(BleCommand.RSP_CHARGE_STEP2);
        } else if (is(p, BleCommand.CHARGE_TEST_STEP3)) {
            float noLoad = engineRunning ? alternatorVolts : voltage;
            float load = engineRunning ? alternatorVolts - 0.35f : voltage;
            int status = !engineRunning ? 4 : load < 13.0f ? 2 : noLoad > 15.0f ? 3 : 1;
            reply(String.format(Locale.US, "%s%02X%04X%04X%04X", BleCommand.RSP_CHARGE_RESULT, status,
                    Math.round(noLoad * 100), Math.round(load * 100), engineRunning ? rippleMv : 0));
        }
    }

    private void stopRealStream() {
        if (realStream != null) {
            realStream.cancel(false);
        }
    }

    /** One live reading; its charge flag is FF with the engine off, else 01 charging, 02 not (weak alternator). */
    public void sendReading() {
        int power = engineRunning ? 4 : soc >= 90 ? 3 : soc >= 50 ? 0 : soc >= 20 ? 1 : 2;
        reply(String.format(Locale.US, "%s%02X%04X%02X%02X%02X%02X%02X%s", BleCommand.RSP_REAL_DATA,
                voltage < 11.8f || voltage > 15.0f ? 1 : 0, Math.round(voltage * 100), power, soc,
                temperature < 0 ? 1 : 0, Math.abs(temperature), soh, !engineRunning ? "FF00" : alternatorVolts >= 13.0f ? "0001" : "0002"));
    }

    /** The newest {@code asked} records, newest first, then FF FE FE. */
    private synchronized void sendHistory(int asked) {
        int count = Math.min(asked, records.size());
        reply(String.format(Locale.US, "%s%04X", BleCommand.RSP_HISTORY_BEGIN, count));
        if (count == 0) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (int i = records.size() - 1; i >= records.size() - count; i--) {
            records.get(i).appendTo(hex);
        }
        reply(hex.append("FFFEFE").toString());
    }

    /** A two-minute record as the monitor stores it. */
    static final class Record {
        static final int TRIP_START = 0x2, TRIP_STOP = 0x6;
        final int centivolts, soc, temperature, trip;
        Test test;

        Record(float volts, int soc, int temperature, int trip) {
            this.centivolts = Math.round(volts * 100);
            this.soc = soc;
            this.temperature = temperature;
            this.trip = trip;
        }

        void appendTo(StringBuilder hex) {
            int flag = (test != null ? 0x8 : 0) | trip | (temperature < 0 ? 1 : 0);
            hex.append(String.format(Locale.US, "%03X%02X%02X%X", centivolts, soc, Math.abs(temperature), flag));
            if (test != null) {
                int[] code = {0, 1, 3, 7};
                hex.append(String.format(Locale.US, "%03X%02X%02X%X%03X%X%02X%02X", test.centivolts, test.soc,
                        Math.abs(test.temperature), (test.temperature < 0 ? 8 : 0) | code[Math.min(test.status, 3)],
                        test.cca, test.count, test.milliohms, test.soh));
            }
        }

        /** An automatic battery test taken at rest. */
        static final class Test {
            final int centivolts, soc, temperature, status, cca, count, milliohms, soh;

            Test(float volts, int soc, int temperature, int status, int cca, int count, int milliohms, int soh) {
                this.centivolts = Math.round(volts * 100);
                this.soc = soc;
                this.temperature = temperature;
                this.status = status;
                this.cca = cca;
                this.count = count;
                this.milliohms = milliohms;
                this.soh = soh;
            }
        }
    }
}
