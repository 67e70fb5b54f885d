/*
 * Stand-in for the video engine SDK's base utility com.vecore.base.lib.utils.LogUtil (the SDK
 * can't be had here): logs through android.util.Log.
 */
package com.vecore.base.lib.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
