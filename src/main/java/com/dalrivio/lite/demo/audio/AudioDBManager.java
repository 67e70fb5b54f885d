/*
 * Keeps recorded audio entries in a one-table SQLite database through a helper held in a static
 * field. init creates the helper once with the application context. getList calls init itself, but
 * saveItem returns without writing if init has never run. Rows are keyed by file path and listed
 * by creation time, newest first.
 */
package com.dalrivio.lite.demo.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of recorded audio files, newest first.
 */
public class AudioDBManager {
    private static final String DB_NAME = "audio_record.db";
    private static final String TABLE = "record_audio";
    private static final String PATH = "path";
    private static final String DURATION = "duration";
    private static final String NAME = "name";
    private static final String CREATE_TIME = "create_time";
    /**
     * Shared by every caller and created only once. Holding the application context avoids keeping
     * a screen alive.
     */
    private static DBHelper mHelper;

    public static void init(Context context) {
        if (mHelper == null) {
            mHelper = new DBHelper(context.getApplicationContext());
        }
    }

    /**
     * Adds the recording, or replaces the row of the same path.
     */
    public static void saveItem(RecordAudioInfo info) {
        if (mHelper == null || info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(PATH, info.getPath());
        values.put(DURATION, info.getDuration());
        values.put(NAME, info.getName());
        values.put(CREATE_TIME, info.getCreateTime());
        // path is the primary key, so saving a recording with the same path again replaces the
        // whole row instead of failing.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<RecordAudioInfo> getList(Context context) {
        init(context);
        List<RecordAudioInfo> list = new ArrayList<>();
        // The projection order fixes the column indices 0 to 3 read below. Any change here must be
        // matched there.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{PATH, DURATION, NAME, CREATE_TIME},
                null, null, null, null, CREATE_TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new RecordAudioInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getLong(3)));
            }
        } finally {
            // The cursor is closed in finally, even if a row fails to read.
            cursor.close();
        }
        return list;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Version 1 with an empty onUpgrade. Raising the version without code there would keep
            // the old table unchanged.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + PATH + " TEXT PRIMARY KEY, " + DURATION + " INTEGER, "
                    + NAME + " TEXT, " + CREATE_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
