package com.dalrivio.lite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of one box in the watermark tool's list: a frame when it is the selected box, and
 * a dot when the box covers the current playback time.
 */
public class OSDCheckSimpleView extends ImageView {

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private boolean mChecked;
    private boolean mOsd;

    public OSDCheckSimpleView(Context context) {
        this(context, null);
    }

    public OSDCheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * mDensity);
        mFramePaint.setColor(0xFFFF9800);
        mDotPaint.setColor(0xFF4CAF50);
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Whether the box covers the current playback time. */
    public void setOsd(boolean osd) {
        if (mOsd != osd) {
            mOsd = osd;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mFramePaint.getStrokeWidth() / 2;
        if (mChecked) {
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
        }
        if (mOsd) {
            float r = 3 * mDensity;
            canvas.drawCircle(getWidth() - 3 * r, 3 * r, r, mDotPaint);
        }
    }
}
