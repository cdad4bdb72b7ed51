/*
 * Lets Glide load android Uri models with an http or https scheme by turning each one into a
 * GlideUrl and handing it to the GlideUrl loader that the factory gets from
 * MultiModelLoaderFactory. Glide asks handles first, so other schemes never reach buildLoadData,
 * and the delegate supplies both the cache key and the fetcher.
 */
package app.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for http/https Urls.
 *
 * @param <Data> The type of data streamed.
 * @see HttpUriLoader.HttpUriLoaderFactory
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> HTTP_SCHEMES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http",
                    "https")));
    private final ModelLoader<GlideUrl, Data> glideUrlLoader;
    public HttpUriLoader(ModelLoader<GlideUrl, Data> concreteLoader) {
        this.glideUrlLoader = concreteLoader;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height,
                                     @NonNull Options options) {
        // The full Uri string, query included, becomes the GlideUrl, so the delegate's cache key
        // and request follow the complete address.
        GlideUrl glideUrl = new GlideUrl(uri.toString());
        return glideUrlLoader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // The comparison is exact and case-sensitive, so "HTTP" is rejected, and a Uri with no
        // scheme gives null, which the set never contains.
        return HTTP_SCHEMES.contains(uri.getScheme());
    }



    /**
     * Factory for loading {@link InputStream}s from http/https {@link android.net.Uri}s.
     */
    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate that actually streams the data comes from Glide's registry, so it uses
            // whatever GlideUrl loader is registered there.
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
