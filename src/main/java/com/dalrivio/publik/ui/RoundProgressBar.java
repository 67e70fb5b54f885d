package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Progress shown over an item: a dimmed disc with a sweep and the percentage in its middle.
 */
public class RoundProgressBar extends CircleProgressBarView {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring's back filled out to the view's edge: a disc.
        mBackPaint.setColor(0x99000000);
        mBackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.BUTT);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float baseline = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(mProgress * 100 / mMax + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
