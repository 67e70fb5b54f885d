/*
 * Animates four orange bars by posting a runnable every 80 ms that moves each bar's level by its
 * own step, bouncing between 0.15 and 1 of the content height. start and stop toggle mRunning,
 * which the runnable checks before each frame. Detaching removes the runnable, and reattaching
 * reposts it if the icon is still running.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * "Now playing" icon: a few bars that rise and fall while started.
 */
public class VoisePlayingIcon extends View {
    private static final int BARS = 4;
    private static final long FRAME_MS = 80;
    private static final float REST = 0.3f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mLevels = new float[BARS];
    /**
     * Each bar's step per frame; its sign flips at each bound, so the array holds the current
     * direction and is changed in place.
     */
    private final float[] mSteps = {0.13f, -0.17f, 0.21f, -0.11f};
    private boolean mRunning = false;

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        reset();
    }

    private void reset() {
        for (int i = 0; i < BARS; i++) {
            // Staggered rest heights of 0.3, 0.45, 0.6 and 0.75 of the content height.
            mLevels[i] = REST + 0.15f * i;
        }
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            // Clearing any queued tick before posting keeps a single tick chain.
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    /**
     * Stops the bars where they are.
     */
    public void stop() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    /**
     * Stops the bars and puts them back at rest.
     */
    public void cancel() {
        stop();
        reset();
        invalidate();
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isRunning() {
        return mRunning;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            for (int i = 0; i < BARS; i++) {
                float v = mLevels[i] + mSteps[i];
                // On crossing a bound the step reverses and the level is clamped: 0.95 + 0.13 =
                // 1.08 becomes 1, and the bar then falls by 0.13 per frame.
                if (v > 1f || v < 0.15f) {
                    mSteps[i] = -mSteps[i];
                    v = Math.max(0.15f, Math.min(1f, v));
                }
                mLevels[i] = v;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A running icon restarts its ticks here, because detaching removed them.
        if (mRunning) {
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each bar takes 60% of its slot, is centred in it, and grows upward from the bottom
        // padding edge.
        float slot = w / (float) BARS;
        float barW = slot * 0.6f;
        float bottom = getPaddingTop() + h;
        for (int i = 0; i < BARS; i++) {
            float l = getPaddingLeft() + i * slot + (slot - barW) / 2;
            canvas.drawRect(l, bottom - h * mLevels[i], l + barW, bottom, mPaint);
        }
    }
}
