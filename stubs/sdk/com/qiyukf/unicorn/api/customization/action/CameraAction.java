// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its built-in CameraAction.
package com.qiyukf.unicorn.api.customization.action;

/**
 * Input-panel action that takes a photo.
 */
public class CameraAction extends BaseAction {

    public CameraAction(int iconResId, String title) {
        super(iconResId, title);
    }
}
