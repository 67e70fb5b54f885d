/*
 * Extends a rounded image view with state drawing: a translucent black shade when disabled or
 * while a download is in progress, and an orange arc at the centre that grows clockwise from the
 * top with the progress. Progress 0, 100 and anything outside that range draw no arc and, while
 * enabled, no shade.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Rounded item image: a frame when checked, a dim overlay when disabled, and a download sweep
 * while the progress is between 0 and 100 (0 and 100 show none).
 */
public class ExtRoundRectSimpleDraweeView extends RoundRectDraweeView {
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int mProgress = 0;

    public ExtRoundRectSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs, 6);
        mShadePaint.setColor(0x88000000);
        mSweepPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mSweepPaint.setStyle(Paint.Style.STROKE);
        mSweepPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // isEnabled feeds the shade test, so the view is redrawn after each change.
        invalidate();
    }

    @Override
    protected void onDrawClipped(Canvas canvas) {
        // The shade goes through the parent's onDrawClipped hook, unlike the arc, which onDraw
        // adds after super.
        if (!isEnabled() || (mProgress > 0 && mProgress < 100)) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mShadePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 0 && mProgress < 100) {
            // The arc's radius is a quarter of the shorter side, so its circle spans half of it.
            float r = Math.min(getWidth(), getHeight()) / 4f;
            mArc.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent: progress 25
            // gives 90 degrees, a quarter turn clockwise.
            canvas.drawArc(mArc, -90, 3.6f * mProgress, false, mSweepPaint);
        }
    }
}
