package com.dalrivio.lite.model;

/**
 * A splice layout with its icons (asset paths) for the normal and the picked state.
 */
public class SpliceModeInfo {
    private final String mBgN;
    private final String mBgP;

    public SpliceModeInfo(String bgN, String bgP) {
        mBgN = bgN;
        mBgP = bgP;
    }

    public String getBg_n() {
        return mBgN;
    }

    public String getBg_p() {
        return mBgP;
    }
}
