package com.dalrivio.publik.model;

import com.vecore.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Key frames of a media: each frame's key object with the angle it was made at and the angle after
 * the last edit.
 */
public class MediaAnimParam {
    private final List<IFrame> mList = new ArrayList<>();

    public List<IFrame> getList() {
        return mList;
    }

    public static class IFrame {
        private final AnimationObject mAnimationObject;
        private final float mAngle;
        private float mDstAngle;

        public IFrame(AnimationObject animationObject, float angle) {
            mAnimationObject = animationObject;
            mAngle = angle;
            mDstAngle = angle;
        }

        public AnimationObject getAnimationObject() {
            return mAnimationObject;
        }

        public float getAngle() {
            return mAngle;
        }

        public float getDstAngle() {
            return mDstAngle;
        }

        public void setDstAngle(float dstAngle) {
            mDstAngle = dstAngle;
        }
    }
}
