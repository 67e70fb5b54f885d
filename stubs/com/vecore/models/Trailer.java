/*
 * Stand-in for the video engine SDK's com.vecore.models.Trailer (the engine can't be had here): a
 * plain holder of a trailer picture shown at the end of a video.
 */
package com.vecore.models;

public class Trailer {
    private final String mPath;
    private final float mDuration;
    private final float mFadeDuration;

    /**
     * @param path         the trailer picture
     * @param duration     seconds it shows for
     * @param fadeDuration seconds it fades in
     */
    public Trailer(String path, float duration, float fadeDuration) {
        mPath = path;
        mDuration = duration;
        mFadeDuration = fadeDuration;
    }

    public String getPath() {
        return mPath;
    }

    public float getDuration() {
        return mDuration;
    }

    public float getFadeDuration() {
        return mFadeDuration;
    }
}
