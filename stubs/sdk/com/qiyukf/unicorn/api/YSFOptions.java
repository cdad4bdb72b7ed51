// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the SDK options.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions;
import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;

/**
 * Options of the support chat: notifications, listeners and screen customisation.
 */
public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public UnicornGifImageLoader gifImageLoader;

    public OnBotEventListener onBotEventListener;

    public OnMessageItemClickListener onMessageItemClickListener;

    public UICustomization uiCustomization;

    public TitleBarConfig titleBarConfig;

    public InputPanelOptions inputPanelOptions;
}
