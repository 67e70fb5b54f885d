/*
 * Sends commands to RecSdkService as service intents and relays the service's local broadcasts to
 * one listener, all through static state. initilize must run first: it registers the receiver on
 * the application context and sets the flag that createIntent checks. Until then, and again after
 * exit, every command method throws IllegalStateException. Each command is an intent carrying a
 * message type and its extras, started as a foreground service from Android O on. The recording
 * flag is cleared by exit and by an end broadcast, and only setIsRecording can set it to true.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vecore.models.MusicFilterType;

/**
 * Sends commands to the audio RecSdkService ("com.audiosdk.messageType": 2 start, 3 stop, 13 sound
 * effect, 14 audio source, 17 microphone gain, 18 app gain) and turns its "com.audiosdk.ACTION_MSG"
 * broadcasts into listener calls.
 */
public class RecSdkManager {
    private static final String SDK_NOT_INITIALIZED_INFO = "Audio record sdk not initialized!";
    /**
     * Guards the receiver registration, so repeated initilize calls register once and exit
     * unregisters only when something was registered.
     */
    private static boolean m_bInitialized = false;
    private static boolean mIsRecording = false;
    private static Context mContext;
    private static RecSdkMessageListener mListener;

    public static void initilize(Context context) {
        if (!m_bInitialized) {
            // Keeping the application context rather than the caller's stops the static field from
            // holding an Activity. Unregistration in exit uses this same stored context.
            mContext = context.getApplicationContext();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter("com.audiosdk.ACTION_MSG"));
            m_bInitialized = true;
        }
    }

    /**
     * Stops the service (and any recording) and stops listening.
     */
    public static void exit(Context context) {
        // Runs whether or not initilize was called, so exit also stops a service that is still
        // running.
        context.getApplicationContext().stopService(new Intent(context, RecSdkService.class));
        if (m_bInitialized) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            m_bInitialized = false;
        }
        // The listener is dropped here, so setListener must be called again after the next
        // initilize.
        mListener = null;
        mIsRecording = false;
    }

    public static void setListener(RecSdkMessageListener listener) {
        mListener = listener;
    }

    public static boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Package-private, and the only way the flag becomes true; this class itself only ever clears
     * it.
     */
    static void setIsRecording(boolean recording) {
        mIsRecording = recording;
    }

    public static void startRec(Context context, AudioRecordConfig config) {
        Intent intent = createIntent(context, 2);
        intent.putExtra("intent_extra_rec_config", config);
        startService(context, intent);
    }

    public static void endRec(Context context) {
        startService(context, createIntent(context, 3));
    }

    public static void setEffectFilter(Context context, MusicFilterType filterType) {
        Intent intent = createIntent(context, 13);
        // A null filter is sent as ordinal 0, the enum's first constant.
        intent.putExtra("intent_extra_rec_music_type", filterType != null ? filterType.ordinal() : 0);
        startService(context, intent);
    }

    public static void switchAudioSource(Context context, int audioSource) {
        Intent intent = createIntent(context, 14);
        intent.putExtra("intent_extra_rec_audio_source", audioSource);
        startService(context, intent);
    }

    public static void setMICFactor(Context context, int factor) {
        Intent intent = createIntent(context, 17);
        intent.putExtra("intent_extra_factor_value", factor);
        startService(context, intent);
    }

    public static void setAppFactor(Context context, int factor) {
        Intent intent = createIntent(context, 18);
        intent.putExtra("intent_extra_factor_value", factor);
        startService(context, intent);
    }

    /**
     * Every command passes through here, so each one fails fast when initilize has not run or exit
     * has run since.
     */
    private static Intent createIntent(Context context, int message) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", message);
        return intent;
    }

    private static void startService(Context context, Intent intent) {
        // From Android O a service started from the background must go through
        // startForegroundService, which obliges the service to call startForeground soon after.
        // Earlier versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Messages 9 begin, 11 duration, 6 end (result 0 success), 30 and 31 microphone and app PCM.
     */
    private static final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("com.audiosdk.messageType", 0);
            // Read once into a local, so the null check and the calls below use the same object
            // even if setListener runs in between.
            RecSdkMessageListener listener = mListener;
            // The end message clears the flag before the listener check, so isRecording turns
            // false even with no listener set.
            if (type == 6) {
                mIsRecording = false;
            }
            if (listener == null) {
                return;
            }
            if (type == 9) {
                listener.onRecordBegin();
            } else if (type == 11) {
                listener.onGetRecordStatus(intent.getIntExtra("intent_extra_record_duration", 0));
            } else if (type == 6) {
                // A missing result extra yields -1 and counts as a failure; only 0 reaches
                // onRecordSuccess.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    listener.onRecordSuccess();
                } else {
                    listener.onRecordFailed(result, intent.getStringExtra("result_msg"));
                }
            } else if (type == 30 || type == 31) {
                // Types 30 and 31 read the same extra keys. A message without data is dropped, and
                // a missing length is passed as 0.
                short[] data = intent.getShortArrayExtra("intent_extra_mic_pcm_data");
                int length = intent.getIntExtra("intent_extra_mic_pcm_length", 0);
                if (data != null) {
                    if (type == 30) {
                        listener.onMICData(data, length);
                    } else {
                        listener.onAppData(data, length);
                    }
                }
            }
        }
    };

    public interface RecSdkMessageListener {
        void onRecordBegin();

        /**
         * @param nPosition recorded time in milliseconds
         */
        void onGetRecordStatus(int nPosition);

        void onMICData(short[] buffer, int length);

        void onAppData(short[] buffer, int length);

        void onRecordSuccess();

        void onRecordFailed(int nResult, String msg);
    }
}
