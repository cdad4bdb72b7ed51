package com.dalsatro.bt2000_app.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dalsatro.bt2000_app.mvp.model.Constants;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Locale;

import app.time.AppHelper;
import app.time.LanguageLocale;

/**
 * The application: holds the app context and the app's folders (app files, logs, crash reports,
 * images), and on start sets up the utilities, file logging, crash reports, the chosen language,
 * push registration, the support chat and WeChat.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static String appDir;
    public static String logDir;
    public static String crashDir;
    public static String imageDir;

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);

        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        appDir = base.getAbsolutePath();
        logDir = new File(base, "log").getAbsolutePath();
        crashDir = new File(base, "crash").getAbsolutePath();
        imageDir = new File(base, "image").getAbsolutePath();
        FileUtils.createOrExistsDir(logDir);
        FileUtils.createOrExistsDir(crashDir);
        FileUtils.createOrExistsDir(imageDir);

        LogUtils.getConfig().setLog2FileSwitch(true).setDir(logDir);
        CrashUtils.init(crashDir);
        applyLanguage();

        PushAgent.getInstance(this).register(null);
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", AppHelper.buildYsfOptions(), null);
        WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true).registerApp(Constants.WX_APP_ID);
    }

    /** 1 when a user is signed in (a session id is stored), else 0. */
    public int getUserState() {
        return TextUtils.isEmpty(SPUtils.getInstance().getString("user_ssid")) ? 0 : 1;
    }

    public boolean isNotifyEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /** Applies the language chosen in settings (SP "language_code") to the app's resources. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage() {
        Locale locale = LanguageLocale.getLocale(SPUtils.getInstance().getString("language_code", "sys"));
        Locale.setDefault(locale);
        Configuration config = instance.getResources().getConfiguration();
        config.setLocale(locale);
        instance.getResources().updateConfiguration(config, instance.getResources().getDisplayMetrics());
    }
}
