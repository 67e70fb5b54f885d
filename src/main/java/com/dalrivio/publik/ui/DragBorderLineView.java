package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Guide lines over the preview while a box is dragged: the vertical centre line when the box is
 * centred horizontally, the horizontal centre line when it is centred vertically.
 */
public class DragBorderLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawHor = false;
    private boolean mDrawVer = false;

    public DragBorderLineView(Context context) {
        this(context, null);
    }

    public DragBorderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the line through the horizontal centre (a vertical line).
     */
    public void drawHorLine(boolean draw) {
        if (mDrawHor != draw) {
            mDrawHor = draw;
            invalidate();
        }
    }

    /**
     * Shows the line through the vertical centre (a horizontal line).
     */
    public void drawVerLine(boolean draw) {
        if (mDrawVer != draw) {
            mDrawVer = draw;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mDrawHor) {
            canvas.drawLine(cx, 0, cx, getHeight(), mPaint);
        }
        if (mDrawVer) {
            canvas.drawLine(0, cy, getWidth(), cy, mPaint);
        }
    }
}
