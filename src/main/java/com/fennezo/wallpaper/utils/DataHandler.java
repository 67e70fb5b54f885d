/*
 * Reads wallpaper rows from a database file shipped with the app, which SQLiteAssetHelper opens
 * from the app's assets. Each row of a named table becomes a DataModel that carries only its id
 * and link.
 */
package com.fennezo.wallpaper.utils;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class DataHandler extends SQLiteAssetHelper {
    private static String DATABASENAME = "vidstarwall.db";
    public static String KID = "id";
    public static String KTYPE = "type";
    public static String KLINK = "link";
    public DataHandler(Context context) {
        super(context, DATABASENAME, null, 1);
    }

    /**
     * The table name is concatenated into the SQL rather than bound, so it must be the exact name
     * of an existing table. An empty table yields an empty list.
     */
    public List<DataModel> getimgList( String mytableName) {
        List<DataModel> data = new ArrayList<>();
        String query = "SELECT * FROM " + mytableName ;
        Cursor cursor = getWritableDatabase().rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                do {
                    DataModel model = new DataModel();
                    model.setId(cursor.getInt(cursor.getColumnIndex(KID)));
                    model.setLink(cursor.getString(cursor.getColumnIndex(KLINK)));
                    data.add(model);
                }
                while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }
}
