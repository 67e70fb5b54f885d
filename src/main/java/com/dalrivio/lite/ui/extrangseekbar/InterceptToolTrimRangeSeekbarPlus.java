package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;

/**
 * The range bar of the trim ("intercept") screen, laid over the thumbnails. A start handle (1) and
 * an end handle (2) select a range, a progress line (3) moves inside it; values are in ms. The
 * last released handle is marked, with a dotted line at its edge. While playing, a progress before
 * the range or at its end is reported through {@link OnInterceptActivityListener} (1 or 2).
 */
public class InterceptToolTrimRangeSeekbarPlus extends TrimRangeSeekbarPlus {

    public interface OnInterceptActivityListener {
        void onIntercept(long start, long end, int firstOrLast);
    }

    private boolean mPlaying;
    private int mDottedThumb = THUMB_NONE;
    private OnInterceptActivityListener mInterceptListener;

    private final Paint mDottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public InterceptToolTrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public InterceptToolTrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAccentColor(0xFFFF9800);
        float density = getResources().getDisplayMetrics().density;
        mDottedPaint.setColor(Color.WHITE);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(density);
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    public void setOnInterceptActivityListener(OnInterceptActivityListener listener) {
        mInterceptListener = listener;
    }

    @Override
    public void setProgress(long progress) {
        super.setProgress(progress);
        if (mPlaying && mInterceptListener != null && mDuration > 0) {
            if (mProgress < mMinValue) {
                mInterceptListener.onIntercept(mMinValue, mMaxValue, THUMB_MIN);
            } else if (mProgress >= mMaxValue) {
                mInterceptListener.onIntercept(mMinValue, mMaxValue, THUMB_MAX);
            }
        }
    }

    public void setPlayingStatus(boolean playing) {
        mPlaying = playing;
        invalidate();
    }

    /** Marks handle 1 or 2; 0 unmarks. */
    public void setHandle(int handle) {
        mMarkedThumb = handle;
        invalidate();
    }

    /** Draws a dotted line at the edge of handle 1 or 2; 0 removes it. */
    public void drawDottedline(int handle) {
        mDottedThumb = handle;
        invalidate();
    }

    @Override
    protected void onDrawRange(Canvas canvas, float left, float right, int h) {
        if (!mPlaying && (mDottedThumb == THUMB_MIN || mDottedThumb == THUMB_MAX)) {
            float x = mDottedThumb == THUMB_MIN ? left : right;
            mPath.reset();
            mPath.moveTo(x, 0);
            mPath.lineTo(x, h);
            canvas.drawPath(mPath, mDottedPaint);
        }
    }

    @Override
    protected long onRelease(int thumb) {
        if (thumb == THUMB_MIN || thumb == THUMB_MAX) {
            mMarkedThumb = thumb;
            mDottedThumb = thumb;
        }
        // For the progress line the third value is the position to seek to.
        return thumb == THUMB_PROGRESS ? mProgress : thumb;
    }
}
