/*
 * Stand-in for the video engine SDK's com.vecore.models.AEFragmentInfo (the engine can't be had
 * here): a plain holder of a loaded animation template fragment (its size, duration in seconds,
 * trim and layers). Loading one needs the engine (see com.vecore.utils.AEFragmentUtils), so none
 * is made while the engine is not initialised.
 */
package com.vecore.models;

import java.util.ArrayList;
import java.util.List;

public class AEFragmentInfo {

    public enum LayerType {
        /** A layer whose picture the user replaces. */
        EDIT,
        /** A fixed layer of the template. */
        NORMAL
    }

    public static class LayerInfo {
        private final String mName;
        private final LayerType mLayerType;
        private final float mStartTime;
        private final float mEndTime;
        private MediaObject mMediaObject;

        public LayerInfo(String name, LayerType layerType, float startTime, float endTime) {
            mName = name;
            mLayerType = layerType;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        public String getName() {
            return mName;
        }

        public LayerType getLayerType() {
            return mLayerType;
        }

        public float getStartTime() {
            return mStartTime;
        }

        public float getEndTime() {
            return mEndTime;
        }

        public MediaObject getMediaObject() {
            return mMediaObject;
        }

        public void setMediaObject(MediaObject mediaObject) {
            mMediaObject = mediaObject;
        }

        LayerInfo copy() {
            LayerInfo c = new LayerInfo(mName, mLayerType, mStartTime, mEndTime);
            c.mMediaObject = mMediaObject;
            return c;
        }
    }

    private final int mWidth;
    private final int mHeight;
    private final float mDuration;
    private final List<LayerInfo> mLayers = new ArrayList<>();
    private float mTrimStart;
    private float mTrimEnd;

    public AEFragmentInfo(int width, int height, float duration, List<LayerInfo> layers) {
        mWidth = width;
        mHeight = height;
        mDuration = duration;
        if (layers != null) {
            mLayers.addAll(layers);
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getDuration() {
        return mDuration;
    }

    public List<LayerInfo> getLayers() {
        return mLayers;
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    public void setTrimStart(float trimStart) {
        mTrimStart = trimStart;
    }

    /** The trim end in seconds; 0 when not trimmed. */
    public float getTrimEnd() {
        return mTrimEnd;
    }

    public void setTrimEnd(float trimEnd) {
        mTrimEnd = trimEnd;
    }

    /** A copy with its own layer list (the layers' media are shared). */
    public AEFragmentInfo copy() {
        List<LayerInfo> layers = new ArrayList<>();
        for (LayerInfo layer : mLayers) {
            layers.add(layer.copy());
        }
        AEFragmentInfo c = new AEFragmentInfo(mWidth, mHeight, mDuration, layers);
        c.mTrimStart = mTrimStart;
        c.mTrimEnd = mTrimEnd;
        return c;
    }
}
