/*
 * A static facade for screen recording: initilize must succeed first, because it stores the
 * application context, registers messageReceiver for the "com.srsdk.ACTION_MSG" local broadcast
 * and sets the init flag. Each command method checks that flag, throws IllegalStateException when
 * it is unset, and otherwise sends RecSdkService an Intent carrying an integer
 * "com.srsdk.messageType" plus extras. Results come back as local broadcasts to messageReceiver,
 * which updates mIsRecording and forwards them to the single listener stored by startRec. exit
 * stops the service, clears all static state and unregisters the receiver.
 */
package com.sr.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.srcore.api.CaptureManager;
import com.srcore.api.MusicFilterType;
import com.vecore.base.lib.utils.CoreUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * recorder sdk manager class.
 * a static method collection.
 * include recording, pause, keep recording, mute, keep mute, screenshots, etc.
 *
 */
public class RecSdkManager {
    private static final String TAG = "RecSdkManager";
    //提供给外部的接口，因此用public
    public static final int RESULT_ERROR_DUPLICATE_RECORD = -2;//错误的原因是因为这次启动的服务已经存在了

    public static final int RESULT_ERROR = -1;//未知错误

    /**
     * Public result codes for callers: RESULT_OK is zero and every error code declared here is
     * negative.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_CANNOT_PAUSE = -3;
    public static final int RESULT_ERROR_CANNOT_CONTINUE = -4;

    public static final int RESULT_NO_AUTH = -5;

    public static final int RESULT_ERROR_FOR_SIGN = -9;
    public static final int ERROR_AUDIO_RECORD_START = -11;

    public static final int ERROR_LIVE_UPLOAD_FAILED = -12;
    public static final int RESULT_SD_SIZE_LESS = -13;//存储空间不足

    /**
     * 普通截图
     */
    public static final int SHOT_TYPE_NOMAL = 0;
    /**
     * 涂鸦
     */
    public static final int SHOT_TYPE_PAINT = 1;

    /**
     * Logged by initilize when CoreUtils.hasL() returns false, in which case nothing is set up.
     */
    private static final String LOW_API_LEVEL_21 = "Low API level, need 21+.";

    /**
     * Message of the IllegalStateException thrown by every command method called before initilize
     * has succeeded.
     */
    private static final String SDK_NOT_INITIALIZED_INFO = "Screen Record sdk not initialized!";

    /**
     * Set only at the end of a successful initilize and cleared by exit; it gates all commands.
     */
    private static boolean m_bInitialized = false;
    /**
     * Written only by messageReceiver callbacks and setIsRecording, never by startRec or endRec,
     * so it turns true only after the service reports that recording began.
     */
    private static boolean mIsRecording = false;

    /**
     * Application context saved by initilize; used to unregister the receiver and to rebroadcast
     * shot results.
     */
    private static Context mContext;
    /**
     * Holds one listener at a time: each startRec replaces it and exit sets it to null.
     */
    private static RecSdkMessageListener recordListener;

    /**
     * Tracks only the commands that were sent, not anything the service confirms: pauseRec sets
     * it, and startRec, endRec and continueRec clear it.
     */
    private static boolean isPauseing = false;

    /**
     * initialize the recording sdk
     *
     * @param context    context, its application context is used
     * @param appKey     used for SDK verification
     * @param appSecret  used for SDK verification
     * @param licenseKey used for SDK verification
     * @param debug      open log，default should be false
     */
    public static boolean initilize(Context context, String appKey, String appSecret, String licenseKey,
                                    boolean debug) {
        // After a successful call, later calls skip setup, ignore their arguments and return true.
        if (!m_bInitialized) {
            if (!CoreUtils.hasL()) {
                Log.e(TAG, "initilize: " + LOW_API_LEVEL_21);
            } else {
                mContext = context.getApplicationContext();

                // The init flag is set only after CaptureManager, CoreUtils and the receiver
                // registration have all run, so an exception thrown by any of them leaves it
                // false.
                CaptureManager.initilize(mContext, appKey, appSecret, licenseKey, debug);

                CoreUtils.init(mContext);
                LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, new IntentFilter("com.srsdk.ACTION_MSG"));

                m_bInitialized = true;
            }
        }

