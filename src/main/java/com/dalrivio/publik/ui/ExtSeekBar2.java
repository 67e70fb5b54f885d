/*
 * Draws the seek bar's value as text above the thumb, either the raw progress or that progress
 * scaled by a proportion to one decimal. The label shows while a touch is down, as tracked by
 * onTouchEvent, or at all times once set so, and never while disabled. The constructor raises the
 * top padding so the label has room above the track, and onDraw places it from the thumb's bounds
 * or, with no thumb, from the progress within the range.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * Seek bar that shows its value above the thumb: the progress, or progress / max * proportion
 * with one decimal when a proportion is set (e.g. seconds).
 */
public class ExtSeekBar2 extends SeekBar {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextGap;
    private int mProportion = 0;
    private boolean mIsAlwaysPrompt = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; one input of the label's visibility
     * in onDraw.
     */
    private boolean mTracking = false;
    private int mMinValue = 0;

    public ExtSeekBar2(Context context) {
        this(context, null);
    }

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextGap = (int) (4 * density);
        // Room above the track for the value.
        int need = (int) (mTextPaint.getFontSpacing() + mTextGap);
        // Only enlarges the top padding; a larger padding from the layout is left as it is.
        if (getPaddingTop() < need) {
            setPadding(getPaddingLeft(), need, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * The full range stands for this many units in the shown value.
     */
    public void setProportion(int proportion) {
        mProportion = proportion;
        invalidate();
    }

    /**
     * true: the value is always shown; false: only while dragging.
     */
    public void setIsAlwayPrompt(boolean alwaysPrompt) {
        mIsAlwaysPrompt = alwaysPrompt;
        invalidate();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setMin exists only from API 26; below it the minimum is kept just by lifting the
            // current progress, and onDraw's thumb-less fallback uses mMinValue as the range
            // start.
            setMin(minValue);
        } else if (getProgress() < minValue) {
            setProgress(minValue);
        }
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                // Redraw so a label shown only for dragging disappears when the finger lifts.
                invalidate();
                break;
            default:
                break;
        }
        // The flag is only observed; the bar still handles every touch itself.
        return super.onTouchEvent(event);
    }

    private String getPrompt() {
        int progress = getProgress();
        if (mProportion > 0 && getMax() > 0) {
            // Example: progress 50, max 200, proportion 10 gives 50 * 10 / 200 = 2.5, shown as
            // 2.5; Locale.US keeps the decimal point a dot. Without a positive proportion and max
            // the raw progress is shown.
            return String.format(Locale.US, "%.1f", progress * mProportion / (float) getMax());
        }
        return String.valueOf(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(mIsAlwaysPrompt || mTracking) || !isEnabled()) {
            return;
        }
        Drawable thumb = getThumb();
        float x;
        float top;
        if (thumb != null) {
            Rect b = thumb.getBounds();
            // Thumb bounds are relative to the track area, so adding the left padding minus the
            // thumb offset turns them into view coordinates.
            x = getPaddingLeft() - getThumbOffset() + b.centerX();
            top = getPaddingTop() + b.top;
        } else {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int range = getMax() - mMinValue;
            // Example: 200px between the paddings, min 0, max 100 and progress 25 give x = left
            // padding + 50.
            x = getPaddingLeft() + (range > 0 ? w * (getProgress() - mMinValue) / (float) range : 0);
            top = getPaddingTop();
        }
        // The baseline sits the gap above the thumb's top, but never higher than the text's ascent
        // allows, so the label is not cut off at the view's top edge.
        float baseline = Math.max(-mTextPaint.ascent(), top - mTextGap - mTextPaint.descent());
        canvas.drawText(getPrompt(), x, baseline, mTextPaint);
    }
}
