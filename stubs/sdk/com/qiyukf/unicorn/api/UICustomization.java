// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the chat screen's look.
package com.qiyukf.unicorn.api;

/**
 * Chat screen look: title bar, keyboard and avatars.
 */
public class UICustomization {

    public int titleBarStyle;

    public boolean titleCenter;

    public boolean hideKeyboardOnEnterConsult;

    public boolean priorityWebAvatar;

    public String leftAvatar;

    public String rightAvatar;

    public int avatarShape;
}
