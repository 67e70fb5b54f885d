/*
 * Runs a foreground Android service that drives an AudioRecord recorder and reports its progress
 * as local broadcasts on the action com.audiosdk.ACTION_MSG. Commands arrive as intents to
 * onStartCommand, keyed by the com.audiosdk.messageType extra: type 2 stores a config and starts,
 * 3 stops, and 13, 14, 17 and 18 adjust filter, source and factors on a live recorder. Audio
 * sources of 2 or more need a MediaProjection, so the service launches VerifyActivity and
 * continues when a later intent carries ar_auth_bundle or ar_auth_result -1. The recorder's
 * CallBack sends PCM data, duration, end and failure back out as broadcasts and refreshes the
 * notification through SRNotificationManager.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vecore.AudioRecord;
import com.vecore.CallBack;
import com.vecore.base.lib.utils.LogUtil;
import com.vecore.base.lib.utils.OSUtil;
import com.vecore.models.MusicFilterType;
import com.dalrivio.lite.demo.audiorecord.core.activity.VerifyActivity;

import java.util.ArrayList;
import java.util.List;

public class RecSdkService extends Service {
    private final static String TAG = "RecSdkService";
    /**
     * Created in doStart and cleared by doStop; the type 13, 17 and 18 handlers check it for null,
     * so those commands do nothing before a start or after a stop.
     */
    private AudioRecord mAudioRecord;
    /**
     * Kept after the first grant so later switches to a source of 2 or more reuse it without
     * asking again; stopped and cleared in onDestroy.
     */
    private MediaProjection mProjection;
    /**
     * Source asked for by a type 14 command while no projection exists, held until the grant
     * intent arrives and then passed to doSwtich.
     */
    private int nDelaySwtichSource = 0;
    /**
     * Latest duration from onGetRecordStatus, which updateNotification shows.
     */
    private int mDuration;
    private AudioRecordConfig config;
    /**
     * Guards prepareNotification so startForeground runs once per service instance; onDestroy
     * resets it.
     */
    private boolean m_bIsForegroundService;
    private CallBack mCallBack = new CallBack() {
        // Time of the last throttled notification update; starting at 0 makes the first status
        // callback update at once.
        private long nLast = 0;

        @Override
        public void onRecordStart() {
            RecSdkManager.setIsRecording(true);
            // isFirst lets the type 9 message go out only on the first onRecordStart of this
            // service instance.
            if (isFirst) {
                sendSdkMessage(9, 0);
                isFirst = false;
            }
            updateNotification();
        }

        @Override
        public void onMICData(short[] audioRawData, int len) {
            sendMICAudioBuffer(audioRawData, len);
        }

        @Override
        public void onAppData(short[] audioRawData, int len) {
            sendAppAudioBuffer(audioRawData, len);
        }

        @Override
        public void onGetRecordStatus(int duration) {
            sendRecordDuration(duration);
            mDuration = duration;
            // Duration broadcasts go out on every status callback, but the notification is rebuilt
            // at most once per 600 ms: after an update at time t, a callback at t+300 skips it and
            // one at t+650 updates.
            if (System.currentTimeMillis() - nLast >= 600) {
                nLast = System.currentTimeMillis();
                updateNotification();
            }
        }

        @Override
        public void onRecordEnd() {
            RecSdkManager.setIsRecording(false);
            // stopSelf leads to onDestroy, which releases the projection and removes the
            // notification; result 0 on this type 6 message sets it apart from the negative codes
            // onError sends with the same type.
            stopSelf();
            sendSdkMessage(6, 0);
        }

        @Override
        public void onFailed(int reason, String msg) {
            // The recorder is released before the error is reported; onFailedImp then also stops
            // the service.
            doStop();
            onFailedImp(reason, msg);
        }
    };
    private boolean isFirst = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service goes foreground as soon as it is created, before any command is handled.
        prepareNotification();
    }

    /**
     * @param projection 截屏授权模式时候此参数有效
     */
    private void doStart(MediaProjection projection) {
        // Every setting comes from config, so a type 2 command must have stored it before this
        // runs.
        mAudioRecord = new AudioRecord(config.getInSamplerate(), config.getBitPerSample(), config.getNumChannels(), config.getBitrate());
        mAudioRecord.setCallBack(mCallBack);
        mAudioRecord.setMICFactor(config.getMICFactor());
        mAudioRecord.setAppFactor(config.getAppFactor());
        mAudioRecord.setFilterType(config.getMusicFilterType());
        mAudioRecord.setNsLevel(config.getNsLevel());
        try {
            // Starting can throw; the failure is reported as code -3, which onFailedImp turns into
            // error -11 before stopping the service.
            mAudioRecord.startRecording(this, config.getPath(), config.getAudioSource(), projection);
        } catch (Exception e) {
            e.printStackTrace();
            onFailedImp(-3, e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand: " + this + " >" + flags + " startId：" + startId + " intent:" + intent + " m_bIsForegroundService: " + m_bIsForegroundService);
        // A null intent carries no command, so nothing is done.
        if (null == intent) {
            return START_NOT_STICKY;
        }
        // A bundle here means VerifyActivity has returned a projection grant; it is wrapped in a
        // new Intent so MediaProjectionManager can build the MediaProjection with result code -1.
        Bundle swq = intent.getBundleExtra("ar_auth_bundle");
        if (null != swq) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            try {
                Intent data = new Intent();
                data.putExtras(swq);
                mProjection = mediaProjectionManager.getMediaProjection(-1, data);
                // While recording, the grant came from a type 14 switch, so the source saved in
                // nDelaySwtichSource is applied; otherwise it came from a type 2 start.
                if (RecSdkManager.isRecording()) {
                    doSwtich(nDelaySwtichSource, mProjection);
                } else {
                    doStart(mProjection);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while already recording leaves that recording running and only prints
                // the stack trace.
                if (!RecSdkManager.isRecording()) {
                    onFailedImp(-3, e.getMessage());
                }
            }
            return START_NOT_STICKY;
        }
        //未授权
        int nAuthCode = intent.getIntExtra("ar_auth_result", 0);
        // ar_auth_result -1 marks a refused grant: an existing recorder is stopped, otherwise the
        // failure is reported as -3, and in both cases the service leaves the foreground and
        // stops.
        if (nAuthCode == -1) {
            //未授权将停止录制
            Log.e(TAG, "onStartCommand: Projection is null");
            boolean bDoStop = doStop();
            if (!bDoStop) {
                onFailedImp(-3, "Projection is null");
            }
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        int nMessage = intent.getIntExtra("com.audiosdk.messageType", 0);
        LogUtil.i(TAG, "onStartCommand: " + nMessage);
        if (nMessage == 17) {
            if (null != mAudioRecord) {
                // The factor defaults to 50 when the extra is missing; type 18 below does the same
                // for the app factor.
                mAudioRecord.setMICFactor(intent.getIntExtra("intent_extra_factor_value", 50));
            }
            return START_NOT_STICKY;
        }
        if (nMessage == 18) {
            if (null != mAudioRecord) {
                mAudioRecord.setAppFactor(intent.getIntExtra("intent_extra_factor_value", 50));
            }
            return START_NOT_STICKY;
        }
        if (nMessage == 14) {
            int nAudioSource = intent.getIntExtra("intent_extra_rec_audio_source", 0);
            if (RecSdkManager.isRecording()) {
                // Switching to a source of 2 or more without a projection needs a fresh grant, so
                // the source is parked in nDelaySwtichSource and applied when the bundle arrives.
                if (null == mProjection && nAudioSource >= 2) {//从MIC切换到APP播放必须弹授权接口
                    this.nDelaySwtichSource = nAudioSource;
                    requestPermission(this);
                } else {
                    doSwtich(nAudioSource, mProjection);
                }
            } else {
                Log.e(TAG, "onStartCommand:  RecSdkManager.isRecording() " + nAudioSource);
            }
            return START_NOT_STICKY;
        }
        if (nMessage == 13) {
            int nType = intent.getIntExtra("intent_extra_rec_music_type", 0);
            // Accepted indices run from 0 to values().length - 1; any other value is ignored.
            if (null != mAudioRecord && nType >= 0 && nType < MusicFilterType.values().length) {
                mAudioRecord.setFilterType(MusicFilterType.valueOf(nType));
            }
            return START_NOT_STICKY;
        }

        if (nMessage == 2) {
            // The config is replaced on each type 2 command; for sources of 2 or more doStart runs
            // later, from the bundle branch, once the grant arrives.
            config = (AudioRecordConfig) intent.getSerializableExtra("intent_extra_rec_config");
            if (config.getAudioSource() >= 2) {
                requestPermission(this);
            } else
                doStart(null);
            return START_NOT_STICKY;
        }
        if (nMessage == 3) {
            // Releases the recorder without stopping the service here.
            doStop();
            return START_NOT_STICKY;
        }

        return START_NOT_STICKY;
    }

    private void doSwtich(int nAudioSource, MediaProjection mediaProjection) {
        // Reached only while RecSdkManager reports recording; the outcome of the switch is only
        // logged.
        boolean bRet = mAudioRecord.swtichAudioSource(nAudioSource, mediaProjection);
        Log.i(TAG, "doSwtich audio source " + (bRet ? " success" : " failed"));
    }


    private void updateNotification() {
        SRNotificationManager.getInstance().updateNotification(this, mDuration);
    }

    private void requestPermission(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required because a Service context has no activity task to
        // launch into.
        final Intent intent = new Intent(context, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 结束录制
     */
    private boolean doStop() {
        // Returns whether a recorder was released; clearing the field makes a second call return
        // false, which the refused-grant branch uses to decide whether to report an error.
        if (null != mAudioRecord) {
            mAudioRecord.stop();
            mAudioRecord = null;
            return true;
        }
        return false;
    }

    /**
     * 错误回调
     */
    private void onFailedImp(int nCode, String errorMsg) {
        // Only code -3 keeps its message, sent as error -11; any other code becomes -1 with a
        // fixed message, and both paths stop the service.
        if (-3 == nCode) {
            onError(-11, errorMsg);
        } else {
            onError(-1, "未知错误，不能开始录制");
        }
        stopSelf();
    }

    /**
     * 抛出错误信息
     */
    private void onError(int nCode, String errorMsg) {
        // A null or empty message is left out instead of sending an empty result_msg.
        if (!TextUtils.isEmpty(errorMsg)) {
            sendSdkMessage(6, nCode, new NameValuePair("result_msg", errorMsg));
        } else {
            sendSdkMessage(6, nCode);
        }
    }

    private void prepareNotification() {
        if (!m_bIsForegroundService) {
            SRNotificationManager.getInstance().startNotification(this, 0);
            m_bIsForegroundService = true;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: " + this);
        // Teardown releases the recorder first, then the foreground state and notification, then
        // the projection.
        doStop();
        stopForeground(true);
        m_bIsForegroundService = false;
        SRNotificationManager.getInstance().removeNotification(this);
        if (null != mProjection) {
            mProjection.stop();
            mProjection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        boolean is360 = OSUtil.is360();
        boolean isEmui = OSUtil.isEmui();
        boolean isMiui = OSUtil.isMiui();
        boolean isSmartisan = OSUtil.isSmartisan();
        boolean isFlyme = OSUtil.isFlyme();
        boolean isOppo = OSUtil.isOppo();
        boolean isVivo = OSUtil.isVivo();
        // b360 is true on any of the listed OS families; only there is recording stopped when the
        // task is removed, elsewhere it continues in the service.
        boolean b360 = is360 || isEmui || isMiui || isSmartisan || isFlyme || isOppo || isVivo;
        Log.e(TAG, "onTaskRemoved: " + this + " >" + rootIntent + " >" + RecSdkManager.isRecording() + " >" + b360);
        if (RecSdkManager.isRecording()) {
            if (b360) {
                doStop();
            }
        } else {
            // When not recording, the service stops together with its task.
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }


    void sendSdkMessage(int nMessage, int nResult, NameValuePair... values) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", nMessage);
        intent.putExtra("result", nResult);
        // Only String and List values are copied into the intent; List values must really be
        // ArrayList<String> for the cast to hold.
        if (null != values && values.length > 0) {
            for (NameValuePair v : values) {
                if (v.value instanceof String) {
                    intent.putExtra(v.name, (String) v.value);
                } else if (v.value instanceof List) {
                    intent.putStringArrayListExtra(v.name, (ArrayList<String>) v.value);
                }
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void sendMICAudioBuffer(short[] pcmData, int pcmLength) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", 30);
        intent.putExtra("intent_extra_mic_pcm_data", pcmData);
        intent.putExtra("intent_extra_mic_pcm_length", pcmLength);
        // sendBroadcastSync delivers to receivers before returning, so they run on the callback's
        // thread and read the array before onMICData returns.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    void sendAppAudioBuffer(short[] pcmData, int pcmLength) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", 31);
        // Uses the same data and length keys as the MIC buffer; only message type 31 tells
        // receivers this is app audio.
        intent.putExtra("intent_extra_mic_pcm_data", pcmData);
        intent.putExtra("intent_extra_mic_pcm_length", pcmLength);
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    private void sendRecordDuration(int nDuration) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", 11);
        intent.putExtra("intent_extra_record_duration", nDuration);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The two constructors accept only String or List<String> values, the two kinds sendSdkMessage
     * copies into the intent.
     */
    static class NameValuePair {
        public String name;
        public Object value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public NameValuePair(String name, List<String> value) {
            this.name = name;
            this.value = value;
        }
    }
}
