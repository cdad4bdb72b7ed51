// Stand-in for Umeng Push's com.umeng.message.PushAgent (com.umeng.umsdk:push), which no registry
// serves. With no push service to register with, register() issues a random device token once per
// install and keeps it in SharedPreferences; getRegistrationId() is "" until then, as in the SDK.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

/**
 * Holds this install's push registration (device token).
 */
public class PushAgent {

    private static PushAgent instance;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }
}
