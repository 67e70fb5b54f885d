/*
 * Draws the image clipped to a rounded rectangle the size of the view, and lets subclasses paint
 * over it inside the same clip through onDrawClipped. While checked, it strokes an orange rounded
 * frame after the clip is lifted. setChecked redraws only when the state actually changes.
 */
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
 * Rounded image with a frame when checked.
 */
public class RoundRectDraweeView extends AppCompatImageView {
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final float mCorner;
    private boolean mChecked = false;

    public RoundRectDraweeView(Context context) {
        this(context, null);
    }

    public RoundRectDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 8);
    }

    /**
     * @param cornerDp radius of the corners, in dp
     */
    protected RoundRectDraweeView(Context context, AttributeSet attrs, float cornerDp) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The corner radius is converted from dp to pixels once; the two-argument constructor
        // passes 8 dp, so at density 2 the radius is 16 px.
        mCorner = cornerDp * density;
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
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

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip path is rebuilt from the current size on every draw, so a resize needs no extra
        // handling.
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mCorner, mCorner, Path.Direction.CW);
        // The save/restore pair brackets only the clip, so the frame drawn afterwards is not cut
        // by it.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        onDrawClipped(canvas);
        canvas.restore();
        if (mChecked) {
            // A stroke is centred on its path, so insetting by half the stroke width keeps the
            // whole line inside the view; with a 4 px stroke the rect runs from 2 to width minus
            // 2.
            float half = mFramePaint.getStrokeWidth() / 2;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(mRect, mCorner, mCorner, mFramePaint);
        }
    }

    /**
     * Draws over the image, inside the rounded corners.
     */
    protected void onDrawClipped(Canvas canvas) {
    }
}
