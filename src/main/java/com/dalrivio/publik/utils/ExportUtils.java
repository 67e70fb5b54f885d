/*
 * Adds exported files to the MediaStore, choosing the MIME type and collection from the type code
 * and filling the row's name, dates, size, dimensions and duration.
 */
package com.dalrivio.publik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * MediaStore rows for exported files. type: 0 video, 1 image, 3 audio.
 */
public class ExportUtils {

    /**
     * Any type other than 1 or 3 is handled as video by both mime and collection.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 3;

    private static String mime(int type) {
        switch (type) {
            case TYPE_IMAGE:
                return "image/jpeg";
            case TYPE_AUDIO:
                return "audio/mpeg";
            default:
                return "video/mp4";
        }
    }

    private static Uri collection(int type) {
        switch (type) {
            case TYPE_IMAGE:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case TYPE_AUDIO:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
    }

    /**
     * The columns of a new row (without its file path).
     */
    public static ContentValues createContentValue(int width, int height, int type, String artist,
                                                   String displayName, int durationMs) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.TITLE, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime(type));
        // These date columns hold seconds, hence the division of the ms clock.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        // The artist is written only for non-image types and only when given.
        if (!TextUtils.isEmpty(artist) && type != TYPE_IMAGE) {
            values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        }
        // Width and height are written only when both are positive, and the duration only when
        // positive, so unknown values stay unset.
        if (width > 0 && height > 0) {
            values.put(MediaStore.MediaColumns.WIDTH, width);
            values.put(MediaStore.MediaColumns.HEIGHT, height);
        }
        if (durationMs > 0) {
            values.put(MediaStore.MediaColumns.DURATION, durationMs);
        }
        return values;
    }

    /**
     * Adds an exported file to the media store so galleries and players list it.
     *
     * @return the new row, or null
     */
    public static Uri insertToAlbumP(Context context, String path, int width, int height, int type,
                                     String artist, int durationMs) {
        // A missing file returns null without touching the resolver.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        // The display name drops the extension: "clip.mp4" gives "clip"; dot > 0 keeps a name such
        // as ".mp4" whole.
        int dot = name.lastIndexOf('.');
        ContentValues values = createContentValue(width, height, type, artist,
                dot > 0 ? name.substring(0, dot) : name, durationMs);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        try {
            return context.getContentResolver().insert(collection(type), values);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
