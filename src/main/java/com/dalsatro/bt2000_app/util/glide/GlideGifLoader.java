/*
 * Passes each GIF request to Glide, decoded as an animated GIF into the given view.
 */
package com.dalsatro.bt2000_app.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.UnicornGifImageLoader;

/**
 * Loads GIFs for the support chat with Glide.
 */
public class GlideGifLoader implements UnicornGifImageLoader {

    /**
     * Every request is tied to this context's lifecycle through Glide.with.
     */
    private final Context context;

    public GlideGifLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadGifImage(String url, ImageView imageView, String imgName) {
        Glide.with(context).asGif().load(url).into(imageView);
    }
}
