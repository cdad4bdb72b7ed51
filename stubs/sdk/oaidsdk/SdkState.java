// Stand-in for the OAID SDK the app wraps, which no registry serves: its state holder.
package oaidsdk;

/**
 * Whether the SDK was initialised, and whether the device supports OAID.
 */
public final class SdkState {

    public static boolean initialized;

    public static boolean supported;
}
