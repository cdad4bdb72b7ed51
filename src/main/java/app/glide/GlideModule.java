/*
 * Declares two callbacks that receive Glide's builder and registry: one for setting builder
 * options, one for registering components.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModule {
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
