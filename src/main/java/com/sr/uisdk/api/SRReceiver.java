package com.sr.uisdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.utils.FloatWindowUtils;

import java.util.ArrayList;

/**
 * Receives the local "action_sr_record_success" and "action_sr_shot_success" broadcasts and hands
 * their "param_sr_path" to the matching callback.
 */
public abstract class SRReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_sr_record_success".equals(action)) {
            ArrayList<String> list = intent.getStringArrayListExtra("param_sr_path");
            onRecordSuccess(context, list != null ? list : new ArrayList<String>());
        } else if ("action_sr_shot_success".equals(action)) {
            // A shot of the drawing is done with the drawing.
            if (intent.getIntExtra("action_sr_shot_type", RecSdkManager.SHOT_TYPE_NOMAL) == RecSdkManager.SHOT_TYPE_PAINT) {
                FloatWindowUtils.getInstance().onPaintShotSuccess();
            }
            onShotSuccess(context, intent.getStringExtra("param_sr_path"));
        }
    }

    /**
     * @param path the recorded files: paths, or content URIs from Android 10
     */
    public abstract void onRecordSuccess(Context context, ArrayList<String> path);

    public abstract void onShotSuccess(Context context, String path);
}
