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

import java.util.ArrayList;

/**
 * The record button: a ring filling with the recorded time (against the total time, or a minute
 * when none is set), ticks where recording was paused, and a centre that is a disc when idle and
 * a square while recording. The centre colour tells the mode (0 video, 1 photo, 2 template,
 * 3 album). Times are in seconds.
 */
public class RecorderProgressView extends View {
    private static final float DEFAULT_TOTAL = 60f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final RectF mInner = new RectF();
    private final ArrayList<Float> mPauseTimes = new ArrayList<>();
    private final float mStroke;
    private float mProgress = 0;
    private float mTotalTime = 0;
    private boolean mRecording = false;
    private int mStatue = 0;

    public RecorderProgressView(Context context) {
        this(context, null);
    }

    public RecorderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke = 5 * getResources().getDisplayMetrics().density;
        mRingPaint.setColor(0x88FFFFFF);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStroke);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStroke);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(mStroke);
    }

    /**
     * @param seconds recorded time; a negative value clears the progress and the pause ticks
     */
    public void setProgress(float seconds) {
        if (seconds < 0) {
            mProgress = 0;
            mPauseTimes.clear();
        } else {
            mProgress = seconds;
        }
        invalidate();
    }

    public void setTotalTime(float seconds) {
        mTotalTime = Math.max(0, seconds);
        invalidate();
    }

    /**
     * Marks a pause at the current time.
     */
    public void addPauseTime() {
        if (mPauseTimes.isEmpty() || mPauseTimes.get(mPauseTimes.size() - 1) < mProgress) {
            mPauseTimes.add(mProgress);
        }
        invalidate();
    }

    /**
     * The last part was deleted: the time goes back to seconds, dropping later ticks.
     */
    public void delete(float seconds) {
        mProgress = Math.max(0, seconds);
        for (int i = mPauseTimes.size() - 1; i >= 0; i--) {
            if (mPauseTimes.get(i) > mProgress + 0.01f) {
                mPauseTimes.remove(i);
            }
        }
        invalidate();
    }

    /**
     * @param recording true while recording (the centre shows the stop square)
     */
    public void setPause(boolean recording) {
        mRecording = recording;
        invalidate();
    }

    public void setStatue(int statue) {
        mStatue = statue;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private int centerColor() {
        switch (mStatue) {
            case 1:
                return Color.WHITE;
            case 2:
                return ContextCompat.getColor(getContext(), R.color.vepub_main_orange);
            case 3:
                return 0xFF9E9E9E;
            default:
                return 0xFFF44336;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = size / 2 - mStroke / 2;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(mOval, mRingPaint);
        float total = mTotalTime > 0 ? mTotalTime : DEFAULT_TOTAL;
        float sweep = Math.min(360f, 360f * mProgress / total);
        if (sweep > 0) {
            canvas.drawArc(mOval, -90, sweep, false, mArcPaint);
        }
        for (Float t : mPauseTimes) {
            float a = -90 + Math.min(360f, 360f * t / total);
            canvas.drawArc(mOval, a - 1, 2, false, mTickPaint);
        }
        mCenterPaint.setColor(centerColor());
        if (mRecording) {
            float h = r * 0.4f;
            mInner.set(cx - h, cy - h, cx + h, cy + h);
            canvas.drawRoundRect(mInner, h / 4, h / 4, mCenterPaint);
        } else {
            canvas.drawCircle(cx, cy, r * 0.75f, mCenterPaint);
        }
    }
}
