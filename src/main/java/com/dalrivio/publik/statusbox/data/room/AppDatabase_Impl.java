/*
 * Concrete Room database for the favourites table, at schema version 2. createOpenHelper creates
 * the table on first open, stores a schema hash, and checks the real table shape after a
 * migration. onOpen publishes the open connection and starts change tracking for the one table.
 * The DAO is created lazily and shared, and clearAllTables empties the table and compacts the
 * file.
 */
package com.dalrivio.publik.statusbox.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The field is volatile so that the lock-free read in statusBoxDao sees a fully built DAO
     * published by another thread.
     */
    private volatile StatusBoxDao _statusBoxDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given version 2, and the hash strings passed after it are compared with
        // the one stored on disk.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column names, types and NOT NULL flags here must match validateMigration
                // exactly, or a migrated database fails the check. `create` is quoted because it
                // is an SQL keyword.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusBoxFavouriteData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vid` TEXT, `dataTypeSave` TEXT, `author` TEXT, `vThumbnail` TEXT, `views` INTEGER NOT NULL, `category` TEXT, `title` TEXT, `duration` TEXT, `urlV` TEXT, `zipV` TEXT, `typeSize` TEXT, `downloadsV` INTEGER NOT NULL, `videoUrl` TEXT, `tag` TEXT, `dateV` TEXT, `imageCount` INTEGER NOT NULL, `videoCount` INTEGER NOT NULL, `textCount` INTEGER NOT NULL, `create` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the same hash passed as the first string below, so a later open
                // can confirm that the schema on disk matches.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"57c028bfcd9d1d6fcfb4ce7a141c2f9e\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the favourites table exists to drop. This path is used when the builder's
                // destructive fallback replaces an old schema.
                _db.execSQL("DROP TABLE IF EXISTS `StatusBoxFavouriteData`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The callback list is null-checked because no builder callbacks may be present.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and before the callbacks run,
                // so both see the open connection.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each entry records the column name, type, NOT NULL flag and primary-key
                // position. For example, id has position 1 and is the only key column, while every
                // other column has 0.
                HashMap<String, TableInfo.Column> _columnsStatusBoxFavouriteData = new HashMap<>(20);
                _columnsStatusBoxFavouriteData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsStatusBoxFavouriteData.put("vid", new TableInfo.Column("vid", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("dataTypeSave", new TableInfo.Column("dataTypeSave", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("author", new TableInfo.Column("author", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("vThumbnail", new TableInfo.Column("vThumbnail", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("views", new TableInfo.Column("views", "INTEGER", true, 0));
                _columnsStatusBoxFavouriteData.put("category", new TableInfo.Column("category", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("urlV", new TableInfo.Column("urlV", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("zipV", new TableInfo.Column("zipV", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("typeSize", new TableInfo.Column("typeSize", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("downloadsV", new TableInfo.Column("downloadsV", "INTEGER", true, 0));
                _columnsStatusBoxFavouriteData.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("dateV", new TableInfo.Column("dateV", "TEXT", false, 0));
                _columnsStatusBoxFavouriteData.put("imageCount", new TableInfo.Column("imageCount", "INTEGER", true, 0));
                _columnsStatusBoxFavouriteData.put("videoCount", new TableInfo.Column("videoCount", "INTEGER", true, 0));
                _columnsStatusBoxFavouriteData.put("textCount", new TableInfo.Column("textCount", "INTEGER", true, 0));
                _columnsStatusBoxFavouriteData.put("create", new TableInfo.Column("create", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysStatusBoxFavouriteData = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesStatusBoxFavouriteData = new HashSet<>(0);
                TableInfo _infoStatusBoxFavouriteData = new TableInfo("StatusBoxFavouriteData", _columnsStatusBoxFavouriteData, _foreignKeysStatusBoxFavouriteData, _indicesStatusBoxFavouriteData);
                // The expected shape is compared with the table actually read from the database
                // file after a migration step.
                TableInfo _existingStatusBoxFavouriteData = TableInfo.read(_db, "StatusBoxFavouriteData");
                // Any difference in columns, nullability or key position throws, and the message
                // shows the expected and found shapes so the mismatch can be seen.
                if (!_infoStatusBoxFavouriteData.equals(_existingStatusBoxFavouriteData)) {
                    throw new IllegalStateException("Migration didn't properly handle StatusBoxFavouriteData(com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData).\n Expected:\n" + _infoStatusBoxFavouriteData + "\n Found:\n" + _existingStatusBoxFavouriteData);
                }
            }
        }, "57c028bfcd9d1d6fcfb4ce7a141c2f9e", "991214f9ba1c681cfe58e269cd8e3d59");
        // The configured factory builds the real helper, so the database name and the callback
        // above decide which file opens and how.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only this table is tracked, so change notifications, such as those for LiveData queries,
        // fire only when favourites change.
        return new InvalidationTracker(this, "StatusBoxFavouriteData");
    }

    @Override
    public void clearAllTables() {
        // The method refuses to run on the main thread, because the delete and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction. The finally block still checkpoints the WAL
            // even if the delete failed.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `StatusBoxFavouriteData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when no outer transaction is still open, since SQLite rejects
            // VACUUM inside a transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public StatusBoxDao statusBoxDao() {
        StatusBoxDao statusBoxDao;
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (this._statusBoxDao != null) {
            return this._statusBoxDao;
        }
        synchronized (this) {
            if (this._statusBoxDao == null) {
                this._statusBoxDao = new StatusBoxDao_Impl(this);
            }
            statusBoxDao = this._statusBoxDao;
        }
        return statusBoxDao;
    }
}
