/*
 * Reads and writes string and int settings in one private SharedPreferences file, which is looked
 * up again on every call.
 */
package com.vs.fennezo.ly.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file Config.SHARED_PREF_NAME.
 */
public class Pref {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    /**
     * apply writes in the background, so the new value can be read at once but may not be on disk
     * yet.
     */
    public static void setStringValue(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static int getintValue(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
