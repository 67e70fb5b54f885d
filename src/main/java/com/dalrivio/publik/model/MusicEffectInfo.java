package com.dalrivio.publik.model;

/**
 * A voice effect: its label and its engine type (MusicFilterType ordinal).
 */
public class MusicEffectInfo {
    private final String mText;
    private final int mTypeId;

    public MusicEffectInfo(String text, int typeId) {
        mText = text;
        mTypeId = typeId;
    }

    public String getText() {
        return mText;
    }

    public int getTypeId() {
        return mTypeId;
    }
}
