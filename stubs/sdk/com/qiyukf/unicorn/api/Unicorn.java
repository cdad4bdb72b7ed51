// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its entry point. There is no Qiyu service to reach here, so requests that need it report failure
// through their callback (code UNCONNECTED) and no chat screen is opened.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

/**
 * The support chat: language, options, current user, and opening the chat screen.
 */
public class Unicorn {

    /** Failure code for requests that need the (absent) Qiyu service. */
    public static final int UNCONNECTED = 415;

    private static final String TAG = "Unicorn";
    private static YSFOptions options;
    private static String language;

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        options = ysfOptions;
        return true;
    }

    public static void setLocalLanguage(String lang, String country) {
        language = country == null || country.isEmpty() ? lang : lang + "_" + country;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    /** Logs the user out when info is null; otherwise the info must reach the service, which is absent. */
    public static boolean setUserInfo(YSFUserInfo info) {
        return info == null;
    }

    public static void setUserInfo(YSFUserInfo info, final RequestCallback<Void> callback) {
        if (info == null) {
            post(() -> callback.onSuccess(null));
            return;
        }
        Log.w(TAG, "no Qiyu service: user " + info.userId + " not sent");
        post(() -> callback.onFailed(UNCONNECTED));
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.w(TAG, "no Qiyu service: chat '" + title + "' (" + language + ") not opened");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
