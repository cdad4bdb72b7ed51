// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// an input-panel action.
package com.qiyukf.unicorn.api.customization.action;

/**
 * An input-panel action: icon and title.
 */
public abstract class BaseAction {

    private final int iconResId;
    private final String title;

    public BaseAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }
}
