package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar for a filter value: marks the default value on the track and dims the thumb while the
 * value is unset (not changed by hand).
 */
public class ExtFilterSeekBar extends SeekBar {
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMarkRadius;
    /**
     * Default value as a percentage of the range; -1 for none.
     */
    private int mDefaultValue = -1;
    private boolean mChangedByHand = true;

    public ExtFilterSeekBar(Context context) {
        this(context, null);
    }

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setColor(Color.WHITE);
        mMarkRadius = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * @param percent 0..100 of the range
     */
    public void setDefaultValue(int percent) {
        mDefaultValue = percent;
        invalidate();
    }

    public void setChangedByHand(boolean changedByHand) {
        mChangedByHand = changedByHand;
        Drawable thumb = getThumb();
        if (thumb != null) {
            thumb.setAlpha(changedByHand ? 255 : 110);
        }
        invalidate();
    }

    public boolean isChangedByHand() {
        return mChangedByHand;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mDefaultValue >= 0) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = getPaddingLeft() + w * mDefaultValue / 100f;
            float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            canvas.drawCircle(x, y, mMarkRadius, mMarkPaint);
        }
        super.onDraw(canvas);
    }
}
