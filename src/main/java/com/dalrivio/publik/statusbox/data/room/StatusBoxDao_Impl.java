/*
 * Stores and reads StatusBoxFavouriteData rows in a Room-backed SQLite table. The constructor
 * builds three entity adapters and one shared statement on the given database. insertData,
 * deleteData, updateData and deleteByvId each wrap one of these in a transaction that commits only
 * if the statement returns without throwing. getAllData and getAllDataBytype run a query once and
 * map every cursor row into a new entity. getAllLiveDataBytype wraps the same filtered query in a
 * LiveData that runs again whenever the table is reported changed. Column names and bind positions
 * must stay in step across the insert, the update and all three read mappings.
 */
package com.dalrivio.publik.statusbox.data.room;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StatusBoxDao_Impl implements StatusBoxDao {
  // Database that every statement, transaction and query goes through; the adapters below are
  // built on this same instance, so their writes join the transactions opened here.
  private final RoomDatabase __db;

  // Holds the 20-column INSERT, compiled when first needed and reused for each insertData call.
  private final EntityInsertionAdapter __insertionAdapterOfStatusBoxFavouriteData;

  // Deletes by primary key only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStatusBoxFavouriteData;

  // Rewrites all 20 columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStatusBoxFavouriteData;

  // Holds the vid-based DELETE; acquire hands out a compiled statement for reuse, and release must
  // follow each use to return it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByvId;

  // Builds every adapter and the shared statement up front against the same database; each SQL
  // string is read through createQuery when that statement is first compiled.
  public StatusBoxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusBoxFavouriteData = new EntityInsertionAdapter<StatusBoxFavouriteData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity never given an id does not store 0
        // as its key; for an integer primary key SQLite then assigns the next row id. OR ABORT
        // makes a constraint violation, such as a duplicate id, throw instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `StatusBoxFavouriteData`(`id`,`vid`,`dataTypeSave`,`author`,`vThumbnail`,`views`,`category`,`title`,`duration`,`urlV`,`zipV`,`typeSize`,`downloadsV`,`videoUrl`,`tag`,`dateV`,`imageCount`,`videoCount`,`textCount`,`create`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusBoxFavouriteData value) {
        // Positions 1 to 20 follow the column order of the INSERT text exactly; adding or moving a
        // column means changing the SQL and these binds together, here and in the update adapter.
        stmt.bindLong(1, value.getId());
        // Each nullable String field is written as SQL NULL through bindNull, because bindString
        // does not accept null.
        if (value.getVid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVid());
        }
        if (value.getDataTypeSave() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataTypeSave());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthor());
        }
        // getThumbnail feeds the vThumbnail column; the property name and the column name differ
        // here.
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        // Numeric fields come from primitive getters, so they are always bound as values and never
        // as NULL; views and downloads are longs.
        stmt.bindLong(6, value.getViews());
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDuration());
        }
        if (value.getUrlV() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrlV());
        }
        if (value.getZipV() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZipV());
        }
        if (value.getTypeSize() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTypeSize());
        }
        // getDownloads goes to the downloadsV column, another place where property and column
        // names differ.
        stmt.bindLong(13, value.getDownloads());
        if (value.getVideoUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUrl());
        }
        if (value.getTag() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTag());
        }
        if (value.getDateV() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDateV());
        }
        stmt.bindLong(17, value.getImageCount());
        stmt.bindLong(18, value.getVideoCount());
        stmt.bindLong(19, value.getTextCount());
        // create is the last column; the backticks around it in the SQL stop the keyword CREATE
        // from being parsed as SQL.
        stmt.bindLong(20, value.getCreate());
      }
    };
    this.__deletionAdapterOfStatusBoxFavouriteData = new EntityDeletionOrUpdateAdapter<StatusBoxFavouriteData>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; an entity whose id matches no row deletes nothing and does not
        // throw.
        return "DELETE FROM `StatusBoxFavouriteData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusBoxFavouriteData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStatusBoxFavouriteData = new EntityDeletionOrUpdateAdapter<StatusBoxFavouriteData>(__db) {
      @Override
      public String createQuery() {
        // SET id = ? gets the same value as the WHERE clause, so the key itself does not change;
        // OR ABORT throws on a constraint violation instead of skipping the row.
        return "UPDATE OR ABORT `StatusBoxFavouriteData` SET `id` = ?,`vid` = ?,`dataTypeSave` = ?,`author` = ?,`vThumbnail` = ?,`views` = ?,`category` = ?,`title` = ?,`duration` = ?,`urlV` = ?,`zipV` = ?,`typeSize` = ?,`downloadsV` = ?,`videoUrl` = ?,`tag` = ?,`dateV` = ?,`imageCount` = ?,`videoCount` = ?,`textCount` = ?,`create` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusBoxFavouriteData value) {
        stmt.bindLong(1, value.getId());
        if (value.getVid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVid());
        }
        if (value.getDataTypeSave() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataTypeSave());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthor());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        stmt.bindLong(6, value.getViews());
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDuration());
        }
        if (value.getUrlV() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrlV());
        }
        if (value.getZipV() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZipV());
        }
        if (value.getTypeSize() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTypeSize());
        }
        stmt.bindLong(13, value.getDownloads());
        if (value.getVideoUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUrl());
        }
        if (value.getTag() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTag());
        }
        if (value.getDateV() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDateV());
        }
        stmt.bindLong(17, value.getImageCount());
        stmt.bindLong(18, value.getVideoCount());
        stmt.bindLong(19, value.getTextCount());
        stmt.bindLong(20, value.getCreate());
        // Parameter 21 is the WHERE id and must equal parameter 1 for the key to stay as it was.
        // For an entity with id 7, both positions get 7 and the row with id 7 is rewritten in
        // full.
        stmt.bindLong(21, value.getId());
      }
    };
    // Shared statement reused across deleteByvId calls instead of being compiled again on each
    // call.
    this.__preparedStmtOfDeleteByvId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by vid, not by primary key, so every row carrying that vid is removed,
        // duplicates included.
        String _query = "DELETE FROM StatusBoxFavouriteData WHERE vid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertData(StatusBoxFavouriteData statusBoxFavouriteData) {
    // The insert runs in its own transaction, or joins one already open on this thread; if insert
    // throws, setTransactionSuccessful is skipped and endTransaction rolls the work back.
    __db.beginTransaction();
    try {
      // Nothing is returned, so the row id SQLite assigns is not passed back to the caller.
      __insertionAdapterOfStatusBoxFavouriteData.insert(statusBoxFavouriteData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(StatusBoxFavouriteData statusBoxFavouriteData) {
    // Same commit-or-roll-back pattern as insertData, around the delete by id.
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which this method drops, so callers cannot tell
      // whether any row matched.
      __deletionAdapterOfStatusBoxFavouriteData.handle(statusBoxFavouriteData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(StatusBoxFavouriteData statusBoxFavouriteData) {
    // Same commit-or-roll-back pattern as insertData, around the full-row update.
    __db.beginTransaction();
    try {
      // The count of updated rows is dropped as well; an id with no matching row passes silently.
      __updateAdapterOfStatusBoxFavouriteData.handle(statusBoxFavouriteData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByvId(String vid) {
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByvId.acquire();
    __db.beginTransaction();
    try {
      // A null vid binds NULL, and vid = NULL is never true in SQL. Passing null therefore deletes
      // no rows rather than the rows whose vid is null.
      if (vid == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, vid);
      }
      // The count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByvId.release(_stmt);
    }
  }

  @Override
  public List<StatusBoxFavouriteData> getAllData() {
    // There is no ORDER BY, so the list order is whatever SQLite returns, and callers should not
    // rely on it.
    final String _sql = "SELECT * FROM StatusBoxFavouriteData";
    // Takes a pooled query object with zero arguments; it must be released in the finally block to
    // go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread, outside any transaction opened in this class.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up by name once, before the loop, so a missing or renamed
      // column throws IllegalArgumentException at once instead of on every row.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfDataTypeSave = _cursor.getColumnIndexOrThrow("dataTypeSave");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("vThumbnail");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfUrlV = _cursor.getColumnIndexOrThrow("urlV");
      final int _cursorIndexOfZipV = _cursor.getColumnIndexOrThrow("zipV");
      final int _cursorIndexOfTypeSize = _cursor.getColumnIndexOrThrow("typeSize");
      final int _cursorIndexOfDownloads = _cursor.getColumnIndexOrThrow("downloadsV");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfDateV = _cursor.getColumnIndexOrThrow("dateV");
      final int _cursorIndexOfImageCount = _cursor.getColumnIndexOrThrow("imageCount");
      final int _cursorIndexOfVideoCount = _cursor.getColumnIndexOrThrow("videoCount");
      final int _cursorIndexOfTextCount = _cursor.getColumnIndexOrThrow("textCount");
      final int _cursorIndexOfCreate = _cursor.getColumnIndexOrThrow("create");
      // Presizing to the row count avoids regrowth; an empty table gives an empty list, never
      // null.
      final List<StatusBoxFavouriteData> _result = new ArrayList<StatusBoxFavouriteData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusBoxFavouriteData _item;
        _item = new StatusBoxFavouriteData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpVid;
        // getString returns null for a NULL cell, so a String field bound as NULL reads back as
        // null.
        _tmpVid = _cursor.getString(_cursorIndexOfVid);
        _item.setVid(_tmpVid);
        final String _tmpDataTypeSave;
        _tmpDataTypeSave = _cursor.getString(_cursorIndexOfDataTypeSave);
        _item.setDataTypeSave(_tmpDataTypeSave);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item.setAuthor(_tmpAuthor);
        final String _tmpThumbnail;
        // The vThumbnail column feeds setThumbnail, mirroring the insert binding.
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final long _tmpViews;
        _tmpViews = _cursor.getLong(_cursorIndexOfViews);
        _item.setViews(_tmpViews);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpUrlV;
        _tmpUrlV = _cursor.getString(_cursorIndexOfUrlV);
        _item.setUrlV(_tmpUrlV);
        final String _tmpZipV;
        _tmpZipV = _cursor.getString(_cursorIndexOfZipV);
        _item.setZipV(_tmpZipV);
        final String _tmpTypeSize;
        _tmpTypeSize = _cursor.getString(_cursorIndexOfTypeSize);
        _item.setTypeSize(_tmpTypeSize);
        final long _tmpDownloads;
        // The downloadsV column feeds setDownloads.
        _tmpDownloads = _cursor.getLong(_cursorIndexOfDownloads);
        _item.setDownloads(_tmpDownloads);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final String _tmpDateV;
        _tmpDateV = _cursor.getString(_cursorIndexOfDateV);
        _item.setDateV(_tmpDateV);
        final int _tmpImageCount;
        _tmpImageCount = _cursor.getInt(_cursorIndexOfImageCount);
        _item.setImageCount(_tmpImageCount);
        final int _tmpVideoCount;
        _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
        _item.setVideoCount(_tmpVideoCount);
        final int _tmpTextCount;
        _tmpTextCount = _cursor.getInt(_cursorIndexOfTextCount);
        _item.setTextCount(_tmpTextCount);
        final long _tmpCreate;
        _tmpCreate = _cursor.getLong(_cursorIndexOfCreate);
        _item.setCreate(_tmpCreate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusBoxFavouriteData> getAllDataBytype(String key) {
    // Same mapping as getAllData, limited to rows whose dataTypeSave equals key.
    final String _sql = "SELECT * FROM StatusBoxFavouriteData WHERE dataTypeSave = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and dataTypeSave = NULL matches no row, so null gives an empty list
    // rather than the rows with a null type.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfDataTypeSave = _cursor.getColumnIndexOrThrow("dataTypeSave");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("vThumbnail");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfUrlV = _cursor.getColumnIndexOrThrow("urlV");
      final int _cursorIndexOfZipV = _cursor.getColumnIndexOrThrow("zipV");
      final int _cursorIndexOfTypeSize = _cursor.getColumnIndexOrThrow("typeSize");
      final int _cursorIndexOfDownloads = _cursor.getColumnIndexOrThrow("downloadsV");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfDateV = _cursor.getColumnIndexOrThrow("dateV");
      final int _cursorIndexOfImageCount = _cursor.getColumnIndexOrThrow("imageCount");
      final int _cursorIndexOfVideoCount = _cursor.getColumnIndexOrThrow("videoCount");
      final int _cursorIndexOfTextCount = _cursor.getColumnIndexOrThrow("textCount");
      final int _cursorIndexOfCreate = _cursor.getColumnIndexOrThrow("create");
      // Capacity is the count of matching rows only.
      final List<StatusBoxFavouriteData> _result = new ArrayList<StatusBoxFavouriteData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusBoxFavouriteData _item;
        _item = new StatusBoxFavouriteData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpVid;
        _tmpVid = _cursor.getString(_cursorIndexOfVid);
        _item.setVid(_tmpVid);
        final String _tmpDataTypeSave;
        _tmpDataTypeSave = _cursor.getString(_cursorIndexOfDataTypeSave);
        _item.setDataTypeSave(_tmpDataTypeSave);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item.setAuthor(_tmpAuthor);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final long _tmpViews;
        _tmpViews = _cursor.getLong(_cursorIndexOfViews);
        _item.setViews(_tmpViews);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpUrlV;
        _tmpUrlV = _cursor.getString(_cursorIndexOfUrlV);
        _item.setUrlV(_tmpUrlV);
        final String _tmpZipV;
        _tmpZipV = _cursor.getString(_cursorIndexOfZipV);
        _item.setZipV(_tmpZipV);
        final String _tmpTypeSize;
        _tmpTypeSize = _cursor.getString(_cursorIndexOfTypeSize);
        _item.setTypeSize(_tmpTypeSize);
        final long _tmpDownloads;
        _tmpDownloads = _cursor.getLong(_cursorIndexOfDownloads);
        _item.setDownloads(_tmpDownloads);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final String _tmpDateV;
        _tmpDateV = _cursor.getString(_cursorIndexOfDateV);
        _item.setDateV(_tmpDateV);
        final int _tmpImageCount;
        _tmpImageCount = _cursor.getInt(_cursorIndexOfImageCount);
        _item.setImageCount(_tmpImageCount);
        final int _tmpVideoCount;
        _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
        _item.setVideoCount(_tmpVideoCount);
        final int _tmpTextCount;
        _tmpTextCount = _cursor.getInt(_cursorIndexOfTextCount);
        _item.setTextCount(_tmpTextCount);
        final long _tmpCreate;
        _tmpCreate = _cursor.getLong(_cursorIndexOfCreate);
        _item.setCreate(_tmpCreate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed in the same order as in getAllData, even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<StatusBoxFavouriteData>> getAllLiveDataBytype(String key) {
    // Same filter as getAllDataBytype. The statement is bound here once and reused by every later
    // computation, so key stays fixed for the life of the returned LiveData.
    final String _sql = "SELECT * FROM StatusBoxFavouriteData WHERE dataTypeSave = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Queries run on the database's query executor, not the calling thread. getLiveData returns a
    // LiveData that computes when it becomes active and computes again after each invalidate.
    return new ComputableLiveData<List<StatusBoxFavouriteData>>(__db.getQueryExecutor()) {
      // Created on the first compute only, so later computations do not register extra observers.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<StatusBoxFavouriteData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("StatusBoxFavouriteData") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any write to StatusBoxFavouriteData, including writes from the four write methods
              // here, marks the data stale and triggers another compute that rereads the whole
              // filtered list.
              invalidate();
            }
          };
          // Weak registration lets the observer be dropped once the LiveData is no longer
          // reachable, rather than being kept alive by the tracker.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Every compute rereads all matching rows and emits a new list; nothing is compared
        // against the previous result.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
          final int _cursorIndexOfDataTypeSave = _cursor.getColumnIndexOrThrow("dataTypeSave");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("vThumbnail");
          final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
          final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfUrlV = _cursor.getColumnIndexOrThrow("urlV");
          final int _cursorIndexOfZipV = _cursor.getColumnIndexOrThrow("zipV");
          final int _cursorIndexOfTypeSize = _cursor.getColumnIndexOrThrow("typeSize");
          final int _cursorIndexOfDownloads = _cursor.getColumnIndexOrThrow("downloadsV");
          final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfDateV = _cursor.getColumnIndexOrThrow("dateV");
          final int _cursorIndexOfImageCount = _cursor.getColumnIndexOrThrow("imageCount");
          final int _cursorIndexOfVideoCount = _cursor.getColumnIndexOrThrow("videoCount");
          final int _cursorIndexOfTextCount = _cursor.getColumnIndexOrThrow("textCount");
          final int _cursorIndexOfCreate = _cursor.getColumnIndexOrThrow("create");
          // Capacity is the matching row count at this compute; an empty match emits an empty
          // list.
          final List<StatusBoxFavouriteData> _result = new ArrayList<StatusBoxFavouriteData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatusBoxFavouriteData _item;
            _item = new StatusBoxFavouriteData();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpVid;
            _tmpVid = _cursor.getString(_cursorIndexOfVid);
            _item.setVid(_tmpVid);
            final String _tmpDataTypeSave;
            _tmpDataTypeSave = _cursor.getString(_cursorIndexOfDataTypeSave);
            _item.setDataTypeSave(_tmpDataTypeSave);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(_tmpAuthor);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final long _tmpViews;
            _tmpViews = _cursor.getLong(_cursorIndexOfViews);
            _item.setViews(_tmpViews);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDuration;
            _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final String _tmpUrlV;
            _tmpUrlV = _cursor.getString(_cursorIndexOfUrlV);
            _item.setUrlV(_tmpUrlV);
            final String _tmpZipV;
            _tmpZipV = _cursor.getString(_cursorIndexOfZipV);
            _item.setZipV(_tmpZipV);
            final String _tmpTypeSize;
            _tmpTypeSize = _cursor.getString(_cursorIndexOfTypeSize);
            _item.setTypeSize(_tmpTypeSize);
            final long _tmpDownloads;
            _tmpDownloads = _cursor.getLong(_cursorIndexOfDownloads);
            _item.setDownloads(_tmpDownloads);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            _item.setVideoUrl(_tmpVideoUrl);
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            _item.setTag(_tmpTag);
            final String _tmpDateV;
            _tmpDateV = _cursor.getString(_cursorIndexOfDateV);
            _item.setDateV(_tmpDateV);
            final int _tmpImageCount;
            _tmpImageCount = _cursor.getInt(_cursorIndexOfImageCount);
            _item.setImageCount(_tmpImageCount);
            final int _tmpVideoCount;
            _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
            _item.setVideoCount(_tmpVideoCount);
            final int _tmpTextCount;
            _tmpTextCount = _cursor.getInt(_cursorIndexOfTextCount);
            _item.setTextCount(_tmpTextCount);
            final long _tmpCreate;
            _tmpCreate = _cursor.getLong(_cursorIndexOfCreate);
            _item.setCreate(_tmpCreate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must outlive this call because later
          // computes reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released when this object is garbage-collected, since no other
        // point marks the LiveData as finished.
        _statement.release();
      }
    }.getLiveData();
  }
}
