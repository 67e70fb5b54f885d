/*
 * Checks the overlay permission through the system-alert-window app op. It also opens the vendor
 * security app's permission screen for this package, which is passed as the packageName extra.
 */
package com.sr.uisdk.utils.rom;

import android.content.Context;
import android.content.Intent;

public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context, int requestCode) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        RomUtils.startForResult(context, intent, requestCode);
    }
}
