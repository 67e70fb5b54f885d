/*
 * Progress ring. setMax and setProgress clamp and store their values. onDraw draws a full
 * background ring, then an accent arc from the top whose sweep is progress/max of a turn.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Round download progress: a ring filled clockwise from the top, 0..100.
 */
public class CircleProgressBarView extends View {
    protected final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    protected int mProgress = 0;
    protected int mMax = 100;

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mBackPaint.setColor(0x66FFFFFF);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Max is at least 1, so the sweep division in onDraw never divides by zero.
     */
    public void setMax(int max) {
        mMax = Math.max(1, max);
        invalidate();
    }

    /**
     * Clamped against the max set at the time of this call.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        // The ring fits the largest centred square, inset by half the stroke: a 200×100 view with
        // a 6 px stroke gets the oval 53,3 to 147,97.
        float size = Math.min(getWidth(), getHeight());
        float l = (getWidth() - size) / 2 + half;
        float t = (getHeight() - size) / 2 + half;
        mOval.set(l, t, l + size - 2 * half, t + size - 2 * half);
        canvas.drawOval(mOval, mBackPaint);
        // -90 degrees is the top; progress 25 of 100 sweeps 90 degrees clockwise, to the right.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mRingPaint);
    }
}
