/*
 * Editable placement box drawn over a container. The box is stored unrotated, as a centre and size
 * in container pixels plus a rotation about the centre, and every touch is mapped back into that
 * unrotated frame before hit testing. The mode chosen at the first touch decides how later moves
 * change this state: move, handle scale and turn, two-finger pinch, or a corner button. Each
 * change repaints and reports onRectChange, and the end of each gesture reports onTouchUp. Callers
 * read the result through getSrcRectF, getCenter and getRotateAngle.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;
import com.vecore.models.FlipType;

/**
 * A box over the preview that the user moves, scales and rotates to place a media: drag inside the
 * box to move it, drag the lower-right handle (or pinch with two fingers) to scale and rotate.
 * With setCDeleBtn(true) it also shows delete (upper left), copy (lower left) and mirror (upper
 * right) buttons. Positions are in the pixels of the container it fills.
 */
public class DragMediaView extends View {
    /**
     * Gesture modes. The three button modes are the highest values, which ACTION_UP tests with >=
     * BTN_DELETE.
     */
    private static final int NONE = 0, MOVE = 1, CONTROL = 2, PINCH = 3, BTN_DELETE = 4, BTN_COPY = 5, BTN_MIRROR = 6;

    private final int[] mViewSize;
    private float mCenterX, mCenterY;
    private float mBoxWidth, mBoxHeight;
    private float mAngle;
    private FlipType mFlipType;
    private boolean mControl = false;
    private boolean mCDeleBtn = false;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBtnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBtnRadius;
    private final float mMinSize;
    /**
     * Scratch matrix and point reused by toBox, which leaves its mapped result in mPt.
     */
    private final Matrix mMatrix = new Matrix();
    private final float[] mPt = new float[2];

    private int mMode = NONE;
    private float mLastX, mLastY;
    /**
     * Snapshot taken when a scale gesture starts; scaleTo works from it, so scale and turn are
     * measured from the start rather than summed over move events.
     */
    private float mStartDist, mStartAngle, mStartW, mStartH, mStartBoxAngle;

    private onDelListener mDelListener;
    private OnTouchListener mTouchListener;
    private OnMirrorListener mMirrorListener;

    /**
     * @param angle    rotation of the box in degrees
     * @param viewSize width and height of the container
     * @param rect     the unrotated box in container pixels
     */
    public DragMediaView(Context context, float angle, int[] viewSize, Rect rect, FlipType flipType) {
        super(context);
        // Each side is at least 1, so getSrcRectF never divides by zero.
        mViewSize = new int[]{Math.max(1, viewSize[0]), Math.max(1, viewSize[1])};
        mAngle = angle;
        mFlipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
        mCenterX = rect.exactCenterX();
        mCenterY = rect.exactCenterY();
        // abs keeps the size positive for a rect given with reversed edges.
        mBoxWidth = Math.abs(rect.width());
        mBoxHeight = Math.abs(rect.height());
        float density = getResources().getDisplayMetrics().density;
        mBtnRadius = 12 * density;
        mMinSize = 24 * density;
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mBtnPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mGlyphPaint.setColor(Color.WHITE);
        mGlyphPaint.setStrokeWidth(2 * density);
        mGlyphPaint.setStyle(Paint.Style.STROKE);
    }

    public void setControl(boolean control) {
        mControl = control;
        invalidate();
    }

    /**
     * Shows the delete, copy and mirror buttons.
     */
    public void setCDeleBtn(boolean show) {
        mCDeleBtn = show;
        invalidate();
    }

    /**
     * Only stored: the flip isn't drawn here and is only handed to onMirror.
     */
    public void setFlipType(FlipType flipType) {
        mFlipType = flipType;
    }

    public FlipType getFlipType() {
        return mFlipType;
    }

    public void setDelListener(onDelListener listener) {
        mDelListener = listener;
    }

    public void setTouchListener(OnTouchListener listener) {
        mTouchListener = listener;
    }

    public void setMirrorListener(OnMirrorListener listener) {
        mMirrorListener = listener;
    }

    /**
     * The unrotated box relative to the container (0..1).
     */
    public RectF getSrcRectF() {
        // Container 1000×500, centre (500,250) and box 200×100 give 0.4,0.4 to 0.6,0.6; the
        // rotation is not applied.
        return new RectF((mCenterX - mBoxWidth / 2) / mViewSize[0], (mCenterY - mBoxHeight / 2) / mViewSize[1],
                (mCenterX + mBoxWidth / 2) / mViewSize[0], (mCenterY + mBoxHeight / 2) / mViewSize[1]);
    }

