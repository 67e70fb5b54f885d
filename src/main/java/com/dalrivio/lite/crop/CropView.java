/*
 * Draws and edits a crop frame over a picture that is scaled to fit the view and centred in it.
 * The picture bounds and the frame are kept in picture units, and are converted to view pixels
 * only for drawing and hit testing. A press picks a hit part with hitTest, and each later move is
 * turned into picture units and applied by dragBy. The result is clamped to the picture, and to a
 * fixed height/width ratio when one is set. Subclasses change the behaviour by overriding hitTest,
 * dragBy and the onTouchDown, onCropMoved and onTouchUp hooks.
 */
package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop frame over a picture. The picture ("photo") and the crop are kept in picture coordinates;
 * the picture is fitted into the view. The frame is moved by dragging inside it and resized by its
 * corners; with an aspect applied, resizing keeps it.
 */
public class CropView extends View {

    public interface ICropListener {
        /** A tap that moved nothing. */
        void onPlayState();

        /** The frame was moved or resized. */
        void onMove();
    }

    /**
     * Codes that hitTest returns and dragBy reads. Subclasses add their own codes, such as 10 and
     * 11 in OSDCropView, so these values must stay distinct from theirs.
     */
    protected static final int HIT_NONE = 0, HIT_MOVE = 1, HIT_LT = 2, HIT_RT = 3, HIT_LB = 4, HIT_RB = 5;

    protected final RectF mPhoto = new RectF();
    protected final RectF mCrop = new RectF();
    protected int mAngle;
    /** Height / width of the frame, or 0 for a free frame. */
    protected float mAspect = 0;
    /**
     * When false, a press inside the frame gives HIT_NONE, so the frame can still be resized by
     * its corners but cannot be dragged.
     */
    protected boolean mCanMove = true;
    protected boolean mDrawSelectionFrame = true;
    protected final Paint mShadowPaint = new Paint();
    protected final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    protected ICropListener mCropListener;

