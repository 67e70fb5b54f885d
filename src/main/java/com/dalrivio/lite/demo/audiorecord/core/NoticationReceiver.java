/*
 * Builds the broadcast PendingIntent for the recording notification's stop button. When that
 * broadcast arrives while RecSdkManager reports a recording, it sends the stop command through
 * RecSdkManager.endRec.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Handles the stop button of the audio recording notification.
 */
public class NoticationReceiver extends BroadcastReceiver {
    private static final String ACTION_STOP = "com.audiosdk.notification.stop";

    public static PendingIntent createStopIntent(Context context) {
        Intent intent = new Intent(context, NoticationReceiver.class);
        intent.setAction(ACTION_STOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 on. With FLAG_UPDATE_CURRENT and request code 0,
        // repeated calls reuse one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_STOP.equals(intent.getAction()) && RecSdkManager.isRecording()) {
            RecSdkManager.endRec(context);
        }
    }
}
