package com.dalrivio.publik.model;

/**
 * Tag of an added effect (EffectInfo.setTag): its package, name, category type, timeline id, and
 * its index in the added list (set by Utils.getTopItemByEffectList).
 */
public class EffectsTag {
    private final String mUrl;
    private final String mName;
    private final String mEffectType;
    private final int mNId;
    private int mIndex = -1;

    public EffectsTag(String url, String name, String effectType, int nId) {
        mUrl = url;
        mName = name;
        mEffectType = effectType;
        mNId = nId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public String getEffectType() {
        return mEffectType;
    }

    public int getNId() {
        return mNId;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
