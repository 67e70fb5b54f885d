/*
 * Stand-in for the video engine SDK's base utility com.vecore.base.lib.utils.OSUtil (the SDK
 * can't be had here): tells the phone maker's system from Build.MANUFACTURER / Build.BRAND.
 */
package com.vecore.base.lib.utils;

import android.os.Build;

import java.util.Locale;

public class OSUtil {

    private static boolean is(String... names) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean is360() {
        return is("360", "qiku");
    }

    public static boolean isEmui() {
        return is("huawei", "honor");
    }

    public static boolean isMiui() {
        return is("xiaomi", "redmi");
    }

    public static boolean isSmartisan() {
        return is("smartisan");
    }

    public static boolean isFlyme() {
        return is("meizu");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }
}
