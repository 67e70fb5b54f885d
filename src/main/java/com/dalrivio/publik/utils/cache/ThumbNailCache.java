/*
 * Caches timeline thumbnails in one shared instance, with two layers. Bitmaps are kept in an
 * LruCache bounded by a kilobyte budget, and optionally as files in the folder given to init, each
 * named by the MD5 of its key. getCache checks memory first, then decodes the file and puts the
 * result back into memory. Until init is given a non-empty folder, file() returns null, so only
 * the memory layer works.
 */
package com.dalrivio.publik.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.dalrivio.publik.model.ThumbInfo;
import com.dalrivio.publik.utils.BitmapUtils;
import com.vecore.base.http.MD5;

import java.io.File;

/**
 * Timeline thumbnails: in memory (by size), and as files in the folder given to init.
 */
public class ThumbNailCache {

    private static ThumbNailCache sInstance;
    private String mDir;
    private final LruCache<String, ThumbInfo> mMemory;

    public static synchronized ThumbNailCache getInstance() {
        if (sInstance == null) {
            sInstance = new ThumbNailCache();
        }
        return sInstance;
    }

    private ThumbNailCache() {
        // The budget is one eighth of the maximum heap, in KB; a 256 MB heap gives 32768 KB.
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemory = new LruCache<String, ThumbInfo>(kb) {
            @Override
            protected int sizeOf(String key, ThumbInfo value) {
                // Sizes are in KB to match the budget: a 200×200 ARGB_8888 bitmap is 160000 bytes,
                // so it counts as 156. Missing or recycled bitmaps still count 1, so they take
                // room and are evicted in turn.
                Bitmap bmp = value.getBmp();
                return bmp == null || bmp.isRecycled() ? 1 : Math.max(1, bmp.getByteCount() / 1024);
            }
        };
    }

    public void init(String dir) {
        mDir = dir;
        // A null or empty folder leaves the cache memory-only.
        if (!TextUtils.isEmpty(dir)) {
            new File(dir).mkdirs();
        }
    }

    public ThumbInfo getMemoryCache(String key) {
        return key == null ? null : mMemory.get(key);
    }

    public void addMemoryCache(String key, ThumbInfo info) {
        if (key != null && info != null) {
            mMemory.put(key, info);
        }
    }

    /**
     * Keeps the bitmap in memory, and as a file too if writeFile.
     */
    public void addCache(String key, Bitmap bitmap, boolean writeFile) {
        if (key == null || bitmap == null) {
            return;
        }
        // The memory entry is always replaced, even when a file for the key already exists.
        mMemory.put(key, new ThumbInfo(bitmap));
        File file = file(key);
        // An existing file is never overwritten, so a new bitmap under an old key changes memory
        // but not disk.
        if (writeFile && file != null && !file.exists()) {
            BitmapUtils.saveBitmapToFile(bitmap, file.getAbsolutePath(), false);
        }
    }

    /**
     * The thumbnail from memory, else from its file; null if neither has it.
     */
    public Bitmap getCache(String key) {
        ThumbInfo info = getMemoryCache(key);
        // A recycled bitmap counts as a miss, which falls through to the file.
        if (info != null && info.getBmp() != null && !info.getBmp().isRecycled()) {
            return info.getBmp();
        }
        File file = file(key);
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                // The decoded bitmap goes back into memory so the next lookup skips the disk.
                mMemory.put(key, new ThumbInfo(bitmap));
                return bitmap;
            }
        }
        return null;
    }

    private File file(String key) {
        // Hashing the key gives a valid file name for any key string.
        return TextUtils.isEmpty(mDir) ? null : new File(mDir, MD5.getMD5(key) + ".jpg");
    }

    /** Empties the memory cache; the files stay. */
    public void recycle() {
        mMemory.evictAll();
    }
}
