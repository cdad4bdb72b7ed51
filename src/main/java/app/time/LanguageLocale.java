package app.time;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.blankj.utilcode.util.SPUtils;

import java.util.Locale;

/**
 * The app language chosen in settings (SP "language_code": "sys" follows the phone, else a
 * language tag such as "en" or "zh") applied to contexts.
 */
public class LanguageLocale {

    public static Locale getLocale(String code) {
        if (code == null || "sys".equalsIgnoreCase(code)) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.forLanguageTag(code.replace('_', '-'));
    }

    /** Returns a context whose resources use the chosen language. */
    public static Context wrap(Context base) {
        Locale locale = getLocale(SPUtils.getInstance().getString("language_code", "sys"));
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
