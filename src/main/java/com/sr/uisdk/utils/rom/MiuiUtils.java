/*
 * Checks the overlay and background-start app ops through RomUtils. It also opens the vendor
 * permission editor for this package, which is named in the extra_pkgname extra.
 */
package com.sr.uisdk.utils.rom;

import android.content.Context;
import android.content.Intent;

public class MiuiUtils {
    /**
     * MIUI's "start in background" app op.
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW);
    }

    public static boolean isBgStartPermissionAllowed(Context context) {
        return RomUtils.checkOp(context, OP_BACKGROUND_START_ACTIVITY);
    }

    public static void applyMiuiPermission(Context context, int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomUtils.startForResult(context, intent, requestCode);
    }
}
