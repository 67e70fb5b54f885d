/*
 * Stand-in for the video engine SDK's image cache com.vecore.base.cache.ImageCache (the SDK can't
 * be had here). The callers only build its parameters: ImageCacheParams is a plain holder.
 */
package com.vecore.base.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageCache {

    public static class ImageCacheParams {
        public final File diskCacheDir;
        public float memCacheSizePercent = 0.1f;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /** @param percent share of the app's memory for the in-memory cache, 0.01 to 0.8 */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = Math.max(0.01f, Math.min(0.8f, percent));
        }

        public void setFormat(Bitmap.CompressFormat format) {
            compressFormat = format;
        }
    }
}
