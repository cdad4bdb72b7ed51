// Stand-in for the OAID (open anonymous device id) SDK the app wraps, which no registry serves.
// The id comes from a phone maker's id service; there is none to reach here, so support is
// reported as absent and no id is read.
package oaidsdk;

import android.content.Context;

/**
 * Access to the device's OAID service.
 */
public final class OaidSdk {

    /** The SDK's API. */
    public static final class Api {

        /** Its implementation. */
        public static final class Impl {

            /** Whether this device has an OAID service: none is available to the stand-in. */
            public static boolean checkSupport(Context context) {
                return false;
            }

            /** Reads an id (e.g. "OUID") from the OAID service; null, as there is no service. */
            public static String readId(Context context, String idType) {
                return null;
            }
        }
    }
}
