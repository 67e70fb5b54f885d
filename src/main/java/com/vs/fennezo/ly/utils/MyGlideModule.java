/*
 * Configures Glide for the whole app: a size-limited disk cache in a fixed folder under the app's
 * internal cache directory, and ARGB_8888 as the preferred decode format. A static helper measures
 * that same folder.
 */
package com.vs.fennezo.ly.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.vecore.base.lib.utils.FileUtils;

import java.io.File;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    private static final String GLIDE_CACHE_DIR = "GlideCache";
    private static final String TAG = "MyGlideModule";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // 150L * 1024 * 1024 = 157,286,400 bytes. The long literal keeps the product in long
        // arithmetic.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, GLIDE_CACHE_DIR, 150L * 1024 * 1024));

        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
    }

    /**
     * 获取缓存大小
     */
    public static long getGlideCacheSize(Context context) {
        // Returns 0 for a null context. It uses the same folder name as applyOptions, so it
        // measures the cache that Glide writes.
        File cacheLocation = null;
        if (context != null) {
            cacheLocation = new File(context.getCacheDir(), GLIDE_CACHE_DIR);
        }
        long size = 0;
        if (cacheLocation != null) {
            size = FileUtils.getFolderSize(cacheLocation);
        }
        return size;
    }
}
