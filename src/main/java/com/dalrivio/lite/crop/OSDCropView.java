/*
 * Turns the crop frame into a movable and resizable region box with three round buttons drawn on
 * its corners. hitTest tests the buttons by distance from each corner, and dragBy lets only a move
 * or the bottom-right handle change the box. The touch hooks route each part of a gesture to one
 * of three listeners. Presses on the move area or the resize handle go to ITouchListener. Taps on
 * delete or edit go to EdgeListener. Taps outside the box go to isOSDListener with the tap point
 * in view coordinates.
 */
package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The box of a mosaic/blur/watermark-removal region. Besides moving and resizing (bottom-right
 * handle) it carries three corner buttons in {@link #mCropIndicators}: 0 delete (top left), 1 edit
 * (top right, dimmed while its edit runs), 2 resize (bottom right). A tap outside the box reports
 * the point, so the host can pick another box there.
 */
public class OSDCropView extends CropView {

    public interface EdgeListener {
        void onDelete();

        void onEdge();
    }

    public interface ITouchListener {
        void onTouchDown();

        void onTouchUp();

        void onMove();
    }

    public interface isOSDListener {
        void onisOSD(float x, float y);

        void onCancelEdit(float x, float y);
    }

    /**
     * These extend the base hit codes with values that do not collide with them. dragBy ignores
     * both, so dragging from a button changes nothing.
     */
    private static final int HIT_DELETE = 10, HIT_EDIT = 11;

    /**
     * Public and index-based: hitTest reads the size of index 0, and onTouchUp dims index 1. The
     * list order therefore fixes which button does what.
     */
    public final List<Drawable> mCropIndicators = new ArrayList<>();
    private EdgeListener mEdgeListener;
    private ITouchListener mTouchListener;
    private isOSDListener mOSDListener;

    public OSDCropView(Context context) {
        this(context, null);
    }

    public OSDCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropIndicators.add(new IndicatorDrawable(0xFFE53935, "\u00D7", mDensity));
        mCropIndicators.add(new IndicatorDrawable(0xFF1E88E5, "\u270E", mDensity));
        mCropIndicators.add(new IndicatorDrawable(0xFF43A047, "\u2922", mDensity));
        // With the view as callback, a setAlpha on a button invalidates this view, as long as
        // verifyDrawable accepts it.
        for (Drawable d : mCropIndicators) {
            d.setCallback(this);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return mCropIndicators.contains(who) || super.verifyDrawable(who);
    }

    public void setEdgeListener(EdgeListener listener) {
        mEdgeListener = listener;
    }

    public void setTouchListener(ITouchListener listener) {
        mTouchListener = listener;
    }

    public void setisOSDListener(isOSDListener listener) {
        mOSDListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPhoto.isEmpty()) {
            return;
        }
        RectF c = getCropOnView();
        drawIndicator(canvas, 0, c.left, c.top);
        drawIndicator(canvas, 1, c.right, c.top);
        drawIndicator(canvas, 2, c.right, c.bottom);
    }

    /**
     * Centres the button on the corner. A 24dp button has a 12dp radius, so half of the button
     * lies outside the frame.
     */
    private void drawIndicator(Canvas canvas, int index, float cx, float cy) {
        Drawable d = mCropIndicators.get(index);
        int r = d.getIntrinsicWidth() / 2;
        d.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
        d.draw(canvas);
    }

    @Override
    protected int hitTest(float x, float y) {
        RectF c = getCropOnView();
        // The slop is three quarters of the button size, which is 18dp at 24dp. Delete is checked
        // first, so it wins where hit areas overlap on a tiny box.
        float slop = mCropIndicators.get(0).getIntrinsicWidth() * 0.75f;
        if (Math.hypot(x - c.left, y - c.top) < slop) return HIT_DELETE;
        if (Math.hypot(x - c.right, y - c.top) < slop) return HIT_EDIT;
        // Only the bottom-right corner resizes. The other corner codes of the base class are never
        // returned here.
        if (Math.hypot(x - c.right, y - c.bottom) < slop) return HIT_RB;
        if (c.contains(x, y)) return mCanMove ? HIT_MOVE : HIT_NONE;
        return HIT_NONE;
    }

    @Override
    protected boolean dragBy(int hit, float dx, float dy) {
        // The && short-circuits, so delete and edit hits never reach the base dragBy.
        return (hit == HIT_MOVE || hit == HIT_RB) && super.dragBy(hit, dx, dy);
    }

    @Override
    protected void onTouchDown(float x, float y) {
        // Presses on the buttons or outside the box do not start a touch session for the listener.
        if (mTouchListener != null && (mHit == HIT_MOVE || mHit == HIT_RB)) {
            mTouchListener.onTouchDown();
        }
    }

    @Override
    protected void onCropMoved() {
        // Replaces the base hook without calling it, so moves are reported to ITouchListener and
        // not to ICropListener.
        if (mTouchListener != null) {
            mTouchListener.onMove();
        }
    }

    @Override
    protected void onTouchUp(float x, float y, boolean moved) {
        // Delete and edit act only when released without movement. A drag that starts on them is
        // dropped.
        if (mHit == HIT_DELETE && !moved) {
            if (mEdgeListener != null) {
                mEdgeListener.onDelete();
            }
        } else if (mHit == HIT_EDIT && !moved) {
            mCropIndicators.get(1).setAlpha(128);
            if (mEdgeListener != null) {
                mEdgeListener.onEdge();
            }
        } else if (mHit == HIT_MOVE || mHit == HIT_RB) {
            if (mTouchListener != null) {
                mTouchListener.onTouchUp();
            }
        } else if (mHit == HIT_NONE && !moved && mOSDListener != null) {
            // Both calls get the same point, with onisOSD first.
            mOSDListener.onisOSD(x, y);
            mOSDListener.onCancelEdit(x, y);
        }
    }

    /** A round button with a one-character sign. */
    private static class IndicatorDrawable extends Drawable {
        private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String mSign;
        private final int mSize;
        private int mAlpha = 255;

        IndicatorDrawable(int color, String sign, float density) {
            mFill.setColor(color);
            mText.setColor(Color.WHITE);
            mText.setTextAlign(Paint.Align.CENTER);
            mText.setTextSize(14 * density);
            mSign = sign;
            mSize = (int) (24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The alpha is applied at draw time to both fill and sign, so a dimmed button is
            // redrawn dimmed.
            mFill.setAlpha(mAlpha);
            mText.setAlpha(mAlpha);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), b.width() / 2f, mFill);
            // Moves the baseline down by half of ascent plus descent, which centres the glyph's
            // height on the circle centre.
            canvas.drawText(mSign, b.exactCenterX(), b.exactCenterY() - (mText.ascent() + mText.descent()) / 2, mText);
        }

        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }

        @Override
        public int getAlpha() {
            return mAlpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the circle is filtered; the sign keeps its white paint.
            mFill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }
    }
}
