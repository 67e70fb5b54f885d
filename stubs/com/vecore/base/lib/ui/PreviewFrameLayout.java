/*
 * Stand-in for the video engine SDK's view com.vecore.base.lib.ui.PreviewFrameLayout (the SDK
 * can't be had here): a FrameLayout that, once an aspect ratio (width / height) is set, measures
 * itself to the largest size of that ratio within the space it is given.
 */
package com.vecore.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewFrameLayout extends FrameLayout {
    private double mAspectRatio;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @param ratio width / height; 0 or less measures as a plain FrameLayout */
    public void setAspectRatio(double ratio) {
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    public double getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mAspectRatio > 0 && width > 0) {
            int hPad = getPaddingLeft() + getPaddingRight();
            int vPad = getPaddingTop() + getPaddingBottom();
            int w = width - hPad;
            int h = height - vPad;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || h <= 0) {
                h = (int) (w / mAspectRatio + 0.5);
            } else if (w > h * mAspectRatio) {
                w = (int) (h * mAspectRatio + 0.5);
            } else {
                h = (int) (w / mAspectRatio + 0.5);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w + hPad, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h + vPad, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
