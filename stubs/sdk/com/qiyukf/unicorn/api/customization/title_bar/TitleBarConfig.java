// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the chat title-bar buttons.
package com.qiyukf.unicorn.api.customization.title_bar;

/**
 * Drawables of the chat title bar's right-hand buttons.
 */
public class TitleBarConfig {

    public int titleBarRightQuitBtnBack;

    public int titleBarRightEvaluatorBtnBack;
}
