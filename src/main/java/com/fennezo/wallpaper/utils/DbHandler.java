/*
 * Stores favourite wallpapers in a local SQLite table, one row per saved HitsItem. setFavourite
 * flattens an item's counts into DOUBLE columns and its text fields into TEXT columns, and
 * getFavouritesAll rebuilds HitsItem objects from up to 150 rows. isImageFavourite and
 * removeFavourite match rows by the img_id column. Each public method opens its handle through the
 * helper and stores it in the shared db field, and the table is created the first time a handle is
 * requested.
 */
package com.fennezo.wallpaper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fennezo.wallpaper.model.images.HitsItem;

import java.util.ArrayList;

public class DbHandler extends SQLiteOpenHelper {
    private static String DATABASENAME = "uniqapp";
    // favorite

    private static String TABLE_FAVORTE = "favourite";
    public static String K_WEBFORMAT_HEIGHT = "webformatHeight";
    public static String K_WEB_WIDTH = "webformatWidth";
    public static String K_IMG_HEIGHT = "imageHeight";
    public static String K_IMG_WIDTH = "imageWidth";
    public static String K_FAV = "favorites";
    public static String K_PREVW_HEIGHT = "previewHeight";
    public static String K_PREVW_WIDTH = "previewWidth";
    public static String K_COMMENT = "comments";
    public static String K_DOWNLOADS = "downloads";
    public static String K_IMG_SIZE = "imageSize";
    public static String K_VIEWS = "views";
    public static String K_LIKES = "likes";
    public static String K_WEBF_URL = "webformatURL";
    public static String K_PREW_URL = "previewURL";
    public static String K_USER_IMAGE = "userImageURL";
    public static String K_TYPE = "type";
    public static String K_TAGS = "tags";
    public static String K_UID = "userId";
    public static String K_LARGE_URL = "largeImageURL";
    public static String K_PAGE_URL = "pageURL";
    public static String K_EXTRA = "extra";
    public static String K_USER = "user";
    /**
     * Row key that SQLite assigns on insert, because setFavourite never sets it; the item's own id
     * goes in K_IMG_ID instead.
     */
    public static String KID = "id";
    /**
     * Holds the HitsItem id. No unique constraint exists, so saving the same image twice stores
     * two rows.
     */
    public static String K_IMG_ID = "img_id";
    /**
     * Shared handle that every method reassigns; no method closes it.
     */
    private SQLiteDatabase db;

    public DbHandler(Context context) {
        super(context, DATABASENAME, null, 1);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, or from
     * onUpgrade below.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kept as the current handle; the other methods overwrite it with the handle they
        // open.
        this.db = db;
        // Column order here does not affect the readers, because every read looks up its columns
        // by name through getColumnIndex.
        String createtable = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORTE + "(" + KID + " integer primary key, "
                + K_WEBFORMAT_HEIGHT + " DOUBLE, " + K_WEB_WIDTH + " DOUBLE, " + K_IMG_HEIGHT + " DOUBLE, " + K_IMG_WIDTH + " DOUBLE, "
                + K_FAV + " DOUBLE, " + K_PREVW_HEIGHT + " DOUBLE, " + K_PREVW_WIDTH  + " DOUBLE, " + K_COMMENT + " DOUBLE, " + K_DOWNLOADS + " DOUBLE, "
                + K_IMG_SIZE + " DOUBLE, " + K_VIEWS + " DOUBLE, " + K_LIKES + " DOUBLE, " + K_WEBF_URL + " TEXT, " + K_PREW_URL + " TEXT, "
                + K_USER_IMAGE + " TEXT, " + K_TYPE + " TEXT, " + K_TAGS + " TEXT, " + K_UID + " TEXT, " + K_LARGE_URL + " TEXT, " + K_PAGE_URL + " TEXT" + ", " + K_IMG_ID + " integer" + ", " + K_EXTRA + " TEXT" + ", " + K_USER + " TEXT )";
        db.execSQL(createtable);
    }

