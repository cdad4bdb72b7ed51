package command;

/**
 * Hex text helpers for the device protocol.
 */
public final class HexUtils {
    private HexUtils() {
    }

    /** Value of a hex string such as "0A" or "04E2". */
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
