package manager;

import com.dalsatro.bt2000_app.mvp.model.BatteryReal;

/**
 * Process-wide state of the connected battery monitor: auto-connect flag, latest live reading,
 * firmware version, device code, OTA flag and the keep-service-alive flag of a language restart.
 */
public class BatteryDataManager {

    private static final BatteryDataManager INSTANCE = new BatteryDataManager();

    /** BleService connects to the last battery only while this is true. */
    private volatile boolean autoConnect = true;
    private volatile BatteryReal batteryReal;
    private volatile float firmwareVersion;
    private volatile String deviceCode;
    private volatile Character otaFlag;
    private volatile boolean bluetoothClosed;
    private volatile boolean keepServiceAlive;

    private BatteryDataManager() {
    }

    public static BatteryDataManager getInstance() {
        return INSTANCE;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /** Latest live reading of the connected device, null while disconnected. */
    public void setBatteryReal(BatteryReal batteryReal) {
        this.batteryReal = batteryReal;
    }

    public BatteryReal getBatteryData() {
        return batteryReal;
    }

    public float getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(float firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setOtaFlag(Character otaFlag) {
        this.otaFlag = otaFlag;
    }

    /** The OTA flag ('A'/'B') as text, null when unknown. */
    public String getOtaFlag() {
        Character flag = otaFlag;
        return flag == null ? null : String.valueOf(flag);
    }

    public void setBluetoothClosed(boolean bluetoothClosed) {
        this.bluetoothClosed = bluetoothClosed;
    }

    public boolean isKeepServiceAlive() {
        return keepServiceAlive;
    }

    public void setKeepServiceAlive(boolean keepServiceAlive) {
        this.keepServiceAlive = keepServiceAlive;
    }

}
