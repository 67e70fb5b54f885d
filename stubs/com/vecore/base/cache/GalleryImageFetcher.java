/*
 * Stand-in for the video engine SDK's gallery thumbnail loader com.vecore.base.cache
 * .GalleryImageFetcher (the SDK can't be had here). Not behind the licence: loadImage decodes a
 * down-sampled bitmap of an image file, or a frame of a video file, on a pool thread, keeps it in
 * a memory cache and sets it on the ImageView (unless the view was given other data meanwhile).
 * The data is a path (String), File or Uri; any other object is taken by its toString() path.
 */
package com.vecore.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * loadImage records each view's latest key in mPending and serves cache hits at once; otherwise a
 * pool thread runs decode, and the main thread applies the bitmap only while that key is still the
 * view's newest. For video extensions decode grabs the frame at time 0 and scales it down until
 * one side meets the requested size and neither side drops below it. For other files it reads the
 * bounds first, then decodes with the largest power-of-two sample that keeps both sides at or
 * above the request. The cache holds up to an eighth of the heap, counted in kilobytes.
 */
public class GalleryImageFetcher {
    private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi", ".m4v", ".ts", ".flv", ".wmv"};
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private final LruCache<String, Bitmap> mCache;
    /** The data each view was last given, so that a late result doesn't overwrite newer data. */
    private final Map<ImageView, String> mPending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public GalleryImageFetcher(Context context, int imageWidth, int imageHeight) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWidth = Math.max(1, imageWidth);
        mHeight = Math.max(1, imageHeight);
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public void loadImage(Object data, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        final String key = data == null ? null : (data instanceof File ? ((File) data).getAbsolutePath() : data.toString());
        mPending.put(imageView, key);
        if (key == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        POOL.execute(() -> {
            final Bitmap bitmap = decode(key);
            if (bitmap != null) {
                mCache.put(key, bitmap);
            }
            MAIN.post(() -> {
                if (bitmap != null && key.equals(mPending.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap decode(String key) {
        try {
            String lower = key.toLowerCase(Locale.US);
            boolean video = false;
            for (String ext : VIDEO_EXT) {
                if (lower.endsWith(ext)) {
                    video = true;
                    break;
                }
            }
            boolean content = lower.startsWith("content:") || lower.startsWith("file:");
            if (video) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (content) {
                        retriever.setDataSource(mContext, Uri.parse(key));
                    } else {
                        retriever.setDataSource(key);
                    }
                    Bitmap frame = retriever.getFrameAtTime(0);
                    return frame == null ? null : scale(frame);
                } finally {
                    retriever.release();
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decodeStream(key, content, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= mWidth && opts.outHeight / (sample * 2) >= mHeight) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return decodeStream(key, content, opts);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private Bitmap decodeStream(String key, boolean content, BitmapFactory.Options opts) throws Exception {
        if (!content) {
            return BitmapFactory.decodeFile(key, opts);
        }
        try (InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(key))) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    private Bitmap scale(Bitmap src) {
        float f = Math.min(1f, Math.max(mWidth / (float) src.getWidth(), mHeight / (float) src.getHeight()));
        if (f >= 1f) {
            return src;
        }
        Bitmap out = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * f)), Math.max(1, (int) (src.getHeight() * f)), true);
        if (out != src) {
            src.recycle();
        }
        return out;
    }
}