        // False when the API level check failed; mContext is then left unset.
        return m_bInitialized;
    }

    /**
     * app exit, release all service.
     *
     * @param context App context
     */
    public static void exit(Context context) {
        context = context.getApplicationContext();

        Intent intent = new Intent(context, RecSdkService.class);
        context.stopService(intent);
        // The init flag, the listener and the recording and pause states are cleared.
        m_bInitialized = false;
        mIsRecording = false;
        isPauseing = false;

        recordListener = null;

        // Any exception raised while unregistering is printed instead of propagated, so exit still
        // returns normally.
        try {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start recording
     *
     * @param context   app context
     * @param CaptureInfo RecSdkConfig
     * @param listener  RecSdkMessageListener
     */
    public static void startRec(Context context, RecSdkConfig CaptureInfo, RecSdkMessageListener listener) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        // The listener is stored before the service is started, so the begin or failure broadcast
        // finds it.
        recordListener = listener;

        Intent intent = new Intent(context, RecSdkService.class);
        // Message type 2 with the config as a Parcelable extra; reStartConfig writes this same
        // pair.
        intent.putExtra("com.srsdk.messageType", 2);
        intent.putExtra("intent_extra_rec_config", CaptureInfo);

        startService(context, intent);
        // Cleared as soon as the start intent is sent, before the service has acted on it.
        isPauseing = false;
    }

    /**
     * Fills a caller-supplied intent with startRec's start extras, but neither checks
     * initialization, nor stores a listener, nor starts the service; the caller has to deliver the
     * intent itself.
     */
    public static void reStartConfig(Intent intent, RecSdkConfig CaptureInfo) {
        intent.putExtra("com.srsdk.messageType", 2);
        intent.putExtra("intent_extra_rec_config", CaptureInfo);
    }

    /**
     * Set Mute State Before Recording
     *
     * @param context context
     * @param mute    true - mute，false - unmute
     */
    public static void setMute(Context context, boolean mute) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 10);
        // The mute flag is sent as the int 1 or 0, not as a boolean.
        intent.putExtra("intent_extra_rec_muted", mute ? 1 : 0);

        startService(context, intent);

    }

    /**
     * Set Music effect Before Recording
     *
     * @param context       context
     * @param musicFilterType   music type，@see {@link MusicFilterType}
     */
    public static void setEffectFilter(Context context, MusicFilterType musicFilterType) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 13);
        // A non-null type is sent as its ordinal boxed in an Integer, while null sends
        // MusicFilterType.MUSIC_FILTER_NORMAL itself; the Serializable casts let both branches
        // share one putExtra overload.
        intent.putExtra("intent_extra_rec_music_type",
                musicFilterType != null ? (Serializable) Integer.valueOf(musicFilterType.ordinal())
                        : (Serializable) MusicFilterType.MUSIC_FILTER_NORMAL);

        startService(context, intent);

    }

    /**
     * Set Audio Source Before Recording
     *
     * @param context       context
     * @param priority   source, see MediaRecorder.AudioSource
     */
    public static void switchAudioSource(Context context, int priority) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 14);
        intent.putExtra("intent_extra_rec_audio_source", priority);

        startService(context, intent);

    }

    /**
     * 截取当前播放的画面
     *
     * @param context   context
     * @param imagePath Save image file path
    * */
    public static void onShot(Context context, String imagePath) {
        shotImp(context, imagePath, SHOT_TYPE_NOMAL);
    }

    /**
     * 涂鸦截图
     *
     * @param context   context
     * @param imagePath Save image file path
     * */
    public static void onShotPaint(Context context, String imagePath) {
        shotImp(context, imagePath, SHOT_TYPE_PAINT);
    }

    /**
     * Shared by onShot and onShotPaint; the shot type goes into "intent_action" and comes back
     * unchanged in onShotSuccess.
     */
    private static void shotImp(Context context, String imagePath, int type) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 100);
        intent.putExtra("intent_action", type);
        intent.putExtra("param_shot_path", imagePath);

        startService(context, intent);
    }

    /**
     * Call this interface if you want to stop recording.
     */
    public static void endRec(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 3);

        startService(context, intent);
        isPauseing = false;
    }

    /**
     * pause recording
     *
     * @param context 上下文
     */
    public static void pauseRec(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 7);

        startService(context, intent);
        // Set right after sending, whether or not the service actually pauses.
        isPauseing = true;
    }

    /**
     * keep recording
     *
     * @param context 上下文
     */
    public static void continueRec(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.srsdk.messageType", 8);

        startService(context, intent);
        isPauseing = false;
    }


    /**
     * 是否正在录屏
     *
     * @return true - 正在录屏，false - 没在录屏
     */
    public static boolean isRecording() {
        return mIsRecording;
    }
    /**
     * Package-private, so the recording flag can also be set from inside com.sr.core, outside the
     * receiver.
     */
    static void setIsRecording(boolean recording){
        mIsRecording=recording;
    }

    /**
     * 是否暂停录屏
     *
     * @return true - 暂停录屏；false - 没有暂停录屏
     */
    public static boolean isPauseing() {
        return isPauseing;
    }

    /**
     * From Android O on, a service started with startForegroundService must soon call
     * startForeground itself, as the platform requires.
     */
    private static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 录制结果回调接口
     */
    public interface RecSdkMessageListener {
        void onRecordFailed(int err, String info);
        void onRecordSuccess(ArrayList<String> pathList);
        void onRecordBegin();
        /**
         * Receives the int that messageReceiver's onGetRecordStatus is given.
         */
        void onGetRecordStatus(int position);

        /**
         * Pulled on demand by RecSdkManager.getClipPath rather than pushed by a broadcast.
         */
        String getClipPath();
    }

    /**
     * Registered by initilize; success and failure set mIsRecording false and begin sets it true
     * before the listener is called, and each forward checks for null because exit clears the
     * listener.
     */
    private static final RecSdkMessageReceiver messageReceiver = new RecSdkMessageReceiver() {

        @Override
        protected void onRecordFailed(int errNum, String errMessage) {
            mIsRecording = false;
            if (null != recordListener) {
                recordListener.onRecordFailed(errNum, errMessage);
            }
        }

        @Override
        protected void onRecordSuccess(ArrayList<String> dstFile) {
            mIsRecording = false;

            if (null != recordListener) {
                recordListener.onRecordSuccess(dstFile);
            }
        }

        @Override
        protected void onRecordBegin() {
            mIsRecording = true;

            if (null != recordListener) {
                recordListener.onRecordBegin();
            }
        }

        @Override
        protected void onGetRecordStatus(int time) {
            if (null != recordListener) {
                recordListener.onGetRecordStatus(time);
            }
        }

        @Override
        protected void onShotSuccess(String imagePath, int type) {
            // A successful shot is not sent to the listener; it is rebroadcast locally with its
            // path and type.
            Intent shotIntent = new Intent("action_sr_shot_success");
            shotIntent.putExtra("param_sr_path", imagePath);
            shotIntent.putExtra("action_sr_shot_type", type);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(shotIntent);
        }

        @Override
        protected void onShotFailed(String errMessage) {
            // Shot failures are only logged; no caller is told.
            Log.e(TAG, "onShotFailed: " + errMessage);
        }

    };

    /**
     * Returns null when no listener is set, for example before startRec or after exit.
     */
    public  static String getClipPath(){
        String path = null;
        if (null != recordListener) {
            path = recordListener.getClipPath();
        }
        return  path;
    }
}
