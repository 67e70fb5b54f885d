package com.dalrivio.lite.model;

/**
 * Timing of one picture on the album timeline, in seconds: its length, where a tap on its
 * thumbnail seeks to, and from when playback highlights it.
 */
public class LayerInfo {
    private final float mDuration;
    private final float mSeekTo;
    private final float mPreTime;

    public LayerInfo(float duration, float seekTo, float preTime) {
        mDuration = duration;
        mSeekTo = seekTo;
        mPreTime = preTime;
    }

    public float getDuration() {
        return mDuration;
    }

    public float getSeekTo() {
        return mSeekTo;
    }

    public float getPreTime() {
        return mPreTime;
    }
}
