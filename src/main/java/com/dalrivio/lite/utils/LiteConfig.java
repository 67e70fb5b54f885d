package com.dalrivio.lite.utils;

import android.content.Context;

/**
 * Small flags of the lite screens, kept in the preferences.
 */
public class LiteConfig {
    private static final String PREFS = "lite_config";
    private static final String KEY_OSD_FIRST = "osd_first";

    /** True until the remove-watermark tips have been shown once. */
    public static boolean getOSDIsfirst(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OSD_FIRST, true);
    }

    public static void setupOSDFirst(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OSD_FIRST, false).apply();
    }
}
