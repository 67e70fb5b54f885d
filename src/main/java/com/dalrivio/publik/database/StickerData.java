/*
 * Saves downloaded StyleInfo entries in the sticker table of the shared database, keyed by the
 * package url in caption. replace overwrites the whole row, and getLocalPath reads back its
 * unzipped folder.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;

import com.dalrivio.publik.model.StyleInfo;

/**
 * Downloaded sticker and caption styles, by package url.
 */
public class StickerData extends ResourceData {

    private static final StickerData sInstance = new StickerData();

    public static StickerData getInstance() {
        return sInstance;
    }

    public void replace(StyleInfo info) {
        DataHelper helper = DataHelper.get();
        // Without a database or a url key, nothing is written.
        if (helper == null || info.caption == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.caption);
        values.put("pid", info.pid);
        values.put("name", info.name);
        values.put("icon", info.icon);
        values.put("local_path", info.mlocalpath);
        helper.getWritableDatabase().replace("sticker", null, values);
    }

    /** The unzipped folder of a downloaded style, null if none. */
    public String getLocalPath(String url) {
        return getLocalPath("sticker", url);
    }
}
