package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Rounded item image: a frame when checked, a dim overlay when disabled, and a download sweep
 * while the progress is between 0 and 100 (0 and 100 show none).
 */
public class ExtRoundRectSimpleDraweeView extends AppCompatImageView {
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final float mCorner;
    private boolean mChecked = false;
    private int mProgress = 0;

    public ExtRoundRectSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCorner = 6 * density;
        int accent = ContextCompat.getColor(context, R.color.vepub_main_orange);
        mFramePaint.setColor(accent);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mShadePaint.setColor(0x88000000);
        mSweepPaint.setColor(accent);
        mSweepPaint.setStyle(Paint.Style.STROKE);
        mSweepPaint.setStrokeWidth(3 * density);
        setScaleType(ScaleType.CENTER_CROP);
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

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mCorner, mCorner, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        if (!isEnabled() || (mProgress > 0 && mProgress < 100)) {
            canvas.drawRect(mRect, mShadePaint);
        }
        canvas.restore();
        if (mProgress > 0 && mProgress < 100) {
            float r = Math.min(getWidth(), getHeight()) / 4f;
            mRect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            canvas.drawArc(mRect, -90, 3.6f * mProgress, false, mSweepPaint);
        }
        if (mChecked) {
            float half = mFramePaint.getStrokeWidth() / 2;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(mRect, mCorner, mCorner, mFramePaint);
        }
    }
}
