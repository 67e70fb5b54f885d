/*
 * Stores EffectFilterInfo entries in the effect table of the shared DataHelper database, keyed by
 * the package url from getFile. replace writes every column with SQLite REPLACE, so a row with the
 * same url is overwritten whole. queryAll rebuilds one EffectFilterInfo per stored row. Before
 * DataHelper has a context, replace does nothing and queryAll returns an empty list.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivio.publik.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded special effects, by package url.
 */
public class EffectData {

    private static final EffectData sInstance = new EffectData();

    public static EffectData getInstance() {
        return sInstance;
    }

    public void replace(EffectFilterInfo info) {
        DataHelper helper = DataHelper.get();
        // The url is the table's key, so entries without one are not stored.
        if (helper == null || info.getFile() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.getFile());
        values.put("name", info.getName());
        values.put("type", info.getType());
        values.put("cover", info.getCover());
        values.put("local_path", info.getLocalPath());
        values.put("duration", info.getDuration());
        values.put("color", info.getColor());
        values.put("updatetime", info.getUpdatetime());
        values.put("freeze_path", info.getFreeZePath());
        // REPLACE deletes any row with the same url and inserts this one.
        helper.getWritableDatabase().replace("effect", null, values);
    }

    public List<EffectFilterInfo> queryAll() {
        List<EffectFilterInfo> list = new ArrayList<>();
        DataHelper helper = DataHelper.get();
        if (helper == null) {
            return list;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // Try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor c = db.query("effect", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Arguments follow the constructor's order: name, url, cover, duration, type.
                EffectFilterInfo info = new EffectFilterInfo(c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("cover")),
                        c.getInt(c.getColumnIndexOrThrow("duration")), c.getString(c.getColumnIndexOrThrow("type")));
                info.setLocalPath(c.getString(c.getColumnIndexOrThrow("local_path")));
                info.setColor(c.getInt(c.getColumnIndexOrThrow("color")));
                info.setUpdatetime(c.getLong(c.getColumnIndexOrThrow("updatetime")));
                info.setFreeZePath(c.getString(c.getColumnIndexOrThrow("freeze_path")));
                list.add(info);
            }
        }
        return list;
    }
}
