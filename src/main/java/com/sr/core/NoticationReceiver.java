/*
 * Builds the broadcast PendingIntents behind the recording notification's buttons and, when one
 * fires, turns it into a recorder call through SdkEntry. Each handler first checks RecSdkManager's
 * state, so a stale or repeated tap does nothing. Start acts only when idle, stop acts only while
 * recording, and pause switches between pausing and resuming while recording.
 */
package com.sr.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sr.uisdk.api.SdkEntry;

/**
 * Handles the start, stop and pause buttons of the recording notification.
 */
public class NoticationReceiver extends BroadcastReceiver {
    private static final String ACTION_START = "com.srsdk.notification.start";
    private static final String ACTION_STOP = "com.srsdk.notification.stop";
    private static final String ACTION_PAUSE = "com.srsdk.notification.pause";

    public static PendingIntent createStartIntent(Context context) {
        return create(context, ACTION_START, 1);
    }

    public static PendingIntent createStopIntent(Context context) {
        return create(context, ACTION_STOP, 2);
    }

    public static PendingIntent createPauseIntent(Context context) {
        return create(context, ACTION_PAUSE, 3);
    }

    /**
     * Each button has its own action and request code, so the three PendingIntents stay distinct
     * and FLAG_UPDATE_CURRENT on one never overwrites another.
     */
    private static PendingIntent create(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, NoticationReceiver.class);
        intent.setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and newer Android versions require an explicit
        // mutability flag on PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            if (!RecSdkManager.isRecording()) {
                SdkEntry.startRecord(context);
            }
        } else if (ACTION_STOP.equals(action)) {
            if (RecSdkManager.isRecording()) {
                SdkEntry.stopRecord(context);
            }
        } else if (ACTION_PAUSE.equals(action)) {
            if (RecSdkManager.isRecording()) {
                if (RecSdkManager.isPauseing()) {
                    SdkEntry.continueRec(context);
                } else {
                    SdkEntry.pauseRecord(context);
                }
            }
        }
    }
}
