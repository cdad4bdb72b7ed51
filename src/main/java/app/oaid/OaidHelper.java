/*
 * Caches the SDK's support check in shared SdkState flags, then lets callers query that result or
 * read an ID. Both readers throw until init has set the initialized flag.
 */
package app.oaid;

import android.content.Context;

import oaidsdk.OaidSdk;
import oaidsdk.SdkState;

/**
 * Reads the device OAID through the SDK; {@link #init(Context)} must be called first.
 */
public class OaidHelper {

    public static void init(Context context) {
        // Support is checked only here; isSupported returns this cached value and never re-checks.
        SdkState.supported = OaidSdk.Api.Impl.checkSupport(context.getApplicationContext());
        SdkState.initialized = true;
    }

    public static boolean isSupported() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkState.supported;
    }

    public static String getOaid(Context context) {
        // Only initialization is checked here, not the supported flag, so readId still runs when
        // checkSupport returned false.
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OaidSdk.Api.Impl.readId(context.getApplicationContext(), "OUID");
    }

}