    /**
     * Runs only when the version passed to super rises above the stored one. Dropping the table
     * discards every saved favourite before onCreate rebuilds it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORTE);
        onCreate(sqLiteDatabase);
    }

    /**
     * Copies every field into ContentValues keyed by the column constants, then returns true
     * whatever the insert result.
     */
    public boolean setFavourite(HitsItem hitsItem) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(K_WEBFORMAT_HEIGHT, Double.valueOf(hitsItem.getWebformatHeight()));
        values.put(K_WEB_WIDTH, Double.valueOf(hitsItem.getWebformatWidth()));
        values.put(K_IMG_HEIGHT, Double.valueOf(hitsItem.getImageHeight()));
        values.put(K_IMG_WIDTH, Double.valueOf(hitsItem.getImageWidth()));
        values.put(K_FAV, Double.valueOf(hitsItem.getFavorites()));
        values.put(K_PREVW_HEIGHT, Double.valueOf(hitsItem.getPreviewHeight()));
        values.put(K_PREVW_WIDTH, Double.valueOf(hitsItem.getPreviewWidth()));
        values.put(K_COMMENT, Double.valueOf(hitsItem.getComments()));
        values.put(K_DOWNLOADS, Double.valueOf(hitsItem.getDownloads()));
        values.put(K_IMG_SIZE, Double.valueOf(hitsItem.getImageSize()));
        values.put(K_VIEWS, Double.valueOf(hitsItem.getViews()));
        values.put(K_LIKES, Double.valueOf(hitsItem.getLikes()));
        values.put(K_WEBF_URL, hitsItem.getWebformatURL());
        values.put(K_PREW_URL, hitsItem.getPreviewURL());
        values.put(K_USER_IMAGE, hitsItem.getUserImageURL());
        values.put(K_TYPE, hitsItem.getType());
        values.put(K_TAGS, hitsItem.getTags());
        values.put(K_UID, Integer.valueOf(hitsItem.getUserId()));
        // Prefixing "" turns a null URL into the text "null" rather than SQL NULL; the same
        // applies to the page URL and user below.
        values.put(K_LARGE_URL, "" + hitsItem.getLargeImageURL());
        values.put(K_PAGE_URL, "" + hitsItem.getPageURL());
        values.put(K_EXTRA, "");
        values.put(K_USER, "" + hitsItem.getUser());
        // The id goes in as text, and SQLite's integer affinity on img_id stores numeric text as
        // an integer.
        values.put(K_IMG_ID, "" + hitsItem.getId());
        // insert returns the new row id, or -1 on failure, and that value is only logged.
        int inserrt = (int) db.insert(TABLE_FAVORTE, null, values);
        Log.e("Insert ", "inserrt" + inserrt);
        return true;
    }

    public ArrayList<HitsItem> getFavouritesAll() {
        ArrayList<HitsItem> data = new ArrayList<>();
        db = this.getReadableDatabase();
        // At most 150 favourites come back, in the order SQLite scans the table, because the query
        // has no ORDER BY.
        String query = "Select *  from " + TABLE_FAVORTE + " limit 150";
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false on an empty table, which gives an empty list. Otherwise the loop
        // walks exactly getCount rows and advances the cursor at the end of each pass.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                HitsItem model = new HitsItem();
                model.setWebformatHeight(cursor.getDouble(cursor.getColumnIndex(K_WEBFORMAT_HEIGHT)));
                model.setWebformatWidth(cursor.getDouble(cursor.getColumnIndex(K_WEB_WIDTH)));
                model.setImageHeight(cursor.getDouble(cursor.getColumnIndex(K_IMG_HEIGHT)));
                model.setImageWidth(cursor.getDouble(cursor.getColumnIndex(K_IMG_WIDTH)));
                model.setFavorites(cursor.getDouble(cursor.getColumnIndex(K_FAV)));
                model.setPreviewHeight(cursor.getDouble(cursor.getColumnIndex(K_PREVW_HEIGHT)));
                model.setPreviewWidth(cursor.getDouble(cursor.getColumnIndex(K_PREVW_WIDTH)));
                model.setComments(cursor.getDouble(cursor.getColumnIndex(K_COMMENT)));
                model.setDownloads(cursor.getDouble(cursor.getColumnIndex(K_DOWNLOADS)));
                model.setImageSize(cursor.getDouble(cursor.getColumnIndex(K_IMG_SIZE)));
                model.setViews(cursor.getDouble(cursor.getColumnIndex(K_VIEWS)));
                model.setLikes(cursor.getDouble(cursor.getColumnIndex(K_LIKES)));
                model.setWebformatURL(cursor.getString(cursor.getColumnIndex(K_WEBF_URL)));
                model.setPreviewURL(cursor.getString(cursor.getColumnIndex(K_PREW_URL)));
                model.setUserImageURL(cursor.getString(cursor.getColumnIndex(K_USER_IMAGE)));
                // Prefixing "" means a NULL type reaches the model as the string "null" and never
                // as null.
                model.setType("" + cursor.getString(cursor.getColumnIndex(K_TYPE)));
                model.setTags(cursor.getString(cursor.getColumnIndex(K_TAGS)));
                model.setUserId(cursor.getInt(cursor.getColumnIndex(K_UID)));
                model.setLargeImageURL(cursor.getString(cursor.getColumnIndex(K_LARGE_URL)));
                model.setPageURL(cursor.getString(cursor.getColumnIndex(K_PAGE_URL)));
                // The model's id comes from img_id and not from the row key, so it is the same id
                // setFavourite saved and can be passed back as text to isImageFavourite or
                // removeFavourite.
                model.setId(cursor.getInt(cursor.getColumnIndex(K_IMG_ID)));
                model.setUser(cursor.getString(cursor.getColumnIndex(K_USER)));
                data.add(model);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return data;
    }

    /**
     * Counts the rows whose img_id matches the bound argument. Any count above zero, duplicates
     * included, means the image is a favourite.
     */
    public boolean isImageFavourite(String img_id) {
        db = getReadableDatabase();
        String selectque = "Select *  from " + TABLE_FAVORTE + " where " + K_IMG_ID + " = ? ";
        Cursor cursor1 = db.rawQuery(selectque, new String[]{(img_id)});
        int count = cursor1.getCount();
        cursor1.close();
        if (count > 0) {
            Log.e(">>", count + "<");
            return true;
        } else {
            Log.e(">>", count + "<");
            return false;
        }
    }

    /**
     * Deletes every row with that img_id, so duplicate saves are all removed. Any exception is
     * caught and ignored, so callers get no sign of failure.
     */
    public void removeFavourite(String removeid) {
        try {
            db = this.getReadableDatabase();
            String selectque = "delete from " + TABLE_FAVORTE + " where " + K_IMG_ID + " = ?";
            db.execSQL(selectque, new Object[]{removeid});
        } catch (Exception e) {
        }

    }
}
