// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its status-bar notification settings.
package com.qiyukf.nimlib.sdk;

import android.app.Activity;

/**
 * How the SDK's new-message notifications look and which activity they open.
 */
public class StatusBarNotificationConfig {

    public int notificationSmallIconId;

    public Class<? extends Activity> notificationEntrance;

    public boolean titleOnlyShowAppName;

    public String customTitleWhenTeamNameEmpty;
}
