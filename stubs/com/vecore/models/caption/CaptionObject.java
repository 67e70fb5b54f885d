/*
 * Stand-in for the video engine SDK's com.vecore.models.caption.CaptionObject (the engine can't
 * be had here): a caption or sticker to draw over the video. A plain holder of what the callers
 * set (its style package or picture, text, timeline range, centre and animation); they hand it on
 * to VirtualVideo.addCaption, which keeps it; nothing is drawn without the engine.
 */
package com.vecore.models.caption;

import android.graphics.PointF;

public class CaptionObject {
    private String mPath;
    private String mText;
    private float mTimelineStart;
    private float mTimelineEnd;
    private final PointF mCenter = new PointF(0.5f, 0.5f);
    private CaptionAnimation mAnimation;

    public CaptionObject() {
    }

    /**
     * @param path the unzipped folder of a caption / sticker style, or a picture file
     */
    public CaptionObject(String path) {
        mPath = path;
    }

    public CaptionObject setText(String text) {
        mText = text;
        return this;
    }

    /** Seconds on the timeline. */
    public CaptionObject setTimelineRange(float start, float end) {
        mTimelineStart = start;
        mTimelineEnd = end;
        return this;
    }

    /** The centre, 0..1 of the frame. */
    public CaptionObject setCenter(PointF center) {
        if (center != null) {
            mCenter.set(center);
        }
        return this;
    }

    public CaptionObject setAnimation(CaptionAnimation animation) {
        mAnimation = animation;
        return this;
    }
}
