/*
 * Keeps the mask state as fractions of the unrotated media rect (centre, width, height, band gap
 * and corner fillet) plus the mask's own rotation. It draws by rotating the canvas first by the
 * media angle around the media centre, then by the mask angle around the mask centre. A one-finger
 * drag maps the previous and current touch points back into media fractions and moves the centre
 * by the difference, so panning follows the finger on rotated media. A second finger switches to
 * pinch mode, which scales and turns relative to values captured when the pinch began. Every
 * change redraws and sends the full state to the listener.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;
import com.vecore.models.MaskObject;

/**
 * Outline of a shape mask over the media in the preview. One finger moves the mask; two fingers
 * scale and turn it (for the mirror mask, spreading the fingers widens the band). The mask is
 * reported in the media's own frame: centre and size as fractions of the media, angle in degrees.
 * Modes follow the mask list: 0 none, 1 line, 2 mirror band, 3 circle, others a rectangle.
 */
public class MaskMediaView extends View {
    /**
     * Any mode value other than these is drawn as a rounded rectangle.
     */
    private static final int MODE_NONE = 0, MODE_LINE = 1, MODE_MIRROR = 2, MODE_CIRCLE = 3;

    private final RectF mMediaRect = new RectF();
    private float mMediaAngle;
    private int mMode = MODE_NONE;
    private MaskObject mMaskObject;

    /**
     * Mask centre as fractions of the media, so (0.5, 0.5) is its middle.
     */
    private final PointF mCenter = new PointF(0.5f, 0.5f);
    private float mWidth = 0.5f;
    private float mHeight = 0.5f;
    private float mRotate = 0;
    /**
     * Gap between the mirror band's two lines, as a fraction of the media height.
     */
    private float mDisf = 0.1f;
    /**
     * Corner radius as a fraction of the smaller half side: 0 gives square corners.
     */
    private float mFillet = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMediaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final float[] mPt = new float[2];
    private final RectF mTmp = new RectF();

    private float mLastX, mLastY;
    /**
     * Pinch baseline: the finger distance and angle, and the mask values, taken when the second
     * finger went down.
     */
    private float mStartDist, mStartAngle, mStartW, mStartH, mStartRotate, mStartDisf;
    private boolean mPinch = false;
    private OnMaskChangeListener mListener;

