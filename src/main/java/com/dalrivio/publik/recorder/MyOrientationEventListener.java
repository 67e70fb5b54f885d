/*
 * Turns raw sensor orientation into the angle BeautyModel uses to rotate frames. Unknown readings
 * are dropped, the rest go through Utils.roundOrientation together with the previous result, and
 * the activity's display rotation is added before the listener gets it.
 */
package com.dalrivio.publik.recorder;

import android.app.Activity;
import android.view.OrientationEventListener;

import com.dalrivio.publik.utils.Utils;

public class MyOrientationEventListener extends OrientationEventListener {
    /**
     * -1 until the first known reading, then fed back into roundOrientation on each update.
     */
    int mOrientation = -1;
    private Activity mActivity;
    private OrientationListener mOrientationListener;
    public MyOrientationEventListener(Activity activity, OrientationListener listener) {
        super(activity);
        mActivity = activity;
        mOrientationListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        mOrientation = Utils.roundOrientation(orientation, mOrientation);
        if (mOrientationListener != null) {
            // The display rotation is added without wrapping to 0..359 here.
            mOrientationListener.onOrientation(mOrientation + Utils.getDisplayRotation(mActivity));
        }
    }


    public interface OrientationListener {
        //旋转角度值（android 手机顺时针旋转角度）
        void onOrientation(int orientation);
    }
}
