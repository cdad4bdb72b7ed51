// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its built-in CloseSessionAction.
package com.qiyukf.unicorn.api.customization.action;

/**
 * Input-panel action that ends the session.
 */
public class CloseSessionAction extends BaseAction {

    public CloseSessionAction(int iconResId, String title) {
        super(iconResId, title);
    }
}
