package com.dalrivio.publik.database;

/**
 * Downloaded fonts: opens and closes the resource store.
 */
public class TTFData extends ResourceData {

    private static final TTFData sInstance = new TTFData();

    public static TTFData getInstance() {
        return sInstance;
    }
}
