// Stand-in for Umeng Analytics' com.umeng.analytics.MobclickAgent (com.umeng.umsdk:common), which no
// registry serves. There is no analytics service here: page sessions and events go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records page sessions and custom events; this stand-in writes them to the log.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "session start: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session end: " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }
}
