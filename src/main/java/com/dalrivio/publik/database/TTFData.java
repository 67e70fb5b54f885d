package com.dalrivio.publik.database;

import android.content.Context;

/**
 * Downloaded fonts: opens and closes the resource store.
 */
public class TTFData {

    private static final TTFData sInstance = new TTFData();

    public static TTFData getInstance() {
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
