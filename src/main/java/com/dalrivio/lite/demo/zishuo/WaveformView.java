/*
 * Keeps every accepted level in a list that only grows until deleteAll or recycle. Each onDraw
 * draws just the newest levels that fit, one bar per mBarWidth from the right edge. The timeline
 * strip sits above or below the bar area, and its marks are placed by bar index, so they scroll
 * with the bars.
 */
package com.dalrivio.lite.demo.zishuo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Live level bars of a recording, newest at the right, over a timeline with a mark each second.
 * The recorder screen puts one level every 50 ms.
 */
public class WaveformView extends View {
    private static final int VALUE_INTERVAL_MS = 50;
    private static final int MAX_LEVEL = 100;
    private final List<Integer> mValues = new ArrayList<>();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private final float mTimelineHeight;
    private boolean mTimelineInBottom = false;
    private boolean mPaused = false;
    private WaveListener mListener;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarWidth = 3 * density;
        mTimelineHeight = 20 * density;
        mBarPaint.setColor(0xFFFF5252);
        mBarPaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.LTGRAY);
        mTextPaint.setTextSize(10 * density);
    }

    public void setTimelineInBottom(boolean inBottom) {
        mTimelineInBottom = inBottom;
        invalidate();
    }

    public void setListener(WaveListener listener) {
        mListener = listener;
    }

    /**
     * While paused the bars stay still and new levels are dropped.
     */
    public void setRecordingPause(boolean pause) {
        mPaused = pause;
    }

    /**
     * @param level sound level in dB, 0 for silence
     */
    public void putValue(int level) {
        if (mPaused) {
            return;
        }
        // Clamped so a bar never exceeds half the bar area; for example, 130 is stored as 100 and
        // -5 as 0.
        mValues.add(Math.max(0, Math.min(MAX_LEVEL, level)));
        if (mListener != null) {
            // Elapsed time comes from the count of levels, not a clock, assuming one level every
            // 50 ms; for example, the 40th level reports 2000.
            mListener.onTime((long) mValues.size() * VALUE_INTERVAL_MS);
        }
        invalidate();
    }

    public void deleteAll() {
        mValues.clear();
        invalidate();
    }

    public void recycle() {
        mValues.clear();
        mListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float waveTop = mTimelineInBottom ? 0 : mTimelineHeight;
        float waveBottom = mTimelineInBottom ? getHeight() - mTimelineHeight : getHeight();
        float centerY = (waveTop + waveBottom) / 2;
        float half = (waveBottom - waveTop) / 2;
        canvas.drawLine(0, centerY, width, centerY, mLinePaint);
        // Bars that fit side by side; for example, 1080 px at 9 px per bar gives 120, so only the
        // latest 120 levels are drawn.
        int visible = (int) (width / mBarWidth);
        int first = Math.max(0, mValues.size() - visible);
        for (int i = first; i < mValues.size(); i++) {
            // The newest level sits one bar width left of the right edge, and each older one steps
            // one bar further left.
            float x = width - (mValues.size() - i) * mBarWidth;
            float h = half * mValues.get(i) / MAX_LEVEL;
            canvas.drawLine(x, centerY - h, x, centerY + h, mBarPaint);
        }
        // one mark per second, aligned with the bars
        float lineY = mTimelineInBottom ? waveBottom : waveTop;
        canvas.drawLine(0, lineY, width, lineY, mLinePaint);
        // Twenty levels make one second, so second s lines up with bar index s × 20.
        int perSecond = 1000 / VALUE_INTERVAL_MS;
        int firstSecond = first / perSecond;
        // Starts at the second at or before the first visible bar and runs just past the last
        // visible one; marks that land outside the view are skipped below.
        for (int s = firstSecond; s * perSecond <= first + visible; s++) {
            // Same placement as the bars, so a mark sits on bar s × 20. For example, with 200
            // levels, 9 px bars and width 1080, second 9 lands at 1080 − 20 × 9 = 900.
            float x = width - (mValues.size() - s * perSecond) * mBarWidth;
            if (x < 0 || x > width) {
                continue;
            }
            // The label baseline sits a quarter of the strip height above the strip's lower edge,
            // whichever side the strip is on.
            float textY = mTimelineInBottom ? getHeight() - mTimelineHeight / 4 : mTimelineHeight * 3 / 4;
            canvas.drawLine(x, lineY - mTimelineHeight / 4, x, lineY + mTimelineHeight / 4, mLinePaint);
            canvas.drawText(String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60), x + 2, textY, mTextPaint);
        }
    }

    public interface WaveListener {
        void onCanRecording(boolean flag);

        void onTime(long time);

        void onDrag();
    }
}
