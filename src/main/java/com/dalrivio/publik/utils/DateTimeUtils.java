package com.dalrivio.publik.utils;

import java.util.Locale;

/**
 * Time labels.
 */
public class DateTimeUtils {

    /**
     * Seconds with one decimal, e.g. 2500 ms gives "2.5".
     */
    public static String stringForMillisecondTime(int ms) {
        return String.format(Locale.US, "%.1f", Math.max(0, ms) / 1000f);
    }

    public static String stringForMillisecondTime(int ms, boolean withTenths, boolean hourOnlyWhenNeeded) {
        return stringForMillisecondTime((long) ms, withTenths, hourOnlyWhenNeeded);
    }

    /**
     * A clock label such as "01:05.3" or "1:02:05".
     *
     * @param withTenths         add the tenth of a second
     * @param hourOnlyWhenNeeded leave the hours out when they are 0
     */
    public static String stringForMillisecondTime(long ms, boolean withTenths, boolean hourOnlyWhenNeeded) {
        ms = Math.max(0, ms);
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        String text;
        if (hours > 0 || !hourOnlyWhenNeeded) {
            text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            text = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        if (withTenths) {
            text += "." + (ms % 1000) / 100;
        }
        return text;
    }

    /**
     * A duration in seconds as "mm:ss".
     */
    public static String stringForTime(float seconds) {
        return stringForMillisecondTime((long) Math.round(seconds * 1000), false, true);
    }

    /**
     * A ruler label: "ss" below a minute, "m:ss" above.
     */
    public static String stringForTimeSM(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        if (totalSeconds < 60) {
            return String.format(Locale.US, "%02d", totalSeconds);
        }
        return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
