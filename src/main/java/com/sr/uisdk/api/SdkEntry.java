package com.sr.uisdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.utils.FloatWindowUtils;
import com.sr.uisdk.utils.PathUtils;
import com.sr.uisdk.utils.RecordHelper;
import com.sr.uisdk.utils.SRConfig;

import org.json.JSONArray;

import java.util.List;

/**
 * Entry of the screen recorder: set-up, and the start, stop, pause and resume commands used by the
 * recorder screen, the floating window and the notification.
 */
public class SdkEntry {
    private static final String SP_NAME = "sr_sdk";
    private static final String KEY_RECORDING_LIST = "recording_list";
    private static Context mContext;
    private static String mRelativePath;

    /**
     * @param workDir      folder for recordings and screenshots below Android 10
     * @param relativePath MediaStore RELATIVE_PATH of the outputs from Android 10
     * @return false if the capture engine could not be set up
     */
    public static boolean initilize(Context context, String appKey, String appSecret, String licenseKey,
                                    String workDir, String relativePath, boolean debug) {
        mContext = context.getApplicationContext();
        mRelativePath = relativePath;
        SRConfig.init(mContext);
        PathUtils.initilize(workDir);
        return RecSdkManager.initilize(mContext, appKey, appSecret, licenseKey, debug);
    }

    public static String getRelativePath() {
        return mRelativePath;
    }

    /**
     * Builds the configuration from the stored settings (whole screen) and starts recording.
     */
    public static void startRecord(Context context) {
        RecordHelper helper = RecordHelper.getInstance();
        helper.startRec(context.getApplicationContext(), helper.initConfig(context, null));
    }

    public static void stopRecord(Context context) {
        RecSdkManager.endRec(context);
        FloatWindowUtils.getInstance().setPausing(false);
    }

    public static void pauseRecord(Context context) {
        RecSdkManager.pauseRec(context);
        onPauseChanged(context, true);
    }

    public static void continueRec(Context context) {
        RecSdkManager.continueRec(context);
        onPauseChanged(context, false);
    }

    private static void onPauseChanged(Context context, boolean paused) {
        FloatWindowUtils.getInstance().setPausing(paused);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_record_pause"));
    }

    public static boolean isRecording() {
        return RecSdkManager.isRecording();
    }

    /**
     * Keeps the outputs of the recording in progress; null clears them.
     */
    public static void saveVideoList(List<String> list) {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (list == null || list.isEmpty()) {
            editor.remove(KEY_RECORDING_LIST);
        } else {
            editor.putString(KEY_RECORDING_LIST, new JSONArray(list).toString());
        }
        editor.apply();
    }
}
