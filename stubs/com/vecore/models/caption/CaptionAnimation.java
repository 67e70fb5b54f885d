/*
 * Stand-in for the video engine SDK's com.vecore.models.caption.CaptionAnimation (the engine
 * can't be had here): a plain holder of how a caption comes in and goes out (the kind and its
 * parameters; durations in seconds).
 */
package com.vecore.models.caption;

import android.graphics.PointF;

public class CaptionAnimation {

    public enum CaptionAnimationType {
        MO_ANIMATION_TYPE_MOVE,
        MO_ANIMATION_TYPE_ZOOM,
        MO_ANIMATION_TYPE_EXPAND,
        MO_ANIMATION_TYPE_FADE
    }

    private final CaptionAnimationType mType;
    private CaptionAnimationType mTypeIn;
    private CaptionAnimationType mTypeOut;
    private float mDurationIn;
    private float mDurationOut;
    private PointF mMovePointIn;
    private PointF mMovePointOut;
    private float mZoomIn;
    private float mZoomOut;
    private boolean mExpandIn;
    private boolean mExpandOut;

    public CaptionAnimation(CaptionAnimationType type) {
        mType = type;
    }

    public CaptionAnimationType getType() {
        return mType;
    }

    /** @param type null for no in-animation */
    public CaptionAnimation setAnimationTypeIn(CaptionAnimationType type) {
        mTypeIn = type;
        return this;
    }

    public CaptionAnimation setAnimationTypeIn(CaptionAnimationType type, float duration) {
        mTypeIn = type;
        mDurationIn = duration;
        return this;
    }

    /** @param type null for no out-animation */
    public CaptionAnimation setAnimationTypeOut(CaptionAnimationType type) {
        mTypeOut = type;
        return this;
    }

    public CaptionAnimation setAnimationTypeOut(CaptionAnimationType type, float duration) {
        mTypeOut = type;
        mDurationOut = duration;
        return this;
    }

    public CaptionAnimationType getAnimationTypeIn() {
        return mTypeIn;
    }

    public CaptionAnimationType getAnimationTypeOut() {
        return mTypeOut;
    }

    /** Comes in moving from {@code from}. */
    public CaptionAnimation setMoveIn(PointF from, float duration) {
        mMovePointIn = from;
        mDurationIn = duration;
        return this;
    }

    /** Goes out moving to {@code to}. */
    public CaptionAnimation setMoveOut(PointF to, float duration) {
        mMovePointOut = to;
        mDurationOut = duration;
        return this;
    }

    /** Comes in zooming from {@code scale}. */
    public CaptionAnimation setZoomIn(float scale, float duration) {
        mZoomIn = scale;
        mDurationIn = duration;
        return this;
    }

    public CaptionAnimation setZoomOut(float scale, float duration) {
        mZoomOut = scale;
        mDurationOut = duration;
        return this;
    }

    public CaptionAnimation setExpandIn(float duration, boolean reverse) {
        mExpandIn = reverse;
        mDurationIn = duration;
        return this;
    }

    public CaptionAnimation setExpandOut(float duration, boolean reverse) {
        mExpandOut = reverse;
        mDurationOut = duration;
        return this;
    }

    public CaptionAnimation setFadeIn(float duration) {
        mDurationIn = duration;
        return this;
    }

    public CaptionAnimation setFadeOut(float duration) {
        mDurationOut = duration;
        return this;
    }

    public float getDurationIn() {
        return mDurationIn;
    }

    public float getDurationOut() {
        return mDurationOut;
    }
}
