/*
 * Stand-in for the video engine SDK's entry com.vecore.VECore (the engine can't be had here). The
 * engine is initialised with an app key and secret that are used for SDK verification (a licence
 * check). The project holds no key and none is made, so this stand-in accepts none: initialize
 * always fails and isInitialized() stays false; everything that needs the engine then reports
 * failure through its listener, return value or exception.
 */
package com.vecore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public class VECore {
    /** The error code reported by every engine call while the engine is not initialised. */
    public static final int ERROR_NOT_INITIALIZED = -1;
    static final String NOT_INITIALIZED = "The engine is not initialised (no verified app key)";

    @SuppressLint("StaticFieldLeak")
    static Context sAppContext;

    /**
     * Initialises the engine; the app key and secret are verified first.
     *
     * @return whether the engine is initialised: never here, as no key can be verified
     */
    public static boolean initialize(Context context, String cachePath, String appKey, String appSecret) {
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Log.e("VECore", "initialize: licence verification failed for app key \"" + appKey + "\"; " + NOT_INITIALIZED);
        return false;
    }

    public static boolean isInitialized() {
        return false;
    }
}
