package com.dalrivio.publik;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of the camera preview: turns a two-finger gesture into a zoom level from 1 to
 * {@link #MAX_ZOOM} and reports it.
 */
public class CameraZoomHandler {

    public static final float MAX_ZOOM = 4f;
    private final ScaleGestureDetector mDetector;
    private final IZoomListener mListener;
    private float mZoom = 1f;

    public interface IZoomListener {
        void onZoom(float zoom);
    }

    public CameraZoomHandler(Context context, IZoomListener listener) {
        mListener = listener;
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                if (mListener != null) {
                    mListener.onZoom(mZoom);
                }
                return true;
            }
        });
    }

    /**
     * @return whether the touch was part of a pinch
     */
    public boolean onTouch(MotionEvent event) {
        mDetector.onTouchEvent(event);
        return mDetector.isInProgress();
    }

    public float getZoom() {
        return mZoom;
    }
}
