/*
 * Rounds a value up to a multiple of a power-of-two alignment; for example, 13 aligned to 8 gives
 * (13 + 7) & ~7 = 16.
 */
package com.sr.core;

public class Utils {
    public static int alignValue(int valueSrc, int alignValue) {
        return (valueSrc + (alignValue - 1)) & ~(alignValue - 1);
    }
}
