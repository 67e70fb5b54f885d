/*
 * Detects vendor systems: a device counts as vivo when its version property is set or the
 * manufacturer matches, and as MIUI only by its property.
 */
package com.sr.uisdk.utils.rom;

import android.os.Build;
import android.text.TextUtils;

/**
 * Vendor system checks by system property and manufacturer.
 */
public class Rom {

    public static boolean isVivo() {
        return !TextUtils.isEmpty(RomUtils.getSystemProperty("ro.vivo.os.version"))
                || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(RomUtils.getSystemProperty("ro.miui.ui.version.name"));
    }
}
