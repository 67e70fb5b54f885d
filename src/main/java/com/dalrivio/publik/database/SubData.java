package com.dalrivio.publik.database;

/**
 * Downloaded caption styles: opens and closes the resource store.
 */
public class SubData extends ResourceData {

    private static final SubData sInstance = new SubData();

    public static SubData getInstance() {
        return sInstance;
    }
}
