package com.dalrivio.publik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Media given either as a file path or as a content uri.
 */
public class RUtils {

    public static boolean isUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * Decodes a picture from a path or a content uri (with inJustDecodeBounds only its size).
     */
    public static Bitmap decodeFile(Context context, String pathOrUri, BitmapFactory.Options options) {
        if (!isUri(pathOrUri)) {
            return BitmapFactory.decodeFile(pathOrUri, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(pathOrUri))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
