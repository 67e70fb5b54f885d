/*
 * Changeable holder of one time effect, where type NONE means no effect applies.
 */
package com.dalrivio.publik.model;

import android.content.Context;

import com.vecore.models.EffectType;

/**
 * The time effect (slow, repeat, reverse) of a video and its range in seconds.
 */
public class TimeEffectItem {
    private EffectType mType = EffectType.NONE;
    private float mStartTime;
    private float mEndTime;

    /**
     * The context is not used; the fields keep their defaults (NONE, 0, 0).
     */
    public TimeEffectItem(Context context) {
    }

    public EffectType getType() {
        return mType;
    }

    public void setType(EffectType type) {
        mType = type;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public void setStartTime(float startTime) {
        mStartTime = startTime;
    }

    public float getEndTime() {
        return mEndTime;
    }

    public void setEndTime(float endTime) {
        mEndTime = endTime;
    }

    /**
     * Length in seconds, e.g. start 2.0 and end 5.5 give 3.5; it is negative if the end is set
     * before the start.
     */
    public float getDuration() {
        return mEndTime - mStartTime;
    }
}
