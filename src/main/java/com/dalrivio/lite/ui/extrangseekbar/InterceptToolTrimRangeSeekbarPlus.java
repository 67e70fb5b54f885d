package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;

/**
 * The range bar of the trim ("intercept") screen, laid over the thumbnails. A start handle (1) and
 * an end handle (2) select a range, a progress line (3) moves inside it; values are in ms. The
 * last released handle is marked, with a dotted line at its edge. While playing, a progress before
 * the range or at its end is reported through {@link OnInterceptActivityListener} (1 or 2).
 */
public class InterceptToolTrimRangeSeekbarPlus extends View {

    public interface OnInterceptActivityListener {
        void onIntercept(long start, long end, int firstOrLast);
    }

    private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2, THUMB_PROGRESS = 3;

    private long mDuration, mMinValue, mMaxValue, mProgress;
    private long mMinRange = 500;
    private boolean mMoveMode;
    private boolean mPlaying;
    private int mPressedThumb = THUMB_NONE;
    private int mHandle = THUMB_NONE;
    private int mDottedThumb = THUMB_NONE;
    private RangSeekBarBase.OnRangeSeekBarChangeListener mListener;
    private OnInterceptActivityListener mInterceptListener;

    private final float mDensity;
    private final int mPadding;
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();

    private static final int COLOR_FRAME = 0xFFFF9800;
    private static final int COLOR_HANDLE_MARKED = 0xFFFFFFFF;

