// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the GIF loader the app supplies.
package com.qiyukf.unicorn.api;

import android.widget.ImageView;

/**
 * Loads a GIF from a URL into an image view.
 */
public interface UnicornGifImageLoader {

    void loadGifImage(String url, ImageView imageView, String imgName);
}
