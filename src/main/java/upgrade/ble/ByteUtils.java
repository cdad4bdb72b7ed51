/*
 * Converts between a 16-bit short and its two bytes, e.g. pack(0x12, 0x34) gives 0x1234.
 */
package upgrade.ble;

public class ByteUtils {
    public static short pack(byte high, byte low) {
        return (short) ((high << 8) + (low & 0xFF));
    }

    public static byte highByte(short val) {
        return (byte) (val >> 8);
    }

    public static byte lowByte(short val) {
        return (byte) (val & 0xFF);
    }
}
