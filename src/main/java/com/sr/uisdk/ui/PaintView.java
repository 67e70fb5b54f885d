/*
 * Records touch gestures as strokes and redraws all of them on each frame. A down event starts a
 * Path with the current colour and width, moves extend it, and any other action ends it. Colour
 * and width changes only affect strokes started afterwards, because each Stroke copies them into
 * its own Paint.
 */
package com.sr.uisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing over the screen; each stroke keeps its own colour and width so it can be undone.
 */
public class PaintView extends View {
    /**
     * Strokes are kept in drawing order: onDraw paints them in this order, and revoke removes from
     * the end.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    private Stroke mCurrent;
    private int mColor = Color.RED;
    /**
     * Width in pixels, used for the next stroke.
     */
    private int mStrokeWidth = 13;
    private boolean mCanDraw = true;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        mColor = color;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    /**
     * Removes the last stroke.
     */
    public void revoke() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        mStrokes.clear();
        mCurrent = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanDraw) {
            // While drawing is off, this declines the gesture, so the view gets none of its later
            // events and other views may handle it.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke(mColor, mStrokeWidth);
                mCurrent.path.moveTo(x, y);
                // The stroke is added on down, so a tap with no move still leaves a one-point path
                // in the list, and revoke counts it as a stroke.
                mStrokes.add(mCurrent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(x, y);
                }
                break;
            default:
                // Up, cancel and any other action end the stroke, and later moves are ignored
                // until the next down.
                mCurrent = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int color, int width) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
    }
}
