// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its built-in TakeVideoAction.
package com.qiyukf.unicorn.api.customization.action;

/**
 * Input-panel action that records a video.
 */
public class TakeVideoAction extends BaseAction {

    public TakeVideoAction(int iconResId, String title) {
        super(iconResId, title);
    }
}
