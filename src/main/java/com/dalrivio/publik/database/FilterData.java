package com.dalrivio.publik.database;

import android.content.ContentValues;

import com.dalrivio.publik.model.WebFilterInfo;

/**
 * Downloaded lookup filters (url to file) and when each was last used.
 */
public class FilterData extends ResourceData {

    private static final FilterData sInstance = new FilterData();

    public static FilterData getInstance() {
        return sInstance;
    }

    /** Records a use of the filter. */
    public void insert(String url) {
        DataHelper helper = DataHelper.get();
        if (helper == null || url == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("used", System.currentTimeMillis());
        if (helper.getWritableDatabase().update("filter", values, "url = ?", new String[]{url}) == 0) {
            values.put("url", url);
            helper.getWritableDatabase().insert("filter", null, values);
        }
    }

    /** Stores the downloaded file of the filter. */
    public void replace(WebFilterInfo info) {
        DataHelper helper = DataHelper.get();
        if (helper == null || info.getUrl() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("local_path", info.getLocalPath());
        values.put("used", System.currentTimeMillis());
        helper.getWritableDatabase().replace("filter", null, values);
    }

    /** The downloaded file of the filter, null if none. */
    public String getLocalPath(String url) {
        return getLocalPath("filter", url);
    }
}
