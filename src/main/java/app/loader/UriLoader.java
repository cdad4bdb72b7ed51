/*
 * Lets Glide load local Uris (file, android.resource and content schemes) as streams,
 * ParcelFileDescriptors or AssetFileDescriptors. Each nested factory is both the Glide
 * ModelLoaderFactory and the UriDataFetcherFactory, so build passes the factory itself into a
 * UriLoader, which calls it back for a fetcher on each request. The factories hold only a
 * ContentResolver and have nothing to release on teardown.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Uses ContentResolver's scheme constants so that handles agrees with the schemes the platform
     * resolver opens.
     */
    private static final Set<String> LOCAL_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(ContentResolver.SCHEME_FILE,
                            ContentResolver.SCHEME_ANDROID_RESOURCE,
                            ContentResolver.SCHEME_CONTENT)));
    private final UriDataFetcherFactory<Data> dataFetcherFactory;
    public UriLoader(
            UriDataFetcherFactory<Data> concreteFactory) {
        this.dataFetcherFactory = concreteFactory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
            @NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The cache key is the Uri itself, so width, height and options do not affect it and one
        // Uri maps to one key at every size. A new fetcher is built for every load.
        return new ModelLoader.LoadData<>(new ObjectKey(uri), dataFetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Matches schemes exactly; a Uri whose scheme is null or written in a different case is
        // not handled here.
        return LOCAL_SCHEMES.contains(uri.getScheme());
    }


    /**
     * Builds a data fetcher for a given Uri.
     */
    public interface UriDataFetcherFactory<Data> {
        /**
         * Called once for each load to create the fetcher that opens the Uri.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }


    /**
     * Loads {@link InputStream}s from {@link Uri}s.
     */
    public static class ContentStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, UriDataFetcherFactory<InputStream> {
        private final ContentResolver contentResolver;
        public ContentStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory goes unused because these loaders open the Uri through the
            // ContentResolver and need no other model loader.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Loads ParcelFileDescriptors from Uris, following the same self-passing pattern as the stream
     * factory.
     */
    public static class ContentParcelFileFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriDataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver contentResolver;

        public ContentParcelFileFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
    /**
     * Loads {@link AssetFileDescriptor}s from {@link Uri}s.
     */
    public static final class ContentAssetFileFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriDataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver contentResolver;
        public ContentAssetFileFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            // The asset variant uses the ContentResolver fetcher that yields AssetFileDescriptors.
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
