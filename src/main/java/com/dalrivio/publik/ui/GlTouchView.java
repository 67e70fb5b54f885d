/*
 * Interprets touches on a layer: a GestureDetector turns taps into single-tap and double-tap
 * callbacks, and onTouchEvent tracks a one-finger horizontal drag as a filter swipe. A swipe
 * reports a start, then a direction and a 0..1 share of the view width on each move, and on
 * release either switches filter when that share reaches 0.3 or runs the pair of cancel callbacks.
 * A second finger or a cancelled gesture ends the swipe through cancelSwipe. The zoom handler is
 * only stored and handed back.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalrivio.publik.CameraZoomHandler;

/**
 * Touch layer over the camera preview: taps and double taps, and a horizontal swipe that switches
 * to the next or previous filter (reported while it moves, as a ratio of the width).
 */
public class GlTouchView extends View {
    /**
     * Share of the view width a swipe must cover at release to switch filter.
     */
    private static final float SWITCH_RATIO = 0.3f;

    private CameraCoderViewListener mListener;
    private CameraZoomHandler mZoomHandler;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping = false;
    /**
     * Direction and share from the last move, read again when the finger lifts.
     */
    private boolean mToRight = false;
    private double mRatio = 0;

    public GlTouchView(Context context) {
        this(context, null);
    }

    public GlTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twice the system slop, so small drags while tapping do not start a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to recognise the taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The confirmed form waits until a double tap is ruled out, so a double tap does
                // not also report a single tap.
                if (mListener != null) {
                    mListener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleTap(e);
                }
                return true;
            }
        });
    }

    public void setViewHandler(CameraCoderViewListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the camera's zoom handler for this view's owner.
     */
    public void setZoomHandler(CameraZoomHandler zoomHandler) {
        mZoomHandler = zoomHandler;
    }

    public CameraZoomHandler getZoomHandler() {
        return mZoomHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event first, multi-finger ones included, so tap detection sees the full
        // stream.
        mGestureDetector.onTouchEvent(event);
        // A second finger ends any swipe, and the event is consumed without further tracking.
        if (event.getPointerCount() > 1) {
            cancelSwipe();
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // Starts only when the horizontal travel passes the slop and exceeds the vertical
                // travel; a mostly vertical drag does not become a swipe.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    mToRight = dx > 0;
                    mRatio = ratio(dx);
                    if (mListener != null) {
                        mListener.onFilterChangeStart(mToRight, mRatio);
                    }
                } else if (mSwiping) {
                    // Direction and share are measured from the down point, so dragging back
                    // across it reverses the direction.
                    mToRight = dx > 0;
                    mRatio = ratio(dx);
                    if (mListener != null) {
                        mListener.onFilterChanging(mToRight, mRatio);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    if (mListener != null) {
                        // Example: width 1000 and a finger ending 400 left of the down point give
                        // 0.4, so onFilterChangeEnd then onSwitchFilterToLeft; ending 200 right
                        // gives 0.2, so the swipe is cancelled.
                        if (mRatio >= SWITCH_RATIO) {
                            mListener.onFilterChangeEnd();
                            if (mToRight) {
                                mListener.onSwitchFilterToRight();
                            } else {
                                mListener.onSwitchFilterToLeft();
                            }
                        } else {
                            mListener.onFilterCanceling(mToRight, mRatio);
                            mListener.onFilterChangeCanceled();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelSwipe();
                break;
            default:
                break;
        }
        // Always consumed, so this view keeps receiving the rest of every gesture.
        return true;
    }

    private void cancelSwipe() {
        // Only a started swipe is cancelled, with onFilterCanceling before onFilterChangeCanceled,
        // the same order as a short release.
        if (mSwiping) {
            mSwiping = false;
            if (mListener != null) {
                mListener.onFilterCanceling(mToRight, mRatio);
                mListener.onFilterChangeCanceled();
            }
        }
    }

    private double ratio(float dx) {
        // Returns 0 while the width is 0, before layout, and caps at 1 for drags longer than the
        // view.
        return getWidth() > 0 ? Math.min(1.0, Math.abs(dx) / getWidth()) : 0;
    }

    public interface CameraCoderViewListener {
        void onSwitchFilterToRight();

        void onSwitchFilterToLeft();

        void onSingleTapUp(MotionEvent e);

        void onFilterChangeStart(boolean toRight, double ratio);

        void onFilterChangeEnd();

        void onFilterChanging(boolean toRight, double ratio);

        void onFilterChangeCanceled();

        void onFilterCanceling(boolean toRight, double ratio);

        void onDoubleTap(MotionEvent e);
    }
}
