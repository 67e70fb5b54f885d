/*
 * Pairs a mask shape's name with the drawable resource shown for it; both are fixed at
 * construction.
 */
package com.dalrivio.publik.model;

/**
 * A mask shape of the mask picker.
 */
public class MaskItem {
    private final String mName;
    private final int mDrawbleId;

    public MaskItem(String name, int drawbleId) {
        mName = name;
        mDrawbleId = drawbleId;
    }

    public String getName() {
        return mName;
    }

    public int getDrawbleId() {
        return mDrawbleId;
    }
}
