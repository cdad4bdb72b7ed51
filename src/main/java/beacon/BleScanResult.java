package beacon;

/**
 * What BleScanParser reads from a battery monitor's iBeacon advert.
 */
public class BleScanResult {
    public int major;
    public int minor;
    public String uuid;
    public int txPower;
    public int rssi;
    public boolean statusBit1Zero;
    public boolean statusBit2Zero;
    public boolean statusBit3Zero;
    public float voltage;
    public int powerLevel;
    public int minorLowByte;
    public String address;
    public String name;
}
