// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its built-in PickFileAction.
package com.qiyukf.unicorn.api.customization.action;

/**
 * Input-panel action that picks a file.
 */
public class PickFileAction extends BaseAction {

    public PickFileAction(int iconResId, String title) {
        super(iconResId, title);
    }
}
