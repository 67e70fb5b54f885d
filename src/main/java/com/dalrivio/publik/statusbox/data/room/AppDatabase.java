/*
 * Room database for the favourites table, reached through a lazily built, process-wide singleton
 * that provides the DAO.
 */
package com.dalrivio.publik.statusbox.data.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static String DATABASE_NAME = "statusbox_database";
    private static AppDatabase mInstance;
    private Context mCtx;

    public abstract StatusBoxDao statusBoxDao();

    /**
     * The method is synchronized so that concurrent first calls build only one instance. A schema
     * version change with no migration wipes the table and its saved favourites.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME).fallbackToDestructiveMigration().build();
        }
        return mInstance;
    }
}
