/*
 * Stand-in for the video engine SDK's com.vecore.models.VideoConfig (the engine can't be had
 * here): a plain holder of video output settings, also filled in by VirtualVideo.getMediaInfo
 * with what a file holds.
 */
package com.vecore.models;

import android.graphics.Color;

public class VideoConfig {
    private int mVideoWidth;
    private int mVideoHeight;
    private float mAspectRatio;
    private int mVideoFrameRate = 30;
    private int mVideoEncodingBitRate;
    private int mBackgroundColor = Color.BLACK;
    private boolean mHasAudio;
    private boolean mEnableHWEncoder;

    public VideoConfig() {
    }

    /**
     * The output takes this aspect ratio (width / height), its longer side {@code maxWH} pixels
     * (rounded to even numbers).
     */
    public VideoConfig setAspectRatio(int maxWH, float aspectRatio) {
        mAspectRatio = aspectRatio;
        if (aspectRatio > 0 && maxWH > 0) {
            if (aspectRatio >= 1) {
                mVideoWidth = maxWH;
                mVideoHeight = Math.round(maxWH / aspectRatio);
            } else {
                mVideoHeight = maxWH;
                mVideoWidth = Math.round(maxWH * aspectRatio);
            }
            mVideoWidth -= mVideoWidth % 2;
            mVideoHeight -= mVideoHeight % 2;
        }
        return this;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public VideoConfig setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        mAspectRatio = height > 0 ? width / (float) height : 0;
        return this;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public VideoConfig setVideoFrameRate(int frameRate) {
        mVideoFrameRate = frameRate;
        return this;
    }

    public int getVideoFrameRate() {
        return mVideoFrameRate;
    }

    /** @param bitRate bits per second */
    public VideoConfig setVideoEncodingBitRate(int bitRate) {
        mVideoEncodingBitRate = bitRate;
        return this;
    }

    public int getVideoEncodingBitRate() {
        return mVideoEncodingBitRate;
    }

    public VideoConfig setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** Whether the output is encoded in hardware. */
    public VideoConfig enableHWEncoder(boolean enable) {
        mEnableHWEncoder = enable;
        return this;
    }

    public boolean hasAudio() {
        return mHasAudio;
    }

    /** Set by VirtualVideo.getMediaInfo. */
    public VideoConfig setHasAudio(boolean hasAudio) {
        mHasAudio = hasAudio;
        return this;
    }
}
