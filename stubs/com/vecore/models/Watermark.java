/*
 * Stand-in for the video engine SDK's com.vecore.models.Watermark (the engine can't be had here):
 * only its show-mode constant is used.
 */
package com.vecore.models;

public class Watermark {
    /** The watermark is shown as the export configuration places it. */
    public static final int MODE_DEFAULT = 0;
}
