/*
 * Image view that draws two marks over its image: an accent frame while checked, and an accent dot
 * at the bottom centre when dots are on and the belong flag is set. Each setter only changes a
 * flag and invalidates. onDraw paints the marks after the image, so they sit on top.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Item image that draws a frame when checked and, with dots on, a dot when the item covers the
 * current time ("belongs" to it).
 */
public class CheckSimpleView extends AppCompatImageView {
    protected final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private boolean mChecked = false;
    private boolean mBelong = false;
    private boolean mIsDrawDots = false;

    public CheckSimpleView(Context context) {
        this(context, null);
    }

    public CheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and dot radius are in dp scaled by density; at density 2 that is a 4 px
        // frame and a 6 px dot radius.
        float density = getResources().getDisplayMetrics().density;
        int accent = ContextCompat.getColor(context, R.color.vepub_main_orange);
        mFramePaint.setColor(accent);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mDotPaint.setColor(accent);
        mDotRadius = 3 * density;
    }

    /**
     * Invalidates only when the value changes, unlike setIsDrawDots, which invalidates on every
     * call.
     */
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setBelong(boolean belong) {
        if (mBelong != belong) {
            mBelong = belong;
            invalidate();
        }
    }

    public void setIsDrawDots(boolean drawDots) {
        mIsDrawDots = drawDots;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // The rectangle is inset by half the stroke so the whole stroke lies inside the view;
            // a 4 px stroke on a 100×100 view spans 2..98.
            float half = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
        }
        if (mIsDrawDots && mBelong) {
            drawDot(canvas, mDotRadius, mDotPaint);
        }
    }

    /**
     * The dot, centred at the bottom.
     */
    protected void drawDot(Canvas canvas, float r, Paint paint) {
        // The centre sits 2r above the bottom edge, leaving a gap of r under the dot, e.g. 12 px
        // up for r = 6.
        canvas.drawCircle(getWidth() / 2f, getHeight() - r * 2, r, paint);
    }
}
