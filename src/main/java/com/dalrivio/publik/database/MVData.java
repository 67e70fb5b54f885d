package com.dalrivio.publik.database;

/**
 * Downloaded MV templates: opens and closes the resource store.
 */
public class MVData extends ResourceData {

    private static final MVData sInstance = new MVData();

    public static MVData getInstance() {
        return sInstance;
    }
}
