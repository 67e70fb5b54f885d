package com.dalrivio.publik.database;

import android.content.Context;
import android.database.Cursor;

/**
 * A store kept in the shared resource database ({@link DataHelper}).
 */
public abstract class ResourceData {

    public void initilize(Context context) {
        DataHelper.init(context);
    }

    public void close() {
        DataHelper helper = DataHelper.get();
        if (helper != null) {
            helper.close();
        }
    }

    /** The local_path of the table's row for the url, null if none. */
    String getLocalPath(String table, String url) {
        DataHelper helper = DataHelper.get();
        if (helper == null || url == null) {
            return null;
        }
        try (Cursor c = helper.getReadableDatabase().query(table, new String[]{"local_path"}, "url = ?",
                new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
