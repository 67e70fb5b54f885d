/*
 * Holds where an AE fragment sits on the timeline and its length, derived from its two ends.
 */
package com.dalrivio.lite.model;

import com.vecore.models.AEFragmentInfo;

/**
 * An AE fragment placed on the timeline from lineFrom to lineTo (seconds).
 */
public class LineAEFragmentInfo {
    private final float mLineFrom;
    private final float mLineTo;
    private final AEFragmentInfo mAEFragmentInfo;

    public LineAEFragmentInfo(float lineFrom, float lineTo, AEFragmentInfo aeFragmentInfo) {
        mLineFrom = lineFrom;
        mLineTo = lineTo;
        mAEFragmentInfo = aeFragmentInfo;
    }

    public float getLineFrom() {
        return mLineFrom;
    }

    /**
     * The length comes from the two ends, for example 2.5 to 6.0 gives 3.5 s; the constructor does
     * not order them.
     */
    public float getDuration() {
        return mLineTo - mLineFrom;
    }

    public AEFragmentInfo getAEFragmentInfo() {
        return mAEFragmentInfo;
    }
}
