/*
 * Stand-in for the video engine SDK's com.vecore.models.EffectInfo (the engine can't be had here):
 * a plain holder of a special effect on the timeline (a built-in filter id or a time effect type,
 * its timeline range in seconds and a tag).
 */
package com.vecore.models;

public class EffectInfo {
    private int mFilterId = -1;
    private EffectType mEffectType = EffectType.NONE;
    private float mStartTime;
    private float mEndTime;
    private Object mTag;

    public EffectInfo() {
    }

    public EffectInfo(int filterId) {
        mFilterId = filterId;
    }

    public int getFilterId() {
        return mFilterId;
    }

    public EffectInfo setFilterId(int filterId) {
        mFilterId = filterId;
        return this;
    }

    public EffectType getEffectType() {
        return mEffectType;
    }

    public EffectInfo setEffectType(EffectType effectType) {
        mEffectType = effectType == null ? EffectType.NONE : effectType;
        return this;
    }

    public EffectInfo setTimelineRange(float start, float end) {
        mStartTime = start;
        mEndTime = end;
        return this;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public float getEndTime() {
        return mEndTime;
    }

    /** Moves the range by {@code seconds}. */
    public void offset(float seconds) {
        mStartTime += seconds;
        mEndTime += seconds;
    }

    public Object getTag() {
        return mTag;
    }

    public EffectInfo setTag(Object tag) {
        mTag = tag;
        return this;
    }
}
