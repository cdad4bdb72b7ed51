// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its entry point. There is no Qiyu service to reach here: it keeps the user's info it is given and
// opens its own chat screen, which has no conversation.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

/**
 * The support chat: language, options, current user, and opening the chat screen.
 */
public class Unicorn {

    private static YSFOptions options;
    private static String language;
    private static YSFUserInfo user;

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

    /** Keeps the chat user's info; null logs the user out. */
    public static boolean setUserInfo(YSFUserInfo info) {
        user = info;
        return true;
    }

    public static void setUserInfo(YSFUserInfo info, final RequestCallback<Void> callback) {
        setUserInfo(info);
        post(() -> callback.onSuccess(null));
    }

    /** The chat user last set (null when logged out). */
    public static YSFUserInfo userInfo() {
        return user;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class).putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
