package com.dalrivio.publik.database;

import android.content.Context;

/**
 * Downloaded MV templates: opens and closes the resource store.
 */
public class MVData {

    private static final MVData sInstance = new MVData();

    public static MVData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        DataHelper.init(context);
    }

    public void close() {
        DataHelper helper = DataHelper.get();
        if (helper != null) {
            helper.close();
        }
    }
}
