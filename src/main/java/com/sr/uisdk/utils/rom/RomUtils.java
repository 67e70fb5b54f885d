/*
 * Vendor checks read Build.MANUFACTURER or a system property fetched through the hidden
 * SystemProperties class by reflection. The package-level helpers let the vendor classes in this
 * package read an app op and open a settings screen for a result, and each helper falls back
 * instead of throwing when the hidden API or the screen is not there.
 */
package com.sr.uisdk.utils.rom;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Vendor detection plus the shared parts of the vendor overlay-permission checks and requests.
 */
public class RomUtils {
    private static final String TAG = "RomUtils";
    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW
     */
    static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkIsMiuiRom() {
        return Rom.isMiui();
    }

    public static boolean checkIsMeizuRom() {
        // A null display id, when reflection fails, leaves only the manufacturer test; "flyme" is
        // matched anywhere in the id and in any case.
        String display = getSystemProperty("ro.build.display.id");
        return (display != null && display.toLowerCase().contains("flyme")) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean checkIs360Rom() {
        // Unlike the other checks this one is case-sensitive, so "qiku" would not match.
        return Build.MANUFACTURER != null && (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360"));
    }

    public static boolean checkIsOppoRom() {
        // TextUtils.isEmpty treats the null from a failed property read as empty, so detection
        // then rests on the manufacturer alone.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom")) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static String getSystemProperty(String name) {
        try {
            // Any failure (class, method or invoke) is caught and gives null, so callers must
            // handle null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the app op is allowed; true where it cannot be read.
     */
    static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Calls the hidden checkOp(op, uid, package) by reflection; outside an incoming IPC,
            // Binder.getCallingUid returns this process's own uid.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, "checkOp: " + op + " " + e);
        }
        // Reached only when the reflection throws, so an unreadable op is treated as allowed.
        return true;
    }

    /**
     * Opens a vendor settings screen for the result, or the app details screen if it is missing.
     */
    static void startForResult(Context context, Intent intent, int requestCode) {
        // The context must be an Activity; the catch also covers a vendor screen that no activity
        // handles.
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "startForResult: " + e);
            // The fallback reuses requestCode, so the result still reaches the caller's handler
            // for that code.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(details, requestCode);
        }
    }
}
