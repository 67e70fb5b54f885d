/*
 * Stand-in for the video engine SDK's base utility com.vecore.base.lib.utils.BitmapUtils (the SDK
 * can't be had here): writes a bitmap to a file as JPEG or PNG.
 */
package com.vecore.base.lib.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Saves as JPEG. */
    public static void saveBitmapToFile(Bitmap bitmap, int quality, String path) throws IOException {
        saveBitmapToFile(bitmap, false, quality, path);
    }

    public static void saveBitmapToFile(Bitmap bitmap, boolean png, int quality, String path) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no bitmap");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("compress failed: " + path);
            }
        }
    }
}
