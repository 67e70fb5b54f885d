/*
 * Maps media time in ms linearly onto the width between the two paddings, draws the selected range
 * with its handles and progress line, and turns touches into handle or progress moves. A down
 * picks a thumb through hitThumb and lets the listener accept it through beginTouch; each move
 * goes through trackTouch, which clamps the value and reports it to rangeSeekBarValuesChanging; up
 * or cancel clears the pressed thumb and reports the final range with the value from onRelease.
 * Subclasses draw over the range in onDrawRange and choose the reported value in onRelease.
 * setDuration should come first, since the range and progress setters clamp to the duration.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Trim bar laid over a thumbnail strip: a start and an end handle selecting a range of the media
 * and a progress line inside it. Values are in ms.
 */
public class TrimRangeSeekbarPlus extends RangSeekBarBase {
    /**
     * Total length in ms; setSeekBarRangeValues and trackTouch keep 0 <= mMinValue <= mMaxValue <=
     * mDuration.
     */
    protected long mDuration;
    protected long mMinValue;
    protected long mMaxValue;
    protected long mProgress;
    /**
     * Shortest range the handles keep, in ms.
     */
    protected long mMinRange = 500;
    protected boolean mMoveMode = false;
    /**
     * Thumb held by the current gesture, THUMB_NONE between gestures; moves are ignored while it
     * is THUMB_NONE.
     */
    protected int mPressedThumb = THUMB_NONE;
    /**
     * The handle (THUMB_MIN or THUMB_MAX) drawn marked, in reverse colours.
     */
    protected int mMarkedThumb = THUMB_NONE;
    private int mAccent;

    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Pixels per dp, scaling the padding, the stroke widths and the handle corners.
     */
    private final float mDensity;

