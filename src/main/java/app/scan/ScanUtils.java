/*
 * Holds a static handleResult that accepts a scan-result callback and does nothing with it.
 */
package app.scan;

public final class ScanUtils {

    /**
     * Default no-op handler.
     */
    public static void handleResult(com.king.zxing.CameraScan.OnScanResultCallback result) {}
}
