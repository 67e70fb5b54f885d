/*
 * Builds output paths and display names for recordings and screenshots, all under one work
 * directory kept in static state. initilize must run first, because the save and shot paths are
 * built from that stored directory. Both paths return null on API 29 and above, where callers use
 * the display names with the media store instead. Every name is the prefix, a timestamp to the
 * second and the extension, so two calls within the same second give the same name.
 */
package com.sr.uisdk.utils;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PathUtils {

    private static String mWorkDir;

    /**
     * Creates the directory if it is missing. A null or empty value is still stored, but no
     * directory is created.
     */
    public static void initilize(String mWorkDir) {
        PathUtils.mWorkDir = mWorkDir;
        if (!TextUtils.isEmpty(PathUtils.mWorkDir)) {
            File file = new File(PathUtils.mWorkDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static String getWorkDir() {
        return mWorkDir;
    }

    public static String getSavePath() {
        if (Build.VERSION.SDK_INT < 29) {
            return getTempFileNameForSdcard(mWorkDir, "Video", "mp4",true);
        }
        return null;
    }

    public static String getShotPath() {
        if (Build.VERSION.SDK_INT < 29) {
            return getTempFileNameForSdcard(mWorkDir, "IMG", "jpg",true);
        }
        return null;
    }
    /**
     * Passing true to checkPath removes any .nomedia marker, so media scanners can index the
     * folder.
     */
    private static String getTempFileNameForSdcard(String strRootPath, String strPrefix, String strExtension,boolean excludeNoMediaFile) {
        File tmpPath = new File(strRootPath);
        checkPath(tmpPath,excludeNoMediaFile);
        return new File(tmpPath,
                String.format("%s_%s.%s", strPrefix, DateFormat.format("yyyyMMdd_kkmmss", new Date()), strExtension)).toString();
    }

    public static String createDisplayName(String strPrefix, String strExtension){
        return String.format("%s_%s.%s", strPrefix, DateFormat.format("yyyyMMdd_kkmmss", new Date()), strExtension);
    }


    public static String createVideoDisplayName(){
        return createDisplayName("Video", "mp4");
    }

    public static String createShotDisplayName(){
        return createDisplayName("IMG", "jpg");
    }

    /**
     * Makes sure the folder exists. Then it deletes the .nomedia marker when excludeNoMediaFile is
     * true, or creates the marker when it is false. A failed create is ignored.
     */
    private static void checkPath(File checkFile,boolean excludeNoMediaFile) {
        if (!checkFile.exists()) {
            checkFile.mkdirs();
        }
        File file = new File(checkFile, ".nomedia");
        if (excludeNoMediaFile) {
            if (file.exists()) {
                 file.delete();
            }
        } else if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {

            }

        }
    }
}
