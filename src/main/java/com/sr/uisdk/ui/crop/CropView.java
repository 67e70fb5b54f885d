/*
 * Keeps a crop rectangle inside a bounds rectangle, both in view pixels, and lets touch move or
 * resize it. On down, hitTest picks a mode; each move hands the travel since the previous event to
 * onDrag, which clamps it to the bounds and a minimum side before a redraw. getCropF reports the
 * result as fractions of the bounds.
 */
package com.sr.uisdk.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop rectangle over the view: drag inside to move it, drag a corner to resize it. It stays
 * within the bounds given to initialize.
 */
public class CropView extends View {
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
    private final RectF mCrop = new RectF();
    private final RectF mBounds = new RectF();
    private final Paint mShadowPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch distance of 24 dp within which an edge counts as hit; a third of it is also the radius
     * of the corner dots.
     */
    private final float mTolerance;
    /**
     * Smallest width and height, 48 dp, that a corner drag can leave.
     */
    private final float mMinSide;
    private int mMode = NONE;
    private float mLastX, mLastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTolerance = 24 * density;
        mMinSide = 48 * density;
        mShadowPaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mCornerPaint.setColor(Color.WHITE);
    }

    /**
     * @param crop     starting crop, in view pixels
     * @param bounds   area the crop may cover, in view pixels
     * @param rotation unused by this view (the screen is not rotated)
     */
    public void initialize(RectF crop, RectF bounds, int rotation) {
        mBounds.set(bounds);
        mCrop.set(crop);
        // Clips the starting crop to the bounds; if they do not overlap, intersect returns false
        // and mCrop stays as given.
        mCrop.intersect(mBounds);
        invalidate();
    }

    /**
     * The crop in view pixels.
     */
    public RectF getCrop() {
        return new RectF(mCrop);
    }

    /**
     * The crop as fractions of the bounds.
     */
    public RectF getCropF() {
        if (mBounds.isEmpty()) {
            return new RectF();
        }
        // Each edge is its offset from the bounds' near edge divided by the bounds' size. For
        // example, bounds 100 to 1100 with crop left 350 give (350-100)/1000 = 0.25.
        return new RectF((mCrop.left - mBounds.left) / mBounds.width(), (mCrop.top - mBounds.top) / mBounds.height(),
                (mCrop.right - mBounds.left) / mBounds.width(), (mCrop.bottom - mBounds.top) / mBounds.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBounds.isEmpty()) {
            return;
        }
        // The four shadow bands are full-width strips above and below the crop plus side strips
        // level with it, so no area is darkened twice.
        canvas.drawRect(mBounds.left, mBounds.top, mBounds.right, mCrop.top, mShadowPaint);
        canvas.drawRect(mBounds.left, mCrop.bottom, mBounds.right, mBounds.bottom, mShadowPaint);
        canvas.drawRect(mBounds.left, mCrop.top, mCrop.left, mCrop.bottom, mShadowPaint);
        canvas.drawRect(mCrop.right, mCrop.top, mBounds.right, mCrop.bottom, mShadowPaint);
        canvas.drawRect(mCrop, mBorderPaint);
        float r = mTolerance / 3;
        canvas.drawCircle(mCrop.left, mCrop.top, r, mCornerPaint);
        canvas.drawCircle(mCrop.right, mCrop.top, r, mCornerPaint);
        canvas.drawCircle(mCrop.left, mCrop.bottom, r, mCornerPaint);
        canvas.drawCircle(mCrop.right, mCrop.bottom, r, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                // Only a touch near a corner or inside the crop claims the gesture; for NONE,
                // returning false means this view gets no later events of it.
                return mMode != NONE;
            case MotionEvent.ACTION_MOVE:
                onDrag(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                mMode = NONE;
                return true;
        }
    }

    private int hitTest(float x, float y) {
        boolean left = Math.abs(x - mCrop.left) < mTolerance;
        boolean right = Math.abs(x - mCrop.right) < mTolerance;
        boolean top = Math.abs(y - mCrop.top) < mTolerance;
        boolean bottom = Math.abs(y - mCrop.bottom) < mTolerance;
        // Corners are tested before the inside, so near a corner a touch resizes rather than
        // moves. When the crop is narrower than twice mTolerance, the left and top corners win
        // ties.
        if (left && top) {
            return LEFT_TOP;
        } else if (right && top) {
            return RIGHT_TOP;
        } else if (left && bottom) {
            return LEFT_BOTTOM;
        } else if (right && bottom) {
            return RIGHT_BOTTOM;
        } else if (mCrop.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private void onDrag(float dx, float dy) {
        if (mMode == MOVE) {
            // The delta is clamped to the room left on each side, so the rectangle stops at the
            // bounds with its size kept. For example, bounds left 0, crop left 10 and dx -30 give
            // max(-10, -30) = -10.
            dx = Math.max(mBounds.left - mCrop.left, Math.min(dx, mBounds.right - mCrop.right));
            dy = Math.max(mBounds.top - mCrop.top, Math.min(dy, mBounds.bottom - mCrop.bottom));
            mCrop.offset(dx, dy);
            return;
        }
        if (mMode == LEFT_TOP || mMode == LEFT_BOTTOM) {
            // The left edge stops mMinSide short of the right edge and never passes the bounds,
            // and the bounds clamp is applied last.
            mCrop.left = Math.max(mBounds.left, Math.min(mCrop.left + dx, mCrop.right - mMinSide));
        } else if (mMode == RIGHT_TOP || mMode == RIGHT_BOTTOM) {
            mCrop.right = Math.min(mBounds.right, Math.max(mCrop.right + dx, mCrop.left + mMinSide));
        }
        if (mMode == LEFT_TOP || mMode == RIGHT_TOP) {
            mCrop.top = Math.max(mBounds.top, Math.min(mCrop.top + dy, mCrop.bottom - mMinSide));
        } else if (mMode == LEFT_BOTTOM || mMode == RIGHT_BOTTOM) {
            mCrop.bottom = Math.min(mBounds.bottom, Math.max(mCrop.bottom + dy, mCrop.top + mMinSide));
        }
    }
}
