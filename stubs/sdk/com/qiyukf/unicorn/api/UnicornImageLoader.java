// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the image loader passed to Unicorn.init (may be null here: the stand-in shows no images).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Loads an image for the chat screen.
 */
public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);
}
