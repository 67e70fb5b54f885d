/*
 * Reads the vendor's per-app permission state from its content providers, matching this app's
 * package name. The overlay check falls back to Settings.canDrawOverlays from Android 6 and to
 * allowed below it; the background-start check treats a missing provider or row as allowed. The
 * two request methods open vendor screens through RomUtils.startForResult, which falls back to the
 * app details screen.
 */
package com.sr.uisdk.utils.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class VivoUtils {
    private static final String FLOAT_URI = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
    private static final String BG_START_URI = "content://com.vivo.permissionmanager.provider.permission/start_bg_activity";

    /**
     * 0 when the app may draw overlays, 1 otherwise.
     */
    public static int getFloatPermissionStatus(Context context) {
        // The provider's column value is returned as is; null means no provider, no row or no such
        // column.
        Integer mode = queryState(context, FLOAT_URI, "currentlmode");
        if (mode != null) {
            return mode;
        }
        // Overlays need no runtime grant below Android 6, so 0 is returned there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? 0 : 1;
        }
        return 0;
    }

    public static boolean isVivoBgStartPermissionAllowed(Context context) {
        Integer state = queryState(context, BG_START_URI, "currentstate");
        // A missing state counts as allowed, otherwise only 0 does; for example a state of 1 gives
        // false.
        return state == null || state == 0;
    }

    /**
     * The vendor's per-app state column, or null when the provider is not there.
     */
    private static Integer queryState(Context context, String uri, String column) {
        Cursor cursor = null;
        try {
            // Only the first matching row is read.
            cursor = context.getContentResolver().query(Uri.parse(uri), null, "pkgname = ?",
                    new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent; the catch turns that
                // into null.
                return cursor.getInt(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the return inside the
            // try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Below Android 6: the vendor's floating-window manager.
     */
    public static void doStartApplicationWithPackageName(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager"));
        intent.putExtra("packagename", context.getPackageName());
        RomUtils.startForResult(context, intent, requestCode);
    }

    public static void applyPermission(Context context, int requestCode) {
        // If no activity handles this action, RomUtils.startForResult opens the app details screen
        // with the same requestCode.
        Intent intent = new Intent("permission.intent.action.softPermissionDetail");
        intent.putExtra("packagename", context.getPackageName());
        RomUtils.startForResult(context, intent, requestCode);
    }
}
