package manager;

import com.dalsatro.bt2000_app.mvp.model.BatteryReal;

/**
 * Process-wide state of the connected battery monitor: auto-connect flag, latest live reading,
 * firmware version, device code, OTA flag and the keep-service-alive flag of a language restart.
 * Several screens name the same state by other member names; those members are kept as aliases.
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

    /** Same as {@link #setAutoConnect(boolean)}. */
    public void setEnabled(boolean enabled) {
        setAutoConnect(enabled);
    }

    /** Same as {@link #setAutoConnect(boolean)}. */
    public void setBound(boolean bound) {
        setAutoConnect(bound);
    }

    /** Same as {@link #setAutoConnect(boolean)}. */
    public void setSyncEnabled(boolean syncEnabled) {
        setAutoConnect(syncEnabled);
    }

    /** Same as {@link #setAutoConnect(boolean)}. */
    public void setSwitching(boolean switching) {
        setAutoConnect(switching);
    }

    /** Latest live reading of the connected device, null while disconnected. */
    public void setBatteryReal(BatteryReal batteryReal) {
        this.batteryReal = batteryReal;
    }

    public BatteryReal getBatteryData() {
        return batteryReal;
    }

    /** Same as {@link #getBatteryData()}. */
    public BatteryReal getCurrentBattery() {
        return batteryReal;
    }

    /** Same as {@link #getBatteryData()}. */
    public BatteryReal getRealData() {
        return batteryReal;
    }

    public float getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(float firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /** Same as {@link #getFirmwareVersion()}. */
    public float getVersion() {
        return firmwareVersion;
    }

    /** Same as {@link #setFirmwareVersion(float)}. */
    public void setVersion(float version) {
        setFirmwareVersion(version);
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /** Same as {@link #getDeviceCode()}. */
    public String getHardwareVersion() {
        return deviceCode;
    }

    public void setOtaFlag(Character otaFlag) {
        this.otaFlag = otaFlag;
    }

    /** The OTA flag ('A'/'B') as text, null when unknown. */
    public String getOtaFlag() {
        Character flag = otaFlag;
        return flag == null ? null : String.valueOf(flag);
    }

    /** Same as {@link #getOtaFlag()}. */
    public String getDeviceType() {
        return getOtaFlag();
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

    /** Same as {@link #setKeepServiceAlive(boolean)}: a language restart keeps BleService running. */
    public void setRestarting(boolean restarting) {
        setKeepServiceAlive(restarting);
    }
}
