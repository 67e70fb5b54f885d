/*
 * Stand-in for the video engine SDK's base utility com.vecore.base.lib.utils.FileUtils (the SDK
 * can't be had here). Not behind the licence: plain file helpers.
 */
package com.vecore.base.lib.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Free megabytes on the volume holding {@code path} (0 if it can't be read). */
    public static long getAvailableMB(String path) {
        try {
            File file = new File(path);
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            if (file == null) {
                return 0;
            }
            StatFs stat = new StatFs(file.getAbsolutePath());
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteAll(String path) {
        return !TextUtils.isEmpty(path) && deleteAll(new File(path));
    }

    public static boolean deleteAll(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    /** Total size in bytes of a file or of everything under a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