    public Point getCenter() {
        return new Point((int) mCenterX, (int) mCenterY);
    }

    public int getRotateAngle() {
        return Math.round(mAngle);
    }

    public void recycle() {
        mDelListener = null;
        mTouchListener = null;
        mMirrorListener = null;
    }

    /**
     * Maps a touch point into the unrotated frame of the box.
     */
    private void toBox(float x, float y) {
        // Rotating by the negative angle about the centre undoes the box rotation, so hit tests
        // can use the axis-aligned box.
        mMatrix.setRotate(-mAngle, mCenterX, mCenterY);
        mPt[0] = x;
        mPt[1] = y;
        mMatrix.mapPoints(mPt);
    }

    private boolean near(float x, float y, float bx, float by) {
        float dx = x - bx, dy = y - by;
        // The hit radius is r·√2.5, about 1.58 button radii; at density 2, r is 24 px and touches
        // within about 38 px count.
        return dx * dx + dy * dy <= mBtnRadius * mBtnRadius * 2.5f;
    }

    private int hit(float x, float y) {
        toBox(x, y);
        float px = mPt[0], py = mPt[1];
        float l = mCenterX - mBoxWidth / 2, r = mCenterX + mBoxWidth / 2;
        float t = mCenterY - mBoxHeight / 2, b = mCenterY + mBoxHeight / 2;
        // The order sets priority where zones overlap on a small box: delete, copy, mirror, the
        // handle, then the body. The buttons count only while shown, and the handle only in
        // control mode.
        if (mCDeleBtn) {
            if (near(px, py, l, t)) return BTN_DELETE;
            if (near(px, py, l, b)) return BTN_COPY;
            if (near(px, py, r, t)) return BTN_MIRROR;
        }
        if (mControl && near(px, py, r, b)) return CONTROL;
        if (px >= l && px <= r && py >= t && py <= b) return MOVE;
        return NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = hit(x, y);
                // Returning false outside the box leaves this gesture to the views below, and no
                // further events of it arrive here.
                if (mMode == NONE) {
                    return false;
                }
                mLastX = x;
                mLastY = y;
                if (mMode == CONTROL) {
                    // Scaling by the handle pivots on the box centre.
                    startScale(x, y, mCenterX, mCenterY);
                }
                if (getParent() != null) {
                    // Keeps the parent from taking over a gesture that started on the box.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a move into a pinch that pivots on the first finger; in
                // handle or button mode it is ignored.
                if (event.getPointerCount() == 2 && (mMode == MOVE || mMode == PINCH)) {
                    mMode = PINCH;
                    startScale(event.getX(1), event.getY(1), event.getX(0), event.getY(0));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MOVE) {
                    // Only the centre is clamped to the container, so up to half the box can
                    // extend past an edge.
                    mCenterX = clamp(mCenterX + x - mLastX, 0, mViewSize[0]);
                    mCenterY = clamp(mCenterY + y - mLastY, 0, mViewSize[1]);
                    mLastX = x;
                    mLastY = y;
                    changed();
                } else if (mMode == CONTROL) {
                    scaleTo(x, y, mCenterX, mCenterY);
                    changed();
                } else if (mMode == PINCH && event.getPointerCount() >= 2) {
                    scaleTo(event.getX(1), event.getY(1), event.getX(0), event.getY(0));
                    changed();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == PINCH) {
                    // Continue as a move with the finger that stays.
                    int stay = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(stay);
                    mLastY = event.getY(stay);
                    mMode = MOVE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                int mode = mMode;
                mMode = NONE;
                // The mode is cleared first. A button acts only if the finger is lifted while
                // still over the button it went down on.
                if (mode >= BTN_DELETE && hit(x, y) == mode) {
                    onButton(mode);
                }
                // onTouchUp is reported for every gesture this view took, button presses included.
                if (mTouchListener != null) {
                    mTouchListener.onTouchUp();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                if (mTouchListener != null) {
                    mTouchListener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    private void onButton(int button) {
        if (button == BTN_DELETE) {
            if (mDelListener != null) {
                mDelListener.onDelete(this);
            }
        } else if (button == BTN_COPY) {
            if (mDelListener != null) {
                mDelListener.onCopy();
            }
        } else if (button == BTN_MIRROR) {
            if (mMirrorListener != null) {
                // The mirror listener takes precedence, and onFlip is called only when there is
                // none; the view doesn't change mFlipType itself.
                mMirrorListener.onMirror(this, mFlipType);
            } else if (mDelListener != null) {
                mDelListener.onFlip();
            }
        }
    }

    private void startScale(float x, float y, float px, float py) {
        // Distance and angle of the moving point from the pivot at the start.
        mStartDist = (float) Math.hypot(x - px, y - py);
        mStartAngle = (float) Math.toDegrees(Math.atan2(y - py, x - px));
        mStartW = mBoxWidth;
        mStartH = mBoxHeight;
        mStartBoxAngle = mAngle;
    }

    private void scaleTo(float x, float y, float px, float py) {
        // A start exactly on the pivot gives distance 0; the gesture then changes nothing, which
        // avoids dividing by zero.
        if (mStartDist <= 0) {
            return;
        }
        float dist = (float) Math.hypot(x - px, y - py);
        float scale = dist / mStartDist;
        // The smallest scale that keeps both sides at least mMinSize, capped at 1, so a box
        // already below the minimum is kept from shrinking but never enlarged. Start 200×100 with
        // mMinSize 48 gives 0.48, so dragging to a third of the start distance yields 96×48.
        float minScale = Math.max(mMinSize / Math.max(1, mStartW), mMinSize / Math.max(1, mStartH));
        scale = Math.max(Math.min(minScale, 1f), scale);
        mBoxWidth = mStartW * scale;
        mBoxHeight = mStartH * scale;
        float angle = (float) Math.toDegrees(Math.atan2(y - py, x - px));
        // The box turns as far as the finger turned around the pivot: a start box angle of 10,
        // with the finger moving from 45 to 75 degrees, gives 40.
        mAngle = normalize(mStartBoxAngle + angle - mStartAngle);
    }

    private static float normalize(float angle) {
        // Java's % keeps the sign, so the steps below bring the result into -180..180; 350 becomes
        // -10 and -190 becomes 170.
        angle %= 360;
        if (angle > 180) angle -= 360;
        if (angle < -180) angle += 360;
        return angle;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private void changed() {
        invalidate();
        if (mTouchListener != null) {
            mTouchListener.onRectChange();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = mCenterX - mBoxWidth / 2, r = mCenterX + mBoxWidth / 2;
        float t = mCenterY - mBoxHeight / 2, b = mCenterY + mBoxHeight / 2;
        canvas.save();
        // Everything is drawn in the unrotated box frame on a canvas rotated about the centre,
        // matching toBox, so the buttons turn with the box.
        canvas.rotate(mAngle, mCenterX, mCenterY);
        canvas.drawRect(l, t, r, b, mFramePaint);
        // Glyph half-size, 0.45 of the button radius.
        float g = mBtnRadius * 0.45f;
        if (mCDeleBtn) {
            // Delete button with a cross at the upper left, copy with a plus at the lower left,
            // mirror with a vertical line and two short strokes at the upper right.
            canvas.drawCircle(l, t, mBtnRadius, mBtnPaint);
            canvas.drawLine(l - g, t - g, l + g, t + g, mGlyphPaint);
            canvas.drawLine(l - g, t + g, l + g, t - g, mGlyphPaint);
            canvas.drawCircle(l, b, mBtnRadius, mBtnPaint);
            canvas.drawLine(l - g, b, l + g, b, mGlyphPaint);
            canvas.drawLine(l, b - g, l, b + g, mGlyphPaint);
            canvas.drawCircle(r, t, mBtnRadius, mBtnPaint);
            canvas.drawLine(r, t - g, r, t + g, mGlyphPaint);
            canvas.drawLine(r - g, t, r - g / 2, t - g / 2, mGlyphPaint);
            canvas.drawLine(r + g, t, r + g / 2, t - g / 2, mGlyphPaint);
        }
        if (mControl) {
            // Scale handle at the lower right: a diagonal line through a small ring.
            canvas.drawCircle(r, b, mBtnRadius, mBtnPaint);
            canvas.drawLine(r - g, b - g, r + g, b + g, mGlyphPaint);
            canvas.drawCircle(r, b, g, mGlyphPaint);
        }
        canvas.restore();
    }

    public interface onDelListener {
        void onDelete(DragMediaView view);

        void onCopy();

        void onFlip();
    }

    public interface OnTouchListener {
        /**
         * The box moved, scaled or turned.
         */
        void onRectChange();

        void onTouchUp();
    }

    public interface OnMirrorListener {
        /**
         * The mirror button was pressed; flipType is the current flip.
         */
        void onMirror(DragMediaView view, FlipType flipType);
    }
}
