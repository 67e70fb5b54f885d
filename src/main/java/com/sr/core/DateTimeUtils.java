package com.sr.core;

import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats milliseconds as [hh:]mm:ss[.S], e.g. 65300 gives "01:05.3" with (false, true).
     *
     * @param existsHours always show the hours, otherwise only from one hour on
     * @param existsMs    append the tenths of a second
     */
    public static String stringForMillisecondTime(int timeMs, boolean existsHours, boolean existsMs) {
        String text = stringForTime(timeMs, existsHours, true, false, true);
        if (existsMs) {
            text += String.format(Locale.ENGLISH, ".%d", (Math.max(0, timeMs) % 1000) / 100);
        }
        return text;
    }

    /**
     * Formats milliseconds as clock time.
     *
     * @param existsHours   always show the hours, otherwise only from one hour on
     * @param existsMinutes show minutes; without them the seconds run past 59
     * @param existsMs      append the milliseconds
     * @param fillZero      pad the first field to two digits
     */
    public static String stringForTime(int timeMs, boolean existsHours, boolean existsMinutes, boolean existsMs, boolean fillZero) {
        int ms = Math.max(0, timeMs);
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String first = fillZero ? "%02d" : "%d";
        String text;
        if (existsHours || hours > 0) {
            text = String.format(Locale.ENGLISH, first + ":%02d:%02d", hours, minutes, seconds);
        } else if (existsMinutes) {
            text = String.format(Locale.ENGLISH, first + ":%02d", minutes, seconds);
        } else {
            text = String.format(Locale.ENGLISH, first, totalSeconds);
        }
        if (existsMs) {
            text += String.format(Locale.ENGLISH, ".%03d", ms % 1000);
        }
        return text;
    }
}
