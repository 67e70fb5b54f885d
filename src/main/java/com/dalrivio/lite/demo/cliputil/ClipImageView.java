/*
 * Keeps one Matrix as the picture's only placement and rebuilds it whenever the view size, aspect
 * or bitmap changes. updateBorder computes the largest centred frame of the set aspect, then
 * resetMatrix scales the picture to cover it. Touch input edits that matrix by pinch, through the
 * ScaleGestureDetector into zoom, and by drag, through postTranslate. Each edit ends in
 * keepCovering, so the frame stays filled. clip reads the matrix back to map the frame into bitmap
 * pixels.
 */
package com.dalrivio.lite.demo.cliputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture behind a clip frame of a fixed aspect. The picture is dragged and pinched but
 * always covers the frame; {@link #clip()} cuts the framed part out of the bitmap.
 */
public class ClipImageView extends ImageView {

    /**
     * onDown fires on the first finger; onUp fires when the last finger lifts or the gesture is
     * cancelled.
     */
    public interface zoomImglister {
        void onDown();

        /** pictureRectF: the picture in view coordinates; selectRectF: the clip frame. */
        void onUp(RectF pictureRectF, Rect selectRectF);
    }

    /**
     * Upper zoom limit as a multiple of the minimum covering scale, so the picture can reach four
     * times that scale.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for the matrix values, reused by clip and zoom instead of allocating on each
     * gesture step.
     */
    private final float[] mValues = new float[9];
    /**
     * Frame in view pixels, empty until the view has a size. clip, resetMatrix, zoom and onDraw
     * skip their work while it is empty.
     */
    private final Rect mClipBorder = new Rect();
    private final Paint mShadowPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private int mAspectX = 1, mAspectY = 1;
    private int mMaxOutputWidth;
    private String mTip;
    private zoomImglister mListener;
    /**
     * Centroid of all pointers at the previous event; a drag moves the picture by the centroid's
     * shift, and mLastPointerCount detects a finger joining or leaving.
     */
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the ImageView draw through setImageMatrix, which every placement here
        // relies on.
        super.setScaleType(ScaleType.MATRIX);
        float density = context.getResources().getDisplayMetrics().density;
        mShadowPaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(density);
        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextSize(13 * density);
        mTipPaint.setTextAlign(Paint.Align.CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setZoomImglister(zoomImglister listener) {
        mListener = listener;
    }

    /** The clip frame keeps width : height = x : y. */
    public void setAspect(int x, int y) {
        // Non-positive values are ignored, which also keeps the divisions in updateBorder away
        // from zero.
        if (x > 0 && y > 0) {
            mAspectX = x;
            mAspectY = y;
            updateBorder();
            resetMatrix();
        }
    }

    public void setTip(String tip) {
        mTip = tip;
        invalidate();
    }

    /** Width limit of {@link #clip()}'s result; 0 or less for none. */
    public void setMaxOutputWidth(int maxOutputWidth) {
        mMaxOutputWidth = maxOutputWidth;
    }

    public Rect getClipBorder() {
        return new Rect(mClipBorder);
    }

    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values;
    }

    /** The picture in view coordinates, empty without a picture. */
    public RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /** The framed part of the picture, at most {@link #setMaxOutputWidth} wide; null without a picture. */
    public Bitmap clip() {
        Drawable d = getDrawable();
        // Only a BitmapDrawable can be cut; any other drawable, or a frame that does not exist
        // yet, yields null.
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null || mClipBorder.isEmpty()) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        mMatrix.getValues(mValues);
        // Only MSCALE_X is read because every edit scales both axes equally and nothing rotates,
        // so the X and Y scales match.
        float scale = mValues[Matrix.MSCALE_X];
        // Maps the frame's top-left into bitmap pixels by undoing the translation, then the scale.
        // For example, frame left 100, translation -200 and scale 2 give x = 150.
        int x = Math.max(0, (int) ((mClipBorder.left - mValues[Matrix.MTRANS_X]) / scale));
        int y = Math.max(0, (int) ((mClipBorder.top - mValues[Matrix.MTRANS_Y]) / scale));
        // Frame width in bitmap pixels, cut to what remains right of x. For example, a 600 px
        // frame at scale 2 asks for 300 px, but gets only 250 when x is 1750 in a 2000 px bitmap.
        int w = Math.min(bitmap.getWidth() - x, (int) (mClipBorder.width() / scale));
        int h = Math.min(bitmap.getHeight() - y, (int) (mClipBorder.height() / scale));
        if (w <= 0 || h <= 0) {
            return null;
        }
        Matrix out = new Matrix();
        // Downscales uniformly, so the result is at most mMaxOutputWidth wide. For example, w 1200
        // with a limit of 600 gives s 0.5 and a 600 px wide result. Smaller cuts are never
        // enlarged.
        if (mMaxOutputWidth > 0 && w > mMaxOutputWidth) {
            float s = mMaxOutputWidth / (float) w;
            out.postScale(s, s);
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h, out, true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap starts from the covering placement, and any previous pan and zoom are
        // dropped.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Frame first, matrix second: resetMatrix sizes the picture from the new frame.
        updateBorder();
        resetMatrix();
    }

    private void updateBorder() {
        int vw = getWidth(), vh = getHeight();
        // Before layout the frame is emptied, which disables clip and the overlay until a real
        // size arrives.
        if (vw <= 0 || vh <= 0) {
            mClipBorder.setEmpty();
            return;
        }
        int w = vw;
        // Fits the width first and derives the height from the aspect; the long cast keeps the
        // product from overflowing int. For example, a 1080 x 1920 view with aspect 16:9 gives
        // 1080 x 607 at top 656.
        int h = (int) ((long) vw * mAspectY / mAspectX);
        // The frame would be taller than the view, so it fits the height instead. For example,
        // aspect 9:16 in a 1080 x 1600 view needs 1920 px, so the frame becomes 900 x 1600 at left
        // 90.
        if (h > vh) {
            h = vh;
            w = (int) ((long) vh * mAspectX / mAspectY);
        }
        int left = (vw - w) / 2, top = (vh - h) / 2;
        mClipBorder.set(left, top, left + w, top + h);
        invalidate();
    }

    /** The picture is scaled to just cover the frame and centred on it. */
    private void resetMatrix() {
        mMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && !mClipBorder.isEmpty()) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // The larger ratio makes the picture cover the frame on both axes and overflow on one.
            // For example, a 2000 x 1000 picture in a 600 x 600 frame takes scale 0.6 and becomes
            // 1200 x 600.
            float scale = Math.max(mClipBorder.width() / dw, mClipBorder.height() / dh);
            mMatrix.postScale(scale, scale);
            // The translation comes after the scale, so the offset is in view pixels and centres
            // the scaled picture on the frame centre.
            mMatrix.postTranslate(mClipBorder.exactCenterX() - dw * scale / 2, mClipBorder.exactCenterY() - dh * scale / 2);
        }
        // Applied even when the matrix stayed identity, so a removed picture or empty frame also
        // clears the old placement.
        setImageMatrix(mMatrix);
    }

    /**
     * Same covering scale as resetMatrix; it assumes a drawable, which zoom checks before calling
     * it.
     */
    private float minScale() {
        Drawable d = getDrawable();
        return Math.max(mClipBorder.width() / (float) d.getIntrinsicWidth(), mClipBorder.height() / (float) d.getIntrinsicHeight());
    }

    private void zoom(float factor, float fx, float fy) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || mClipBorder.isEmpty()) {
            return;
        }
        mMatrix.getValues(mValues);
        float min = minScale();
        // Clamps the wanted scale into [min, 4 × min], then turns it back into the factor to
        // apply. For example, scale 0.6, min 0.6 and pinch factor 0.8 give target 0.6 and factor
        // 1, so pinching in at the minimum does nothing.
        float target = Math.max(min, Math.min(min * MAX_ZOOM, mValues[Matrix.MSCALE_X] * factor));
        factor = target / mValues[Matrix.MSCALE_X];
        mMatrix.postScale(factor, factor, fx, fy);
        // Scaling around the focus point can open a gap at an edge even at a valid scale, so the
        // picture is pushed back.
        keepCovering();
    }

    /** Moves the picture back so that it covers the frame. */
    private void keepCovering() {
        RectF r = getMatrixRectF();
        float dx = 0, dy = 0;
        // Only one side per axis needs fixing: at a scale of at least min the picture is no
        // narrower than the frame, so it cannot leave both sides open.
        if (r.left > mClipBorder.left) dx = mClipBorder.left - r.left;
        else if (r.right < mClipBorder.right) dx = mClipBorder.right - r.right;
        if (r.top > mClipBorder.top) dy = mClipBorder.top - r.top;
        else if (r.bottom < mClipBorder.bottom) dy = mClipBorder.bottom - r.bottom;
        // Applies the matrix even for a zero shift, since the caller's own postScale or
        // postTranslate only becomes visible here.
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track the pinch, and the drag code below
        // skips moves while a pinch is in progress.
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averaging every pointer means one finger and two fingers drag by the same centroid.
        x /= count;
        y /= count;
        // When a finger joins or lifts, the centroid jumps; resetting the last point here keeps
        // that jump from moving the picture.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepCovering();
                }
                // The last point still advances during a pinch, so a drag resumes after it without
                // a jump.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroed so the next gesture's first event resets the last point through the count
                // check instead of dragging from a stale position.
                mLastPointerCount = 0;
                if (mListener != null) {
                    mListener.onUp(getMatrixRectF(), getClipBorder());
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mClipBorder.isEmpty()) {
            return;
        }
        int w = getWidth(), h = getHeight();
        // Four rectangles shade the areas above, below, left and right of the frame without
        // covering the frame itself, and the white outline goes on top.
        canvas.drawRect(0, 0, w, mClipBorder.top, mShadowPaint);
        canvas.drawRect(0, mClipBorder.bottom, w, h, mShadowPaint);
        canvas.drawRect(0, mClipBorder.top, mClipBorder.left, mClipBorder.bottom, mShadowPaint);
        canvas.drawRect(mClipBorder.right, mClipBorder.top, w, mClipBorder.bottom, mShadowPaint);
        canvas.drawRect(mClipBorder, mBorderPaint);
        if (!TextUtils.isEmpty(mTip)) {
            // The baseline sits half a text height plus the descent above the frame's bottom edge,
            // keeping the tip inside the frame.
            canvas.drawText(mTip, mClipBorder.exactCenterX(), mClipBorder.bottom - mTipPaint.descent() - mTipPaint.getTextSize() / 2, mTipPaint);
        }
    }
}
