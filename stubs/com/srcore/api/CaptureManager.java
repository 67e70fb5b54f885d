// Stand-in for the screen-capture engine (a device-level recorder with a licence check; not
// available here). The licence cannot be verified, so initilize accepts no key and every start
// fails through StateListener.onFailed with the engine's "not authorized" error.
package com.srcore.api;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CaptureManager {
    private static final String TAG = "CaptureManager";
    /**
     * Engine error: the app key, secret or licence is not authorized.
     */
    public static final int ERROR_UNAUTHORIZED = -100;

    private static boolean sAuthorized = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStopped;

    /**
     * Checks the keys used for SDK verification. No key can be verified here, so this stays false.
     */
    public static boolean initilize(Context context, String appKey, String appSecret, String licenseKey, boolean debug) {
        sAuthorized = false;
        Log.e(TAG, "initilize: licence not verified, capture is unavailable");
        return sAuthorized;
    }

    public CaptureManager(Context context) {
    }

    public void start(CaptureInfo info, final StateListener listener, MediaProjection projection) {
        mStopped = false;
        if (!sAuthorized) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mStopped && listener != null) {
                        listener.onFailed(ERROR_UNAUTHORIZED, "capture engine not authorized");
                    }
                }
            });
        }
    }

    public void stop(boolean isRecycle, boolean isClearTask) {
        mStopped = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @return false, nothing is being captured
     */
    public boolean pause() {
        return false;
    }

    public boolean continueCapture() {
        return false;
    }

    public void setAudioMute(boolean mute) {
    }

    public boolean swtichAudioSource(int audioSource) {
        return false;
    }

    public void setMusicFilter(MusicFilterType type) {
    }
}
