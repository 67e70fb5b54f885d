/*
 * Stand-in for the video engine SDK's com.vecore.models.BlendEffectObject (the engine can't be had
 * here): a plain holder of an effect video blended over the picture (its file, an optional
 * separate alpha/mask file, the source and timeline ranges in seconds).
 */
package com.vecore.models;

import android.text.TextUtils;

public class BlendEffectObject {
    private final String mMediaPath;
    private final String mMaskPath;
    private float mTrimStart;
    private float mTrimEnd;
    private float mTimelineFrom;
    private float mTimelineTo;
    private boolean mForceSWDecoder;

    public BlendEffectObject(String mediaPath) {
        this(mediaPath, null);
    }

    /** @param maskPath a separate file holding the effect's alpha, or null */
    public BlendEffectObject(String mediaPath, String maskPath) {
        mMediaPath = mediaPath;
        mMaskPath = maskPath;
    }

    public BlendEffectObject copy() {
        BlendEffectObject c = new BlendEffectObject(mMediaPath, mMaskPath);
        c.mTrimStart = mTrimStart;
        c.mTrimEnd = mTrimEnd;
        c.mTimelineFrom = mTimelineFrom;
        c.mTimelineTo = mTimelineTo;
        c.mForceSWDecoder = mForceSWDecoder;
        return c;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public String getMaskPath() {
        return mMaskPath;
    }

    /** Whether the picture and its alpha come from the same file (no separate mask file). */
    public boolean isSameMediaPath() {
        return TextUtils.isEmpty(mMaskPath) || TextUtils.equals(mMaskPath, mMediaPath);
    }

    public void setForceSWDecoder(boolean force) {
        mForceSWDecoder = force;
    }

    public boolean isForceSWDecoder() {
        return mForceSWDecoder;
    }

    public BlendEffectObject setTimeRange(float start, float end) {
        mTrimStart = start;
        mTrimEnd = end;
        return this;
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    public float getTrimEnd() {
        return mTrimEnd;
    }

    public BlendEffectObject setTimelineRange(float from, float to) {
        mTimelineFrom = from;
        mTimelineTo = to;
        return this;
    }

    public float getTimelineFrom() {
        return mTimelineFrom;
    }

    public float getTimelineTo() {
        return mTimelineTo;
    }
}
