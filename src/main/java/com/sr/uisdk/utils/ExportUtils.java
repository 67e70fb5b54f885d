/*
 * Builds MediaStore video rows and inserts a finished mp4 into the shared video collection, using
 * the file's name as both display name and title.
 */
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * MediaStore rows for the recorded videos.
 */
public class ExportUtils {

    /**
     * @param duration in milliseconds
     */
    public static ContentValues createContentValue(int width, int height, int duration, String artist, String displayName) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.TITLE, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.ARTIST, artist);
        // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds, hence
        // the division by 1000.
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000);
        // Dimensions and duration are written only when positive, so a value of zero or less
        // leaves the column unset.
        if (width > 0 && height > 0) {
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
        }
        if (duration > 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        return values;
    }

    /**
     * Adds a video file (below Android 10) to the album.
     */
    public static void insertToAlbumP(Context context, String path, int width, int height, int duration, String artist) {
        File file = new File(path);
        // A missing file adds nothing and reports nothing to the caller.
        if (!file.exists()) {
            return;
        }
        ContentValues values = createContentValue(width, height, duration, artist, file.getName());
        // The absolute path goes in the DATA column, which ties the row to the file.
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        try {
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
