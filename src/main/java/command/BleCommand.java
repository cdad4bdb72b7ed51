package command;

/**
 * The battery monitor's protocol constants: the plain commands the app writes to fff3 (the link
 * encrypts them), the prefixes of the device's decrypted replies as upper-case hex, the service
 * UUID its advert carries, and the hex digits A-F. The values are this project's own; BleService
 * and the device stand-in both use these definitions.
 */
public final class BleCommand {
    private BleCommand() {
    }

    /** Service UUID in the device's advert (scan filter). */
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";

    // App -> device commands (plaintext, before AES).
    public static final byte[] QUERY_VERSION = {(byte) 0xF1, 0x55, 0x02};
    public static final byte[] REQUEST_REAL_DATA = {(byte) 0xF1, 0x55, 0x03};
    public static final byte[] REAL_DATA_ACK = {(byte) 0xF1, 0x55, 0x04};
    public static final byte[] WRITE_GENUINE = {(byte) 0xF1, 0x55, 0x05, 0x01};
    public static final byte[] WRITE_PIRATED = {(byte) 0xF1, 0x55, 0x05, 0x00};
    public static final byte[] START_TEST = {(byte) 0xF1, 0x55, 0x06};
    public static final byte[] CHARGE_TEST_STEP1 = {(byte) 0xF1, 0x55, 0x0D, 0x01};
    public static final byte[] CHARGE_TEST_STEP2 = {(byte) 0xF1, 0x55, 0x0D, 0x02};
    public static final byte[] CHARGE_TEST_STEP3 = {(byte) 0xF1, 0x55, 0x0D, 0x03};

    // Device -> app reply prefixes (hex of the decrypted block). All are 3 bytes except the
    // charge result (4 bytes); none is the start of another.
    public static final String RSP_TEST_RESULT = "F1AA01";
    public static final String RSP_VERSION = "F1AA02";
    public static final String RSP_REAL_DATA_STARTED = "F1AA03";
    public static final String RSP_REAL_DATA = "F1AA04";
    public static final String RSP_GENUINE_WRITTEN = "F1AA05";
    public static final String RSP_POWER_ON_OK = "F1AA06";
    public static final String RSP_POWER_ON_FAILED = "F1AA07";
    public static final String RSP_BATTERY_PARAMS = "F1AA08";
    public static final String RSP_HISTORY_BEGIN = "F1AA09";
    public static final String RSP_HISTORY_STOPPED = "F1AA0A";
    public static final String RSP_CRANK_BEGIN = "F1AA0B";
    public static final String RSP_AUTO_TEST = "F1AA0C";
    public static final String RSP_CHARGE_STEP1 = "F1AA0D01";
    public static final String RSP_CHARGE_STEP2 = "F1AA0D02";
    public static final String RSP_CHARGE_RESULT = "F1AA0D03";

    // Hex digits above 9.
    public static final String HEX_A = "A";
    public static final String HEX_B = "B";
    public static final String HEX_C = "C";
    public static final String HEX_D = "D";
    public static final String HEX_E = "E";
    public static final String HEX_F = "F";
}
