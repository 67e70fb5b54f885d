/*
 * Draws a ruler of ticks spaced 6 dp apart around the current value, with the centre mark fixed. A
 * drag accumulates a pixel offset that is turned into whole value steps; the remainder is kept, so
 * the ticks follow the finger between steps. The value is clamped to min..max, and the listener is
 * told only when it actually changes. Releasing snaps the ruler back onto the value, and setNumber
 * and setCurScale also reset the offset.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * A horizontal ruler from min to max; dragging it moves the scale under the centre mark, which is
 * reported as it changes.
 */
public class HorizontalScaleView extends View {
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel distance between adjacent values.
     */
    private final float mSpacing;
    private int mMax = 100;
    private int mMin = -100;
    private int mCurScale = 0;
    private float mOffset = 0;
    private float mLastX;
    private OnScrollListener mListener;

    public HorizontalScaleView(Context context) {
        this(context, null);
    }

    public HorizontalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = 6 * density;
        mTickPaint.setColor(0xFFBDBDBD);
        mTickPaint.setStrokeWidth(density);
        mCenterPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mCenterPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    public void setNumber(int max, int min) {
        // The bounds are accepted in either order, and the current value is then clamped into the
        // new range.
        mMax = Math.max(max, min);
        mMin = Math.min(max, min);
        setCurScale(mCurScale);
    }

    public void setCurScale(int scale) {
        mCurScale = Math.max(mMin, Math.min(mMax, scale));
        mOffset = 0;
        invalidate();
    }

    public int getCurScale() {
        return mCurScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Dragging left brings larger values to the centre.
                mOffset += mLastX - event.getX();
                mLastX = event.getX();
                // Counts whole steps in the offset, truncated toward zero: with 12 px spacing, an
                // offset of 30 gives 2 steps and leaves 6, and -30 gives -2 and leaves -6.
                int steps = (int) (mOffset / mSpacing);
                if (steps != 0) {
                    mOffset -= steps * mSpacing;
                    int scale = Math.max(mMin, Math.min(mMax, mCurScale + steps));
                    // At either limit the leftover offset is dropped, so the ruler does not drift
                    // past the end.
                    if (scale == mMin || scale == mMax) {
                        mOffset = 0;
                    }
                    if (scale != mCurScale) {
                        mCurScale = scale;
                        if (mListener != null) {
                            mListener.onScaleScroll(mCurScale);
                        }
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the fractional remainder settles the ticks on the chosen value.
                mOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float cx = getWidth() / 2f;
        // Enough ticks on each side to reach past both edges.
        int half = (int) (cx / mSpacing) + 1;
        for (int i = -half; i <= half; i++) {
            int value = mCurScale + i;
            if (value < mMin || value > mMax) {
                continue;
            }
            // Subtracting the offset slides the ticks the way the finger moves; a leftward drag
            // gives a positive offset.
            float x = cx + i * mSpacing - mOffset;
            // Every 10th value gets a taller tick and every 50th also a label; Java's % gives 0
            // for negative multiples such as -50, so they are marked too.
            boolean major = value % 10 == 0;
            float top = major ? h * 0.35f : h * 0.55f;
            canvas.drawLine(x, top, x, h * 0.85f, mTickPaint);
            if (major && value % 50 == 0) {
                canvas.drawText(String.valueOf(value), x, h * 0.3f, mTextPaint);
            }
        }
        canvas.drawLine(cx, h * 0.25f, cx, h * 0.95f, mCenterPaint);
    }

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }
}
