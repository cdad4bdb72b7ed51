// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its built-in VideoAlbumAction.
package com.qiyukf.unicorn.api.customization.action;

/**
 * Input-panel action that picks a video from the album.
 */
public class VideoAlbumAction extends BaseAction {

    public VideoAlbumAction(int iconResId, String title) {
        super(iconResId, title);
    }
}
