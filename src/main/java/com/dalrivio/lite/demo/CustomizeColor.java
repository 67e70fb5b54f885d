package com.dalrivio.lite.demo;

/**
 * Colours the lite screens parse with Color.parseColor.
 */
public class CustomizeColor {
    /** Text of the selected length on the trim screen. */
    public static String interceptTrimtextColor = "#FFFFFF";
}
