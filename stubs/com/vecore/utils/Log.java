/*
 * Stand-in for the video engine SDK's logger com.vecore.utils.Log (the engine can't be had here):
 * logs through android.util.Log.
 */
package com.vecore.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