    /**
     * Set on ACTION_DOWN and cleared only after onTouchUp has run, so subclasses can read which
     * part was pressed in both hooks.
     */
    protected int mHit = HIT_NONE;
    /**
     * The last position is used for the step of each move, and the down position for the tap
     * threshold; both are in view pixels.
     */
    private float mLastX, mLastY, mDownX, mDownY;
    /**
     * Becomes true once the finger has gone 8dp from the down point, and stays true for the rest
     * of the gesture.
     */
    private boolean mMoved;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes given in dp below, such as strokes, touch slop and minimum frame size, are
        // multiplied by this.
        mDensity = context.getResources().getDisplayMetrics().density;
        mShadowPaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * mDensity);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0x80FFFFFF);
        mGridPaint.setStrokeWidth(mDensity);
    }

    /**
     * @param crop  the frame in picture coordinates (the whole picture when empty)
     * @param photo the picture bounds
     * @param angle rotation of the shown picture, in degrees
     */
    public void initialize(RectF crop, RectF photo, int angle) {
        mPhoto.set(photo);
        mAngle = angle;
        // An empty or null crop selects the whole picture; any other crop is kept the same size
        // when possible and shifted back inside the picture.
        if (crop == null || crop.isEmpty()) {
            mCrop.set(photo);
        } else {
            mCrop.set(crop);
            clampInside(mCrop);
        }
        // Any ratio set earlier is dropped, so applyAspect has to be called after initialize for a
        // ratio to hold.
        mAspect = 0;
        invalidate();
    }

    public void setIcropListener(ICropListener listener) {
        mCropListener = listener;
    }

    public void setOverlayShadowColor(int color) {
        mShadowPaint.setColor(color);
        invalidate();
    }

    public void setEnableDrawSelectionFrame(boolean enable) {
        mDrawSelectionFrame = enable;
        invalidate();
    }

    public void setCanMove(boolean canMove) {
        mCanMove = canMove;
    }

    /** Drops a pending touch state, so no corner or move is active. */
    public void setUnAbleBorder() {
        mHit = HIT_NONE;
        invalidate();
    }

    /** Locks the frame to height/width = y/x, as large as fits the picture, around its centre. */
    public void applyAspect(float x, float y) {
        if (x <= 0 || y <= 0) {
            applyFreeAspect();
            return;
        }
        mAspect = y / x;
        // The frame is rebuilt only if it differs from the ratio by more than 0.01. For example,
        // applyAspect(16, 9) on a 1000 x 1000 picture gives mAspect 0.5625 and h 562.5, which is
        // within the height. The frame becomes (0, 218.75, 1000, 781.25).
        if (mCrop.isEmpty() || Math.abs(mCrop.height() / mCrop.width() - mAspect) > 0.01f) {
            float w = mPhoto.width();
            float h = w * mAspect;
            if (h > mPhoto.height()) {
                h = mPhoto.height();
                w = h / mAspect;
            }
            mCrop.set(mPhoto.centerX() - w / 2, mPhoto.centerY() - h / 2,
                    mPhoto.centerX() + w / 2, mPhoto.centerY() + h / 2);
        }
        invalidate();
    }

    public void applySquareAspect() {
        applyAspect(1, 1);
    }

    public void applyFreeAspect() {
        mAspect = 0;
        invalidate();
    }

    /** The frame in picture coordinates (a copy). */
    public RectF getCrop() {
        return new RectF(mCrop);
    }

    /** The frame as fractions (0..1) of the picture (a copy). */
    public RectF getCropF() {
        // Example: picture (0, 0, 200, 100) and frame (50, 25, 150, 75) give (0.25, 0.25, 0.75,
        // 0.75). A zero-size picture gives an empty rect, which avoids dividing by zero.
        float w = mPhoto.width(), h = mPhoto.height();
        if (w <= 0 || h <= 0) {
            return new RectF();
        }
        return new RectF((mCrop.left - mPhoto.left) / w, (mCrop.top - mPhoto.top) / h,
                (mCrop.right - mPhoto.left) / w, (mCrop.bottom - mPhoto.top) / h);
    }

    /** The picture bounds (a copy). */
    public RectF getPhoto() {
        return new RectF(mPhoto);
    }

    /** View pixels per picture unit (the picture is fitted into the view). */
    protected float getScale() {
        if (mPhoto.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        // Fits the whole picture. A 1080 x 1920 view and a 2000 x 1000 picture give min(0.54,
        // 1.92) = 0.54. Before layout, or with no picture, it returns 1.
        return Math.min(getWidth() / mPhoto.width(), getHeight() / mPhoto.height());
    }

    /** The frame in view coordinates. */
    protected RectF getCropOnView() {
        return toView(mCrop);
    }

    protected RectF toView(RectF r) {
        float s = getScale();
        // The fitted picture is centred. In the example above it is 1080 x 540 pixels, so ox = 0
        // and oy = (1920 - 540) / 2 = 690.
        float ox = (getWidth() - mPhoto.width() * s) / 2, oy = (getHeight() - mPhoto.height() * s) / 2;
        return new RectF(ox + (r.left - mPhoto.left) * s, oy + (r.top - mPhoto.top) * s,
                ox + (r.right - mPhoto.left) * s, oy + (r.bottom - mPhoto.top) * s);
    }

    protected float minCropSize() {
        // A 40dp frame side expressed in picture units. With density 3 and scale 0.54, this is 120
        // / 0.54, about 222 units, so the limit grows as the picture is shown smaller.
        return 40 * mDensity / getScale();
    }

    private void clampInside(RectF r) {
        if (r.width() > mPhoto.width()) {
            r.left = mPhoto.left;
            r.right = mPhoto.right;
        }
        if (r.height() > mPhoto.height()) {
            r.top = mPhoto.top;
            r.bottom = mPhoto.bottom;
        }
        // Shifts the rect back by however far it sticks out on each side. With picture (0, 0, 100,
        // 100), the rect (90, 10, 120, 40) moves by -20 and becomes (70, 10, 100, 40). A side
        // longer than the picture was already set to the picture's span above.
        r.offset(Math.max(0, mPhoto.left - r.left) - Math.max(0, r.right - mPhoto.right),
                Math.max(0, mPhoto.top - r.top) - Math.max(0, r.bottom - mPhoto.bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPhoto.isEmpty()) {
            return;
        }
        RectF photo = toView(mPhoto);
        RectF crop = getCropOnView();
        // Four shade strips. The top and bottom strips span the picture's full width. The left and
        // right strips span only the frame's height, so no area is shaded twice.
        canvas.drawRect(photo.left, photo.top, photo.right, crop.top, mShadowPaint);
        canvas.drawRect(photo.left, crop.bottom, photo.right, photo.bottom, mShadowPaint);
        canvas.drawRect(photo.left, crop.top, crop.left, crop.bottom, mShadowPaint);
        canvas.drawRect(crop.right, crop.top, photo.right, crop.bottom, mShadowPaint);
        canvas.drawRect(crop, mBorderPaint);
        if (mDrawSelectionFrame) {
            float w3 = crop.width() / 3, h3 = crop.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(crop.left + w3 * i, crop.top, crop.left + w3 * i, crop.bottom, mGridPaint);
                canvas.drawLine(crop.left, crop.top + h3 * i, crop.right, crop.top + h3 * i, mGridPaint);
            }
            // A corner mark is 16dp long, but never more than half the frame's shorter side, so
            // the marks of a small frame do not cross.
            float len = Math.min(16 * mDensity, Math.min(crop.width(), crop.height()) / 2);
            mBorderPaint.setStrokeWidth(4 * mDensity);
            drawCorner(canvas, crop.left, crop.top, len, len);
            drawCorner(canvas, crop.right, crop.top, -len, len);
            drawCorner(canvas, crop.left, crop.bottom, len, -len);
            drawCorner(canvas, crop.right, crop.bottom, -len, -len);
            // The border paint is shared with the outline drawn above, so its 2dp width must be
            // restored before the next frame is drawn.
            mBorderPaint.setStrokeWidth(2 * mDensity);
        }
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, mBorderPaint);
        canvas.drawLine(x, y, x, y + dy, mBorderPaint);
    }

    /** Which part of the frame is under (x, y) in view coordinates. */
    protected int hitTest(float x, float y) {
        RectF c = getCropOnView();
        float slop = 24 * mDensity;
        boolean l = Math.abs(x - c.left) < slop, r = Math.abs(x - c.right) < slop;
        boolean t = Math.abs(y - c.top) < slop, b = Math.abs(y - c.bottom) < slop;
        // Corners are tested before the inside. When the frame is smaller than twice the 24dp
        // slop, more than one corner can match, and the first match in this order wins.
        if (l && t) return HIT_LT;
        if (r && t) return HIT_RT;
        if (l && b) return HIT_LB;
        if (r && b) return HIT_RB;
        if (c.contains(x, y)) return mCanMove ? HIT_MOVE : HIT_NONE;
        return HIT_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means a disabled view, or one with no picture, receives no further
        // events of the gesture.
        if (!isEnabled() || mPhoto.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHit = hitTest(x, y);
                mLastX = mDownX = x;
                mLastY = mDownY = y;
                mMoved = false;
                onTouchDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement under 8dp is ignored, so a tap with a slight wobble still counts as a
                // tap in onTouchUp.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) < 8 * mDensity) {
                    return true;
                }
                mMoved = true;
                float s = getScale();
                // Dividing by the scale turns the finger step into picture units. The last
                // position is updated even when dragBy changes nothing, so the frame does not jump
                // once it leaves a bound.
                if (mHit != HIT_NONE && dragBy(mHit, (x - mLastX) / s, (y - mLastY) / s)) {
                    invalidate();
                    onCropMoved();
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // onTouchUp runs before mHit is cleared, because subclasses decide what the tap
                // meant from mHit.
                onTouchUp(x, y, mMoved);
                mHit = HIT_NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mHit = HIT_NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    protected void onTouchDown(float x, float y) {
    }

    protected void onCropMoved() {
        if (mCropListener != null) {
            mCropListener.onMove();
        }
    }

    protected void onTouchUp(float x, float y, boolean moved) {
        if (!moved && mCropListener != null) {
            mCropListener.onPlayState();
        }
    }

    /** Moves the frame or one corner by (dx, dy) picture units; returns whether it changed. */
    protected boolean dragBy(int hit, float dx, float dy) {
        RectF old = new RectF(mCrop);
        if (hit == HIT_MOVE) {
            mCrop.offset(dx, dy);
            clampInside(mCrop);
            return !old.equals(mCrop);
        }
        // The limit is capped by the picture's shorter side. Without this cap, a picture smaller
        // than 40dp on screen would make the clamp ranges below inverted.
        float min = Math.min(minCropSize(), Math.min(mPhoto.width(), mPhoto.height()));
        RectF r = new RectF(mCrop);
        boolean left = hit == HIT_LT || hit == HIT_LB;
        boolean top = hit == HIT_LT || hit == HIT_RT;
        if (left) r.left = clamp(r.left + dx, mPhoto.left, r.right - min);
        else r.right = clamp(r.right + dx, r.left + min, mPhoto.right);
        if (top) r.top = clamp(r.top + dy, mPhoto.top, r.bottom - min);
        else r.bottom = clamp(r.bottom + dy, r.top + min, mPhoto.bottom);
        if (mAspect > 0) {
            // The corner opposite the dragged one stays put; the frame takes the dragged width and
            // the height that goes with it, shrunk until it fits the picture.
            float w = r.width();
            float h = w * mAspect;
            // The room available for the height runs from the fixed edge to the picture edge on
            // the dragged side. Example: aspect 1, picture (0, 0, 100, 100), frame (0, 0, 50, 50),
            // dragging the bottom-right corner by dx 30 gives w 80 and h 80, which is under maxH
            // 100.
            float maxH = top ? r.bottom - mPhoto.top : mPhoto.bottom - r.top;
            if (h > maxH) {
                h = maxH;
                w = h / mAspect;
            }
            // The width is already inside the picture, and w can only shrink here, so moving the
            // dragged edge keeps the frame inside.
            if (left) r.left = r.right - w;
            else r.right = r.left + w;
            if (top) r.top = r.bottom - h;
            else r.bottom = r.top + h;
        }
        mCrop.set(r);
        // Returning false when nothing changed lets onTouchEvent skip the redraw and the listener
        // call while the frame sits against a bound.
        return !old.equals(mCrop);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
