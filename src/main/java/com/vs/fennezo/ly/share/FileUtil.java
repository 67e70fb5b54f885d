package com.vs.fennezo.ly.share;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Turns a file into a URI other apps can read: the MediaStore entry of an indexed image or video,
 * otherwise a content URI of the app's FileProvider "&lt;package&gt;.fileprovider" (a file:// URI
 * before Android N).
 */
public class FileUtil {

    public static Uri getFileUri(Context context, String contentType, File file) {
        if (file == null) {
            return null;
        }
        Uri uri = null;
        if (ShareContentType.IMAGE.equals(contentType)) {
            uri = getMediaStoreUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
        } else if (ShareContentType.VIDEO.equals(contentType)) {
            uri = getMediaStoreUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
        }
        if (uri == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }

    private static Uri getMediaStoreUri(Context context, Uri collection, File file) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(collection, String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
