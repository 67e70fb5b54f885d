/*
 * Stand-in for the video engine SDK's com.vecore.models.DewatermarkObject (the engine can't be had
 * here): a plain holder of an area of the video hidden by mosaic, blur or watermark removal, with
 * its timeline range. Attached to a VirtualVideo it is listed there; nothing is rendered without
 * the engine.
 */
package com.vecore.models;

import android.graphics.RectF;

import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.exception.InvalidArgumentException;

public class DewatermarkObject {

    public enum Type {
        mosaic,
        blur,
        watermark
    }

    private Type mType = Type.mosaic;
    private RectF mRectF = new RectF();
    private float mTimelineFrom;
    private float mTimelineTo;
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mPlayer;
    private boolean isApplyEd;

    public DewatermarkObject() {
    }

    /** Attaches the area to the editor and its player. */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView player) throws InvalidArgumentException {
        if (virtualVideo == null || player == null) {
            throw new InvalidArgumentException("no editor or player");
        }
        mVirtualVideo = virtualVideo;
        mPlayer = player;
    }

    /** Sets the kind and the area (0..1 of the frame). */
    public void setMORectF(Type type, RectF rectF) throws InvalidArgumentException {
        if (type == null || rectF == null) {
            throw new InvalidArgumentException("no type or area");
        }
        mType = type;
        mRectF = new RectF(rectF);
    }

    public void setMOType(Type type) throws InvalidArgumentException {
        if (type == null) {
            throw new InvalidArgumentException("no type");
        }
        mType = type;
    }

    public Type getMOType() {
        return mType;
    }

    public RectF getMORectF() {
        return mRectF;
    }

    public void setTimelineRange(float from, float to) {
        mTimelineFrom = from;
        mTimelineTo = to;
    }

    public float getTimelineFrom() {
        return mTimelineFrom;
    }

    public float getTimelineTo() {
        return mTimelineTo;
    }

    /** Ends editing; with {@code apply} the area is kept on the editor. */
    public void quitEditCaptionMode(boolean apply) {
        isApplyEd = apply;
        if (apply && mVirtualVideo != null) {
            mVirtualVideo.addDewatermark(this);
        }
    }

    /** Takes the area off the editor. */
    public void remove() {
        isApplyEd = false;
        if (mVirtualVideo != null) {
            mVirtualVideo.removeDewatermark(this);
        }
    }

    @Override
    public String toString() {
        return "DewatermarkObject{mType=" + mType + ", mRectF=" + mRectF + ", mTimelineFrom=" + mTimelineFrom
                + ", mTimelineTo=" + mTimelineTo + ", isApplyEd=" + isApplyEd + "}";
    }
}
