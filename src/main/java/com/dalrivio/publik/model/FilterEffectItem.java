package com.dalrivio.publik.model;

import com.vecore.models.EffectType;

/**
 * An added special effect as the effect fragments keep it: engine filter id, package, range (s),
 * colour on the timeline and timeline id.
 */
public class FilterEffectItem {
    private final int mFilterId;
    private final String mUrl;
    private float mStartTime;
    private float mEndTime;
    private final int mColor;
    private final int mNId;
    private String mName;
    private String mEffectType;
    private EffectType mType = EffectType.NONE;

    public FilterEffectItem(int filterId, String url, float startTime, float endTime, int color, int nId) {
        mFilterId = filterId;
        mUrl = url;
        mStartTime = startTime;
        mEndTime = endTime;
        mColor = color;
        mNId = nId;
    }

    public int getFilterId() {
        return mFilterId;
    }

    public String getUrl() {
        return mUrl;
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

    public int getColor() {
        return mColor;
    }

    public int getNId() {
        return mNId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** The category type of the effect package. */
    public String getEffectType() {
        return mEffectType;
    }

    public void setEffectType(String effectType) {
        mEffectType = effectType;
    }

    /** The engine's effect type (NONE for filter effects). */
    public EffectType getType() {
        return mType;
    }

    public void setType(EffectType type) {
        mType = type;
    }
}