    public InterceptToolTrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public InterceptToolTrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPadding = (int) (16 * mDensity);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(COLOR_FRAME);
        mFramePaint.setStrokeWidth(3 * mDensity);
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStrokeWidth(2 * mDensity);
        mDottedPaint.setColor(Color.WHITE);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(mDensity);
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{4 * mDensity, 3 * mDensity}, 0));
    }

    public void setOnRangSeekBarChangeListener(RangSeekBarBase.OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setOnInterceptActivityListener(OnInterceptActivityListener listener) {
        mInterceptListener = listener;
    }

    public void setDuration(long duration) {
        mDuration = Math.max(0, duration);
        mMinRange = Math.min(500, mDuration);
        invalidate();
    }

    public void setSeekBarRangeValues(long min, long max) {
        mMaxValue = Math.max(0, Math.min(mDuration, max));
        mMinValue = Math.max(0, Math.min(mMaxValue, min));
        invalidate();
    }

    public long getSelectedMinValue() {
        return mMinValue;
    }

    public long getSelectedMaxValue() {
        return mMaxValue;
    }

    public void setProgress(long progress) {
        mProgress = Math.max(0, Math.min(mDuration, progress));
        invalidate();
        if (mPlaying && mInterceptListener != null && mDuration > 0) {
            if (mProgress < mMinValue) {
                mInterceptListener.onIntercept(mMinValue, mMaxValue, THUMB_MIN);
            } else if (mProgress >= mMaxValue) {
                mInterceptListener.onIntercept(mMinValue, mMaxValue, THUMB_MAX);
            }
        }
    }

    /** With move mode on, a touch between the handles drags the progress line. */
    public void setMoveMode(boolean moveMode) {
        mMoveMode = moveMode;
    }

    public void setPlayingStatus(boolean playing) {
        mPlaying = playing;
        invalidate();
    }

    /** Marks handle 1 or 2; 0 unmarks. */
    public void setHandle(int handle) {
        mHandle = handle;
        invalidate();
    }

    /** Draws a dotted line at the edge of handle 1 or 2; 0 removes it. */
    public void drawDottedline(int handle) {
        mDottedThumb = handle;
        invalidate();
    }

    private float valueToX(long value) {
        float w = getWidth() - 2f * mPadding;
        if (mDuration <= 0 || w <= 0) {
            return mPadding;
        }
        return mPadding + w * value / mDuration;
    }

    private long xToValue(float x) {
        float w = getWidth() - 2f * mPadding;
        if (w <= 0) {
            return 0;
        }
        float f = Math.max(0, Math.min(1, (x - mPadding) / w));
        return (long) (f * mDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float left = valueToX(mMinValue);
        float right = valueToX(mMaxValue);
        canvas.drawRect(mPadding, 0, left, h, mShadePaint);
        canvas.drawRect(right, 0, getWidth() - mPadding, h, mShadePaint);
        float half = mFramePaint.getStrokeWidth() / 2;
        canvas.drawLine(left, half, right, half, mFramePaint);
        canvas.drawLine(left, h - half, right, h - half, mFramePaint);
        drawHandle(canvas, left - mPadding, left, h, mHandle == THUMB_MIN);
        drawHandle(canvas, right, right + mPadding, h, mHandle == THUMB_MAX);
        if (!mPlaying && (mDottedThumb == THUMB_MIN || mDottedThumb == THUMB_MAX)) {
            float x = mDottedThumb == THUMB_MIN ? left : right;
            mPath.reset();
            mPath.moveTo(x, 0);
            mPath.lineTo(x, h);
            canvas.drawPath(mPath, mDottedPaint);
        }
        if (mDuration > 0) {
            float px = valueToX(mProgress);
            canvas.drawLine(px, 0, px, h, mProgressPaint);
        }
    }

    private void drawHandle(Canvas canvas, float l, float r, int h, boolean marked) {
        mRect.set(l, 0, r, h);
        mHandlePaint.setColor(marked ? COLOR_HANDLE_MARKED : COLOR_FRAME);
        canvas.drawRoundRect(mRect, 3 * mDensity, 3 * mDensity, mHandlePaint);
        mHandlePaint.setColor(marked ? COLOR_FRAME : Color.WHITE);
        mHandlePaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(mRect.centerX(), h * 0.35f, mRect.centerX(), h * 0.65f, mHandlePaint);
    }

    private int hitThumb(float x) {
        float left = valueToX(mMinValue);
        float right = valueToX(mMaxValue);
        float slop = mPadding / 2f;
        boolean onLeft = x >= left - mPadding - slop && x <= left + slop;
        boolean onRight = x >= right - slop && x <= right + mPadding + slop;
        if (onLeft && onRight) {
            return Math.abs(x - left) <= Math.abs(x - right) ? THUMB_MIN : THUMB_MAX;
        }
        if (onLeft) return THUMB_MIN;
        if (onRight) return THUMB_MAX;
        if (mMoveMode && x > left && x < right) return THUMB_PROGRESS;
        return THUMB_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mDuration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int thumb = hitThumb(x);
                boolean take = mListener == null ? thumb != THUMB_NONE : mListener.beginTouch(thumb);
                if (!take || thumb == THUMB_NONE) {
                    mPressedThumb = THUMB_NONE;
                    return false;
                }
                mPressedThumb = thumb;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (thumb == THUMB_PROGRESS) {
                    trackTouch(x);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != THUMB_NONE) {
                    trackTouch(x);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb == THUMB_NONE) {
                    return false;
                }
                int released = mPressedThumb;
                mPressedThumb = THUMB_NONE;
                if (released == THUMB_MIN || released == THUMB_MAX) {
                    mHandle = released;
                    mDottedThumb = released;
                }
                if (mListener != null) {
                    // For the progress line the third value is the position to seek to.
                    mListener.rangeSeekBarValuesChanged(mMinValue, mMaxValue,
                            released == THUMB_PROGRESS ? mProgress : released);
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void trackTouch(float x) {
        long value;
        if (mPressedThumb == THUMB_MIN) {
            value = Math.max(0, Math.min(mMaxValue - mMinRange, xToValue(x + mPadding / 2f)));
            mMinValue = value;
            mProgress = value;
        } else if (mPressedThumb == THUMB_MAX) {
            value = Math.min(mDuration, Math.max(mMinValue + mMinRange, xToValue(x - mPadding / 2f)));
            mMaxValue = value;
            mProgress = value;
        } else {
            value = Math.max(mMinValue, Math.min(mMaxValue, xToValue(x)));
            mProgress = value;
        }
        invalidate();
        if (mListener != null) {
            mListener.rangeSeekBarValuesChanging(value);
        }
    }
}
