/*
 * Draws a list item's background itself: a rounded rectangle filled with a colour set from
 * outside, starting transparent, and, while the view is selected, an orange stroked outline over
 * the same rectangle. The paints and the rectangle are fields reused on every draw.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Background of a list item: a rounded fill in the back colour and, when selected, a frame.
 */
public class ExtListItemStyle extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mCorner;

    public ExtListItemStyle(Context context) {
        this(context, null);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCorner = 4 * density;
        // Transparent until setBackColor is called, so only the frame can show.
        mBackPaint.setColor(Color.TRANSPARENT);
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    public void setBackColor(int color) {
        mBackPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // onDraw reads isSelected, so the frame appears or vanishes only after this redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke width because a stroke is centred on its path; with a 2dp
        // stroke the rectangle starts 1dp in and the frame's outer edge meets the view's edge
        // instead of being clipped.
        float half = mFramePaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mCorner, mCorner, mBackPaint);
        if (isSelected()) {
            canvas.drawRoundRect(mRect, mCorner, mCorner, mFramePaint);
        }
    }
}
