package com.dalrivio.publik.utils;

import android.os.StatFs;

import java.io.File;

/**
 * Free space checks before recording.
 */
public class CheckSDSize {

    /** Recording needs this much free space. */
    private static final long MIN_FREE = 100L * 1024 * 1024;

    /**
     * Whether the storage holding the folder has room for a recording.
     */
    public static boolean getSDIsThanCurrentSize(String path) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes() > MIN_FREE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
