package com.dalrivio.lite.demo.audiorecord.core;

import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats milliseconds as [hh:]mm:ss[.S], e.g. 65300 gives "01:05.3" with (false, true).
     *
     * @param existsHours always show the hours, otherwise only from one hour on
     * @param existsMs    append the tenths of a second
     */
    public static String stringForMillisecondTime(int timeMs, boolean existsHours, boolean existsMs) {
        int ms = Math.max(0, timeMs);
        int totalSeconds = ms / 1000;
        int hours = totalSeconds / 3600;
        String text;
        if (existsHours || hours > 0) {
            text = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, (totalSeconds / 60) % 60, totalSeconds % 60);
        } else {
            text = String.format(Locale.ENGLISH, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
        }
        if (existsMs) {
            text += String.format(Locale.ENGLISH, ".%d", (ms % 1000) / 100);
        }
        return text;
    }
}
