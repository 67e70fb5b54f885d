/*
 * Immutable holder of a media item's duration in milliseconds and its width and height; the values
 * are stored as given, with no range checks.
 */
package com.sr.uisdk.bean;

public class MediaInfo {
    private final int duration;
    private final int width;
    private final int height;

    /**
     * @param duration in milliseconds
     */
    public MediaInfo(int duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
