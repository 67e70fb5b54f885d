package com.dalrivio.publik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vecore.base.http.MD5;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The editors' folders. Outputs go to the root given to {@link #initialize(Context, String)} (the
 * SDK's custom path); downloads, caches and temporary files to hidden folders below it. Before
 * initialisation the root is the process temp folder (the app's cache on Android).
 */
public class PathUtils {

    private static String sRoot;

    public static void initialize(Context context, String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            File dir = context.getExternalFilesDir(null);
            rootPath = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        sRoot = rootPath;
        dir(sRoot);
    }

    private static String root() {
        if (sRoot == null) {
            sRoot = new File(System.getProperty("java.io.tmpdir", "/tmp"), "vepub").getAbsolutePath();
        }
        return sRoot;
    }

    /** Makes the folder if needed and returns its path. */
    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String sub(String name) {
        return dir(root() + "/" + name);
    }

    /** Exported videos. */
    public static String getVEDCIM() {
        return dir(root());
    }

    /** Recordings. */
    public static String getVideoPath() {
        return sub("video");
    }

    public static String getTempPath() {
        return sub(".temp");
    }

    public static String getThumbNail() {
        return sub(".thumbnail");
    }

    public static String getFilterPath() {
        return sub(".filter");
    }

    public static String getAEPath() {
        return sub(".ae");
    }

    /** Unzipped sticker packages. */
    public static String getSpecialPath() {
        return sub(".special");
    }

    /** Unzipped cover sticker packages. */
    public static String getRdSpecialPath() {
        return sub(".rdspecial");
    }

    /** The file a background image from the url is saved to. */
    public static String getBackgroundPath(String url) {
        return new File(sub(".background"), MD5.getMD5(url == null ? "" : url) + ".png").getAbsolutePath();
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A new file name in the temp folder, e.g. temp_ab12_20240101_101010_000.zip. */
    public static String getTempFileNameForSdcard(String prefix, String ext) {
        return new File(getTempPath(), prefix + "_" + stamp() + "." + ext).getAbsolutePath();
    }

    /** A new mp4 file for a recording. */
    public static String getMp4FileNameForSdcard() {
        return new File(getVideoPath(), "VID_" + stamp() + ".mp4").getAbsolutePath();
    }

    /** A new mp3 file in the folder (the outputs folder when empty). */
    public static String getMp3(String dir) {
        String folder = TextUtils.isEmpty(dir) ? getVEDCIM() : dir(dir);
        return new File(folder, createAudioDisplayName() + ".mp3").getAbsolutePath();
    }

    /** A display name for an exported sound, without extension. */
    public static String createAudioDisplayName() {
        return "AUDIO_" + stamp();
    }

    public static String getFilePath(File file) {
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }
}
