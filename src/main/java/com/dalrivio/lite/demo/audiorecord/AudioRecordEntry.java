/*
 * Gives a static facade over RecSdkManager for starting, stopping and tuning an audio recording,
 * with each method forwarding its arguments unchanged. initilize and setCallBack are meant to come
 * before startRecord.
 */
package com.dalrivio.lite.demo.audiorecord;

import android.content.Context;

import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;
import com.vecore.models.MusicFilterType;

/**
 * Entry of the audio recorder.
 */
public class AudioRecordEntry {

    public static void initilize(Context context) {
        RecSdkManager.initilize(context);
    }

    public static void setCallBack(RecSdkManager.RecSdkMessageListener listener) {
        RecSdkManager.setListener(listener);
    }

    public static boolean isRecording() {
        return RecSdkManager.isRecording();
    }

    public static void startRecord(Context context, AudioRecordConfig config) {
        RecSdkManager.startRec(context, config);
    }

    public static void stopRecord(Context context) {
        RecSdkManager.endRec(context);
    }

    /**
     * @param audioSource 1 microphone, 2 app audio, 3 both
     */
    public static void switchAudioSource(Context context, int audioSource) {
        // The value goes straight to RecSdkManager, which handles any switch made while recording.
        RecSdkManager.switchAudioSource(context, audioSource);
    }

    public static void setMICFactor(Context context, int factor) {
        RecSdkManager.setMICFactor(context, factor);
    }

    public static void setAppFactor(Context context, int factor) {
        RecSdkManager.setAppFactor(context, factor);
    }

    public static void setEffectFilter(Context context, MusicFilterType filterType) {
        RecSdkManager.setEffectFilter(context, filterType);
    }
}
