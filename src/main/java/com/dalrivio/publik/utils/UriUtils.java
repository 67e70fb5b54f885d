package com.dalrivio.publik.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Paths of media given as content uris.
 */
public class UriUtils {

    /**
     * The file path of a media-store uri (its DATA column); a plain path or file uri as a path;
     * the uri itself when the store gives no path.
     */
    public static String getAbsolutePath(Context context, String uriOrPath) {
        if (uriOrPath == null || !RUtils.isUri(uriOrPath)) {
            if (uriOrPath != null && uriOrPath.startsWith("file://")) {
                return Uri.parse(uriOrPath).getPath();
            }
            return uriOrPath;
        }
        Uri uri = Uri.parse(uriOrPath);
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return uriOrPath;
    }
}
