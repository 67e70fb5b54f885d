/*
 * Stand-in for the video engine SDK's com.vecore.recorder.api.RecorderConfig (the engine can't be
 * had here): a plain holder of camera recording settings.
 */
package com.vecore.recorder.api;

public class RecorderConfig {
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    private int mBitrate;
    private boolean mEnableFront;
    private boolean mEnableBeautify;
    private int mBeautifyLevel;
    private boolean mEnableFrontMirror;
    private int mKeyFrameTime;
    private boolean mEnableAutoFocus;
    private boolean mEnableAutoFocusRecording;

    public RecorderConfig setVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public RecorderConfig setVideoFrameRate(int frameRate) {
        mFrameRate = frameRate;
        return this;
    }

    /** @param bitrate bits per second */
    public RecorderConfig setVideoBitrate(int bitrate) {
        mBitrate = bitrate;
        return this;
    }

    public RecorderConfig setEnableFront(boolean front) {
        mEnableFront = front;
        return this;
    }

    public boolean isEnableFront() {
        return mEnableFront;
    }

    public RecorderConfig setEnableBeautify(boolean enable) {
        mEnableBeautify = enable;
        return this;
    }

    public RecorderConfig setBeauitifyLevel(int level) {
        mBeautifyLevel = level;
        return this;
    }

    public RecorderConfig setEnableFrontMirror(boolean mirror) {
        mEnableFrontMirror = mirror;
        return this;
    }

    /** @param keyFrameTime seconds between key frames */
    public RecorderConfig setKeyFrameTime(int keyFrameTime) {
        mKeyFrameTime = keyFrameTime;
        return this;
    }

    public RecorderConfig setEnableAutoFocus(boolean enable) {
        mEnableAutoFocus = enable;
        return this;
    }

    public RecorderConfig setEnableAutoFocusRecording(boolean enable) {
        mEnableAutoFocusRecording = enable;
        return this;
    }
}