    public TrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public TrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimRangeSeekbarPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        // 16 dp per handle, e.g. 32 px at density 2, so each handle fills one padding.
        mPadding = (int) (16 * mDensity);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3 * mDensity);
        mGripPaint.setStrokeWidth(2 * mDensity);
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStrokeWidth(2 * mDensity);
        // Goes through setAccentColor so the frame paint and the stored handle colour stay in
        // step.
        setAccentColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
    }

    /**
     * Colour of the frame and the handles.
     */
    protected void setAccentColor(int color) {
        mAccent = color;
        mFramePaint.setColor(color);
        invalidate();
    }

    public void setDuration(long duration) {
        // A negative duration becomes 0; the minimum range is cut to the duration, so a 300 ms
        // clip gets a 300 ms minimum and its handles can still span it whole.
        mDuration = Math.max(0, duration);
        mMinRange = Math.min(500, mDuration);
        invalidate();
    }

    public long getDuration() {
        return mDuration;
    }

    public void setSeekBarRangeValues(long min, long max) {
        // The end is clamped first so the start can be clamped to it: with duration 10000, (3000,
        // 12000) gives 3000..10000 and (8000, 2000) gives 2000..2000; the progress is then pulled
        // inside the new range.
        mMaxValue = Math.max(0, Math.min(mDuration, max));
        mMinValue = Math.max(0, Math.min(mMaxValue, min));
        mProgress = Math.max(mMinValue, Math.min(mMaxValue, mProgress));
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
    }

    public long getProgress() {
        return mProgress;
    }

    /**
     * With move mode on, a touch between the handles drags the progress line.
     */
    public void setMoveMode(boolean moveMode) {
        mMoveMode = moveMode;
    }

    protected float valueToX(long value) {
        // Example: width 1000 px, padding 32, duration 10000: w is 936 and value 5000 lands at 32
        // + 468 = 500; with no duration or no room every value sits at the left edge.
        float w = getWidth() - 2f * mPadding;
        if (mDuration <= 0 || w <= 0) {
            return mPadding;
        }
        return mPadding + w * value / mDuration;
    }

    protected long xToValue(float x) {
        float w = getWidth() - 2f * mPadding;
        if (w <= 0) {
            return 0;
        }
        // Inverse of valueToX, clamped so touches inside the paddings give 0 or the full duration;
        // x = 500 in the example above gives 5000.
        float f = (x - mPadding) / w;
        f = Math.max(0, Math.min(1, f));
        return (long) (f * mDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float left = valueToX(mMinValue);
        float right = valueToX(mMaxValue);
        // Shade outside the range.
        canvas.drawRect(mPadding, 0, left, h, mShadePaint);
        canvas.drawRect(right, 0, getWidth() - mPadding, h, mShadePaint);
        // Frame of the range.
        float half = mFramePaint.getStrokeWidth() / 2;
        canvas.drawLine(left, half, right, half, mFramePaint);
        canvas.drawLine(left, h - half, right, h - half, mFramePaint);
        // Handles, each outside its edge.
        drawHandle(canvas, left - mPadding, left, h, mMarkedThumb == THUMB_MIN);
        drawHandle(canvas, right, right + mPadding, h, mMarkedThumb == THUMB_MAX);
        onDrawRange(canvas, left, right, h);
        // Progress line.
        if (mDuration > 0) {
            float px = valueToX(mProgress);
            canvas.drawLine(px, 0, px, h, mProgressPaint);
        }
    }

    /**
     * Draws over the range, below the progress line; left and right are its edges.
     */
    protected void onDrawRange(Canvas canvas, float left, float right, int h) {
    }

    private void drawHandle(Canvas canvas, float l, float r, int h, boolean marked) {
        mRect.set(l, 0, r, h);
        mHandlePaint.setColor(marked ? Color.WHITE : mAccent);
        canvas.drawRoundRect(mRect, 3 * mDensity, 3 * mDensity, mHandlePaint);
        float cx = mRect.centerX();
        mGripPaint.setColor(marked ? mAccent : Color.WHITE);
        canvas.drawLine(cx, h * 0.35f, cx, h * 0.65f, mGripPaint);
    }

    private int hitThumb(float x) {
        float left = valueToX(mMinValue);
        float right = valueToX(mMaxValue);
        // Each handle zone is widened by half a padding on both sides; with padding 32 the start
        // zone runs from left - 48 to left + 16.
        float slop = mPadding / 2f;
        boolean onLeft = x >= left - mPadding - slop && x <= left + slop;
        boolean onRight = x >= right - slop && x <= right + mPadding + slop;
        // When the range is narrow the zones overlap and the touch goes to the edge nearer the
        // finger.
        if (onLeft && onRight) {
            // Handles overlap: take the nearer one.
            return Math.abs(x - left) <= Math.abs(x - right) ? THUMB_MIN : THUMB_MAX;
        }
        if (onLeft) {
            return THUMB_MIN;
        }
        if (onRight) {
            return THUMB_MAX;
        }
        // The progress is only taken strictly between the edges, after both handle zones were
        // tested.
        if (mMoveMode && x > left && x < right) {
            return THUMB_PROGRESS;
        }
        return THUMB_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no duration there is nothing to map, so the touch is not taken.
        if (!isEnabled() || mDuration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int thumb = hitThumb(x);
                // Without a listener any hit is taken; with one, it decides, but a THUMB_NONE
                // touch is refused even if the listener returns true.
                boolean take = mRangeSeekBarListener == null ? thumb != THUMB_NONE
                        : mRangeSeekBarListener.beginTouch(thumb);
                if (!take || thumb == THUMB_NONE) {
                    mPressedThumb = THUMB_NONE;
                    return false;
                }
                mPressedThumb = thumb;
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The progress line jumps to the finger at once; handles move only on the next
                // move.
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
                if (mPressedThumb != THUMB_NONE) {
                    // The pressed thumb is cleared before onRelease and the listener run, so they
                    // see no gesture in progress.
                    int released = mPressedThumb;
                    mPressedThumb = THUMB_NONE;
                    long current = onRelease(released);
                    if (mRangeSeekBarListener != null) {
                        mRangeSeekBarListener.rangeSeekBarValuesChanged(mMinValue, mMaxValue, current);
                    }
                    invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The thumb was let go; returns the third value passed to rangeSeekBarValuesChanged.
     */
    protected long onRelease(int thumb) {
        return mProgress;
    }

    private void trackTouch(float x) {
        long value;
        if (mPressedThumb == THUMB_MIN) {
            // The finger sits on the handle, outside the range edge.
            value = xToValue(x + mPadding / 2f);
            value = Math.max(0, Math.min(mMaxValue - mMinRange, value));
            mMinValue = value;
            mProgress = value;
        } else if (mPressedThumb == THUMB_MAX) {
            // Mirror of the start handle: shifted left to the edge, kept mMinRange above the
            // start, capped at the duration.
            value = xToValue(x - mPadding / 2f);
            value = Math.min(mDuration, Math.max(mMinValue + mMinRange, value));
            mMaxValue = value;
            mProgress = value;
        } else {
            // In move mode the progress is clamped inside the selected range.
            value = Math.max(mMinValue, Math.min(mMaxValue, xToValue(x)));
            mProgress = value;
        }
        invalidate();
        if (mRangeSeekBarListener != null) {
            mRangeSeekBarListener.rangeSeekBarValuesChanging(value);
        }
    }
}
