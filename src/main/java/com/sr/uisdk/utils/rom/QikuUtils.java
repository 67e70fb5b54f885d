/*
 * Checks the overlay permission through the system-alert-window app op. It also opens the Settings
 * app's overlay settings activity by explicit component name, with the caller's request code.
 */
package com.sr.uisdk.utils.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"));
        RomUtils.startForResult(context, intent, requestCode);
    }
}
