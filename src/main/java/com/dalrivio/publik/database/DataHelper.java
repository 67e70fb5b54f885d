package com.dalrivio.publik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The editors' small resource store: downloaded effects, filters and stickers. The stores share
 * one database, opened with the first context they get (initilize, or the screens' BaseActivity).
 */
class DataHelper extends SQLiteOpenHelper {

    private static final String NAME = "vepub_resources.db";
    private static DataHelper sInstance;

    static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DataHelper(context.getApplicationContext());
        }
    }

    /** Null until a context was given. */
    static synchronized DataHelper get() {
        return sInstance;
    }

    private DataHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE effect (url TEXT PRIMARY KEY, name TEXT, type TEXT, cover TEXT,"
                + " local_path TEXT, duration INTEGER, color INTEGER, updatetime INTEGER, freeze_path TEXT)");
        db.execSQL("CREATE TABLE filter (url TEXT PRIMARY KEY, local_path TEXT, used INTEGER)");
        db.execSQL("CREATE TABLE sticker (url TEXT PRIMARY KEY, pid INTEGER, name TEXT, icon TEXT, local_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
