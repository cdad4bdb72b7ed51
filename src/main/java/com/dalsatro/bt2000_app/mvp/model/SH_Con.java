/*
 * Collects string keys for user settings such as theme, ids, language, notification switches,
 * times and intervals, temperature unit, history position and last connected MAC, each a distinct
 * literal, plus one int constant.
 */
package com.dalsatro.bt2000_app.mvp.model;

public interface SH_Con {
    String USER_THEME = "user_theme";
    String USER_ID = "user_id";
    String USER_EMAIL = "user_email";
    String LANGUAGE_CODE = "language_code";


    String SH_POWER_NOTIFICATION_SWITCH = "power_notification";
    String SH_POWER_NOTIFICATION_VALUE = "power_notification_value";
    String SH_ABNORMAL_NOTIFICATION_SWITCH = "abnormal_notification";
    String SH_DAILY_NOTIFICATION_SWITCH = "daily_notification";
    String SH_DAILY_TIME = "sh_daily_time"; // daily notification time
    String SH_DAILY_INTERVAL = "sh_daily_interval"; // daily notification interval

    String SH_NOTIFY_ABNORMAL_INTERVAL = "notify_abnormal_interval"; // abnormal notification interval
    String SH_NOTIFY_ABNORMAL_TIME = "notify_abnormal_time"; // abnormal notification time


    String TEM_UNIT = "tem_unit";

    String LAND_HISTORY_POSITION = "land_history_position";
    String LAST_CONNECT_MAC = "last_connect_mac";
    String LOG_OUT_VER_28 = "log_out_ver_28";
    String USER_SSID = "user_ssid";

    /**
     * An int value rather than a String key like the other members.
     */
    int UNKNOWINT = -1001;
}
