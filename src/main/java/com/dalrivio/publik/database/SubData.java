package com.dalrivio.publik.database;

import android.content.Context;

/**
 * Downloaded caption styles: opens and closes the resource store.
 */
public class SubData {

    private static final SubData sInstance = new SubData();

    public static SubData getInstance() {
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