    /**
     * @param angle     rotation of the media in degrees
     * @param mediaRect the unrotated media in container pixels
     */
    public MaskMediaView(Context context, float angle, RectF mediaRect) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mMediaPaint.setColor(0x66FFFFFF);
        mMediaPaint.setStyle(Paint.Style.STROKE);
        mMediaPaint.setStrokeWidth(density);
        setMedia(angle, mediaRect);
    }

    private void setMedia(float angle, RectF mediaRect) {
        mMediaAngle = angle;
        // A null rect keeps the previous media rect.
        if (mediaRect != null) {
            mMediaRect.set(mediaRect);
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Places the overlay on the media again and starts from a centred mask.
     */
    public void setRectData(float angle, RectF mediaRect, MaskObject maskObject) {
        setMedia(angle, mediaRect);
        mMaskObject = maskObject;
        // Resets to a centred mask half the media's size; the MaskObject is only stored and does
        // not seed these values.
        mCenter.set(0.5f, 0.5f);
        mWidth = 0.5f;
        mHeight = 0.5f;
        mRotate = 0;
        mDisf = 0.1f;
        mFillet = 0;
        invalidate();
    }

    public MaskObject getMaskObject() {
        return mMaskObject;
    }

    public void setTouchListener(OnMaskChangeListener listener) {
        mListener = listener;
    }

    /**
     * Maps a container point into media fractions (0..1 across the unrotated media).
     */
    private void toMedia(float x, float y) {
        // Undoing the media rotation around its centre puts the point in the unrotated frame; with
        // the media spanning x 100 to 300, x = 200 maps to 0.5.
        mMatrix.setRotate(-mMediaAngle, mMediaRect.centerX(), mMediaRect.centerY());
        mPt[0] = x;
        mPt[1] = y;
        mMatrix.mapPoints(mPt);
        // A zero-size media falls back to the centre instead of dividing by zero.
        mPt[0] = mMediaRect.width() > 0 ? (mPt[0] - mMediaRect.left) / mMediaRect.width() : 0.5f;
        mPt[1] = mMediaRect.height() > 0 ? (mPt[1] - mMediaRect.top) / mMediaRect.height() : 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == MODE_NONE) {
            // Returning false when no mask is shown lets touches pass through this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPinch = false;
                mLastX = event.getX();
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the baseline
                // unchanged.
                if (event.getPointerCount() == 2) {
                    mPinch = true;
                    float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
                    mStartDist = (float) Math.hypot(dx, dy);
                    mStartAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    mStartW = mWidth;
                    mStartH = mHeight;
                    mStartRotate = mRotate;
                    mStartDisf = mDisf;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPinch && event.getPointerCount() >= 2) {
                    float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
                    // Scale and turn are measured from the baseline, so errors do not build up:
                    // fingers 100 px apart spreading to 150 px give 1.5, turning a start width of
                    // 0.4 into 0.6.
                    float scale = mStartDist > 0 ? (float) Math.hypot(dx, dy) / mStartDist : 1f;
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    mRotate = mStartRotate + angle - mStartAngle;
                    if (mMode == MODE_MIRROR) {
                        // For the mirror band the gap widens, while width and height stay as they
                        // were.
                        mDisf = clamp(mStartDisf * scale, 0.01f, 1f);
                    } else {
                        // The shape is kept between 5% and twice the media size.
                        mWidth = clamp(mStartW * scale, 0.05f, 2f);
                        mHeight = clamp(mStartH * scale, 0.05f, 2f);
                    }
                    changed();
                } else if (!mPinch) {
                    // Both points go through the same mapping, so the centre moves by the finger's
                    // travel in media fractions; a 20 px drag across 200 px wide media moves it by
                    // 0.1.
                    toMedia(mLastX, mLastY);
                    float fx = mPt[0], fy = mPt[1];
                    toMedia(event.getX(), event.getY());
                    // The centre is kept on the media.
                    mCenter.set(clamp(mCenter.x + mPt[0] - fx, 0f, 1f), clamp(mCenter.y + mPt[1] - fy, 0f, 1f));
                    mLastX = event.getX();
                    mLastY = event.getY();
                    changed();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // Ends the pinch and makes the remaining finger the drag anchor, so the mask does
                // not jump when one-finger panning resumes.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stay);
                mLastY = event.getY(stay);
                mPinch = false;
                return true;
            }
            default:
                return true;
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            // A new PointF is sent, so the listener never holds the live mCenter.
            mListener.onRectChange(new PointF(mCenter.x, mCenter.y), mRotate, mDisf, mFillet, mWidth, mHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMediaRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Everything below is drawn in the unrotated media frame, matching the fractions from
        // toMedia.
        canvas.rotate(mMediaAngle, mMediaRect.centerX(), mMediaRect.centerY());
        canvas.drawRect(mMediaRect, mMediaPaint);
        if (mMode != MODE_NONE) {
            float cx = mMediaRect.left + mCenter.x * mMediaRect.width();
            float cy = mMediaRect.top + mCenter.y * mMediaRect.height();
            canvas.rotate(mRotate, cx, cy);
            // The media's diagonal is long enough for the lines to cross the whole media at any
            // angle.
            float reach = (float) Math.hypot(mMediaRect.width(), mMediaRect.height());
            if (mMode == MODE_LINE) {
                canvas.drawLine(cx - reach, cy, cx + reach, cy, mPaint);
            } else if (mMode == MODE_MIRROR) {
                // The two lines sit half the band gap above and below the centre: a gap of 0.1 on
                // media 400 px high puts them 20 px each side.
                float d = mDisf * mMediaRect.height() / 2;
                canvas.drawLine(cx - reach, cy - d, cx + reach, cy - d, mPaint);
                canvas.drawLine(cx - reach, cy + d, cx + reach, cy + d, mPaint);
            } else {
                float hw = mWidth * mMediaRect.width() / 2, hh = mHeight * mMediaRect.height() / 2;
                mTmp.set(cx - hw, cy - hh, cx + hw, cy + hh);
                if (mMode == MODE_CIRCLE) {
                    canvas.drawOval(mTmp, mPaint);
                } else {
                    float r = mFillet * Math.min(hw, hh);
                    canvas.drawRoundRect(mTmp, r, r, mPaint);
                }
            }
            // A small circle marks the mask centre.
            canvas.drawCircle(cx, cy, mPaint.getStrokeWidth() * 2, mPaint);
        }
        canvas.restore();
    }

    public interface OnMaskChangeListener {
        void onRectChange(PointF center, float rotate, float disf, float fillet, float width, float height);
    }
}
