package com.dalrivio.lite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalrivio.publik.ui.CheckSimpleView;

/**
 * The thumbnail of one box in the watermark tool's list: a frame when it is the selected box, and
 * a dot when the box covers the current playback time.
 */
public class OSDCheckSimpleView extends CheckSimpleView {

    public OSDCheckSimpleView(Context context) {
        this(context, null);
    }

    public OSDCheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setColor(0xFFFF9800);
        mDotPaint.setColor(0xFF4CAF50);
        setIsDrawDots(true);
    }

    /** Whether the box covers the current playback time. */
    public void setOsd(boolean osd) {
        setBelong(osd);
    }

    /** The dot at the top right. */
    @Override
    protected void drawDot(Canvas canvas, float r, Paint paint) {
        canvas.drawCircle(getWidth() - 3 * r, 3 * r, r, paint);
    }
}
