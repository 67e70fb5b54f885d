package com.dalrivio.publik.model;

/**
 * A named choice shown with an icon (e.g. a caption animation).
 */
public class CoverInfo {
    private final String mName;
    private final int mDrawableId;

    public CoverInfo(String name, int drawableId) {
        mName = name;
        mDrawableId = drawableId;
    }

    public String getName() {
        return mName;
    }

    public int getDrawableId() {
        return mDrawableId;
    }
}
