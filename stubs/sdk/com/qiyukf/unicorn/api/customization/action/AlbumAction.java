// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its built-in AlbumAction.
package com.qiyukf.unicorn.api.customization.action;

/**
 * Input-panel action that picks pictures from the album.
 */
public class AlbumAction extends BaseAction {

    public AlbumAction(int iconResId, String title) {
        super(iconResId, title);
    }
}
