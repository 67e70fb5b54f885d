/*
 * Receives callbacks from the SR SDK when a screen recording or a screenshot finishes. Each
 * callback first checks overlay permission. On API 23 and above this requires
 * Settings.canDrawOverlays; below 23 it always passes. With permission, the callback initialises
 * the FloatSRVideoHelper singleton with the context and shows the file paths in a floating window.
 * Without it, the callback shows a toast instead.
 */
package com.vs.fennezo.ly.receiver;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.sr.uisdk.api.SRReceiver;
import com.dalrivio.publik.utils.Utils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.utils.FloatSRVideoHelper;

import java.util.ArrayList;

/**
 * <p>
 * 录音或截图结束广播(Recording or screenshot ends broadcast.)
 */
public class MySRReceiver extends SRReceiver {

    private static final String TAG = "MySRReceiver";

    /**
     * @param path video file path
     */
    @Override
    public void onRecordSuccess(Context context, ArrayList<String> path) {
        Log.i(TAG, "onRecordSuccess: " + path);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings
                .canDrawOverlays(context)) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // init runs with this context before showFloatingWindow on every event.
            FloatSRVideoHelper.getInstance().init(context);
            FloatSRVideoHelper.getInstance().showFloatingWindow(path);
        } else {
            Utils.autoToastNomal(context, context.getString(R.string.sr_record_success));
        }
    }

    /**
     * @param path Picture file path
     */
    @Override
    public void onShotSuccess(Context context, String path) {
        Log.i(TAG, "onShotSuccess: " + path);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings
                .canDrawOverlays(context)) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FloatSRVideoHelper.getInstance().init(context);
            // Wraps the single screenshot path in a one-item list because showFloatingWindow takes
            // a list.
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            FloatSRVideoHelper.getInstance().showFloatingWindow(list);
        } else {
            // Unlike the recording toast, this one appends the screenshot path.
            Utils.autoToastNomal(context, context.getString(R.string.sr_shot_success) + " " + path);
        }
    }
}
