/*
 * Runs screen recording and screenshots as a foreground service that is driven entirely by start
 * intents. onStartCommand reads the com.srsdk.messageType extra and dispatches it to start, stop,
 * pause, resume, mute, music filter, audio source or screenshot handling. Capture needs a
 * MediaProjection. When none is held, the service launches VerifyActivity and stores the pending
 * action in mAction, then completes that action when a later intent brings the sr_auth_bundle
 * extras. Recording is delegated to CaptureManager, whose StateListener callbacks update
 * m_bRecording, m_bPausing and the notification. Results and progress go back to the app as local
 * broadcasts on com.srsdk.ACTION_MSG.
 */
package com.sr.core;

import android.app.Activity;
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

import com.sr.core.activity.VerifyActivity;
import com.sr.uisdk.R;
import com.srcore.api.CaptureInfo;
import com.srcore.api.CaptureManager;
import com.srcore.api.MusicFilterType;
import com.srcore.api.StateListener;
import com.vecore.base.lib.utils.LogUtil;
import com.vecore.base.lib.utils.OSUtil;

import java.util.ArrayList;
import java.util.List;

public class RecSdkService extends Service {
    private static final String TAG = "RecSdkService";
    /**
     * Created lazily in startVideoCapture and set back to null by stopCapture, so a non-null value
     * means a capture session exists; the handlers for message types 13 and 10 ignore the request
     * while it is null.
     */
    private CaptureManager capMgr;
    /**
     * Set true as soon as a start is accepted, even while permission is still pending, and cleared
     * by callbacks, stop requests and failures; a second start while it is true is answered with
     * type 6 result -2.
     */
    private boolean m_bRecording;
    private boolean m_bPausing;
    private boolean m_bIsForegroundService;
    private RecSdkConfig config;
    private CaptureInfo m_ciCurrent;
    /**
     * Last position reported by onGetRecordStatus, passed to the notification as its duration.
     */
    private int mDuration;
    /**
     * Kept across requests so later screenshots and recordings skip the permission step; it is
     * stopped and cleared in onDestroy.
     */
    private MediaProjection projection;

    private final int PRE_SHOT = 1;
    private final int PRE_RECORD = 2;
    /**
     * Pending action to run once a projection arrives: PRE_SHOT or PRE_RECORD, and -1 before any
     * request.
     */
    private int mAction = -1;
    private int mShotType = 0;
    private String mShotPath;
    private StateListener stateListener = new StateListener() {
        // Time of the last notification refresh triggered by onGetRecordStatus, in
        // System.currentTimeMillis units.
        private long nLast = 0;

        // Capture finished and saved: clears both recording flags, stops the service and sends
        // type 6 with result 0 and the saved paths under intent_extra_rec_save_file_list.
        @Override
        public void onSuccess(List<String> pushedList) {
            LogUtil.i(TAG, "onSuccess: " + pushedList);
            RecSdkManager.setIsRecording(false);
            m_bRecording = false;
            stopSelf();

            LogUtil.i(TAG, "onSuccess: >" + pushedList);
            sendSdkMessage(6, 0, new NameValuePair("intent_extra_rec_save_file_list", pushedList));
        }

        @Override
        public String getClipPath() {
            return RecSdkManager.getClipPath();
        }

        // Clears the recording state and stops the service without broadcasting any result.
        @Override
        public void onPushFailed() {
            Log.e(TAG, "onPushFailed: " + this);
            m_bRecording = false;
            RecSdkManager.setIsRecording(false);
            stopSelf();
        }

        // isFirst is reset to true by doStart, so type 9 is broadcast once per start, and any
        // later onRecordBegin in that session only refreshes the notification.
        @Override
        public void onRecordBegin() {
            if (isFirst) {
                sendSdkMessage(9, 0);
                isFirst = false;
            }
            updateNotification();
        }

        // Progress is forwarded as a type 11 broadcast only while recording and not paused;
        // positions reported during a pause are dropped.
        @Override
        public void onGetRecordStatus(int nPosition) {
            if (!m_bPausing && m_bRecording) {
                sendRecordDuration(nPosition);
                mDuration = nPosition;
                // refresh the notification at most every 600 ms
                if (System.currentTimeMillis() - nLast >= 600) {
                    nLast = System.currentTimeMillis();
                    updateNotification();
                }
            }
        }

        // Maps capture failures to type 6 results. For example, code -10 becomes -12, and codes
        // -100, -200 and -201 all become -9. Any unmapped code is reported as -1 with a fixed
        // message instead of msg.
        @Override
        public void onFailed(int code, String msg) {
            Log.e(TAG, "onFailed: " + code + " >" + msg);
            stopVideoCapture(false);
            // stopVideoCapture nulls capMgr but does not set isStopByHand, so stopCapture leaves
            // the flags alone and m_bRecording has to be cleared here.
            m_bRecording = false;
            // map capture error codes to sdk error codes
            if (-3 == code) {
                onShotError(-11, msg);
            } else if (-10 == code) {
                onShotError(-12, msg);
            } else if (-100 == code
                    || -200 == code
                    || -201 == code) {
                onShotError(-9, msg);
            } else {
                onShotError(-1, "未知错误，不能开始录制");
            }
            stopSelf();
        }
    };
    /**
     * Guards the one-time type 9 broadcast; doStart resets it for each start.
     */
    private boolean isFirst = true;
    /**
     * Set by doStop so that stopCapture also clears m_bRecording and m_bPausing; capture failures
     * stop without it.
     */
    private boolean isStopByHand = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: clients talk to it through intents, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStopByHand = false;
        // Enters the foreground with the recording notification as soon as the service is created,
        // before any command is handled.
        prepareNotification();
    }

    /**
     * Every path returns START_NOT_STICKY. An intent carrying sr_auth_bundle is handled only as
     * the permission result and returns before any message type is read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY;
        Bundle data = intent.getBundleExtra("sr_auth_bundle");
        if (data != null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            try {
                Intent i = new Intent();
                i.putExtras(data);
                // The bundle's extras are rebuilt into an Intent and passed with RESULT_OK to
                // obtain the projection. The action recorded in mAction then runs: either a
                // screenshot, or capture with the m_ciCurrent saved by startVideoCapture.
                projection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, i);
                if (mAction == PRE_SHOT) {
                    onShot();
                } else if (mAction == PRE_RECORD) {
                    isStopByHand = false;
                    startCapture(m_ciCurrent, stateListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Only a pending recording reports the failure, clearing m_bRecording so a new
                // start is not rejected with -2; a failed screenshot setup is only logged.
                if (mAction == PRE_RECORD) {
                    m_bRecording = false;
                    onShotError(-1, e.getMessage());
                }
            }
            return START_NOT_STICKY;
        } else {
            // Without a bundle, an sr_auth_result of -1 means permission was refused: type 6 with
            // -5 is sent, capture state is torn down and the service ends. Any other value falls
            // through to the message dispatch below.
            int isAuth = intent.getIntExtra("sr_auth_result", 0);
            if (isAuth == -1) {
                onShotError(-5, "not auth");
                doStop(true, false);
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        // Handled types are 14, 13, 100, 2, 3, 7, 8 and 10; any other value, including the default
        // 0, does nothing.
        int messageID = intent.getIntExtra("com.srsdk.messageType", 0);
        if (messageID == 14) {
            // switch audio source
            int type = intent.getIntExtra("intent_extra_rec_audio_source", 0);
            // The source is switched only during a recording; otherwise the request is just
            // logged.
            if (m_bRecording) {
                boolean is = capMgr.swtichAudioSource(type);
                Log.i(TAG, "onStartCommand:  swtich audio source " + (is ? " success" : " failed"));
            } else {
                Log.e(TAG, "onStartCommand: " + type);
            }
        } else if (messageID == 13) {
            // music filter
            int index = intent.getIntExtra("intent_extra_rec_music_type", 0);
            if (capMgr != null) {
                // The bounds check keeps out-of-range indexes from reaching
                // MusicFilterType.valueOf; such requests are dropped silently.
                if (index >= 0 && index < MusicFilterType.values().length) {
                    capMgr.setMusicFilter(MusicFilterType.valueOf(index));
                }
            }
        } else if (messageID == 100) {
            // screenshot
            int action = intent.getIntExtra("intent_action", 0);
            // The shot type is echoed back in the type 12 result as intent_action.
            mShotType = action;
            mShotPath = intent.getStringExtra("param_shot_path");
            // Shows the screenshot notification through startForeground under its own id 2.
            SRNotificationShotManager.getInstance().startNotification(this, R.string.sr_notification_shot_info);
            mAction = PRE_SHOT;
            // Without a projection, the shot waits for the permission result, and mAction tells
            // onStartCommand to run it then.
            if (projection == null) {
                requestPermission(this);
            } else {
                onShot();
            }
        } else if (messageID == 2) {
            // begin recording
            config = intent.getParcelableExtra("intent_extra_rec_config");
            // The video path only gates the start in doStart; the capture itself uses
            // config.getCaptureInfo().
            String mediaTag = config.getVideoPath();
            doStart(mediaTag);
        } else if (messageID == 3) {
            // stop recording
            doStop(true, false);
        } else if (messageID == 7) {
            // pause recording
            if (m_bRecording && !m_bPausing) {
                // A refused pause reports type 6 with -3, as does a pause request while not
                // recording or while already paused.
                if (capMgr.pause()) {
                    m_bPausing = true;
                } else {
                    m_bPausing = false;
                    sendSdkMessage(6, -3);
                }
            } else {
                sendSdkMessage(6, -3);
            }
            // The notification takes its pause icon from RecSdkManager.isPauseing(), not from
            // m_bPausing.
            updateNotification();
        } else if (messageID == 8) {
            // resume recording
            if (m_bRecording && m_bPausing) {
                // Resume mirrors pause: a refusal, or a request outside a paused recording, sends
                // type 6 with -4. On a refusal, m_bPausing stays true.
                if (capMgr.continueCapture()) {
                    m_bPausing = false;
                } else {
                    sendSdkMessage(6, -4);
                }
            } else {
                sendSdkMessage(6, -4);
            }
            updateNotification();
        } else if (messageID == 10) {
            // mute audio
            int isMute = intent.getIntExtra("intent_extra_rec_muted", 0);
            if (capMgr != null) {
                // An extra value of 1 mutes; any other value, including a missing extra, unmutes.
                capMgr.setAudioMute(isMute == 1);
            }
        }
        return START_NOT_STICKY;
    }

    private void updateNotification() {
        SRNotificationManager.getInstance().updateNotification(this, mDuration);
    }

    /**
     * Marks the next onRecordBegin as the first, then starts capture only if the path is
     * non-empty; an empty or null path is reported as type 6 with -1.
     */
    private void doStart(String uidORtmp) {
        isFirst = true;
        if (!TextUtils.isEmpty(uidORtmp)) {
            startVideoCapture(config.getCaptureInfo());
        } else {
            onShotError(-1, "path is null");
        }
    }

    private void requestPermission(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Used for recording and permission errors as well as shots. Every error goes out as type 6
     * with the given result, plus result_msg when the text is not empty.
     */
    private void onShotError(int result, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            sendSdkMessage(6, result,
                    new NameValuePair("result_msg", errorMsg));
        } else {
            sendSdkMessage(6, result);
        }
    }

    /**
     * Marking the stop as manual makes stopCapture clear both state flags; config is dropped, so
     * the next start must bring a new one.
     */
    private void doStop(boolean isRecycle, boolean isClearTask) {
        isStopByHand = true;
        config = null;
        stopCapture(isRecycle, isClearTask);
    }

    private void prepareNotification() {
        // The flag limits startForeground to once until onDestroy resets it, so later calls from
        // startVideoCapture do nothing.
        if (!m_bIsForegroundService) {
            SRNotificationManager.getInstance().startNotification(RecSdkService.this, 0);
            m_bIsForegroundService = true;
        }
    }

    private void startVideoCapture(CaptureInfo info) {
        prepareNotification();

        // Checked before anything else changes, so a duplicate start leaves the running session
        // untouched and only sends -2.
        if (m_bRecording) {
            sendSdkMessage(6, -2);
            return;
        }

        // A fresh manager is needed after each stop because stopCapture sets capMgr to null.
        if (null == capMgr) {
            capMgr = new CaptureManager(this);
        }

        m_ciCurrent = info;
        // The capture info is saved in m_ciCurrent so onStartCommand can start it after the
        // permission result.
        if (projection == null) {
            mAction = PRE_RECORD;
            requestPermission(this);
        } else {
            startCapture(info, stateListener);
        }
        // Set even when capture waits on permission, so a start request in the meantime is
        // rejected.
        m_bRecording = true;
    }

    private void stopVideoCapture(boolean isRecycle) {
        stopCapture(isRecycle, false);
    }


    /**
     * Tears everything down: a non-recycling stop, removal of both notifications, and a stopped
     * projection, so a new service instance must ask for permission again.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: " + this);
        doStop(false, false);
        stopForeground(true);
        m_bIsForegroundService = false;
        SRNotificationManager.getInstance().removeNotification(this);
        SRNotificationShotManager.getInstance().removeNotification(this);
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        boolean isSpec = false;
        // isSpec is true when any of the listed OSUtil system checks matches.
        if (OSUtil.is360() || OSUtil.isEmui() || OSUtil.isMiui() || OSUtil.isSmartisan() || OSUtil.isFlyme() || OSUtil.isOppo() || OSUtil.isVivo()) {
            isSpec = true;
        }

        Log.e(TAG, "onTaskRemoved: " + this + " >" + rootIntent + " >" + m_bRecording + " >" + isSpec);
        // While recording, capture is stopped with isClearTask true only on a matching system;
        // elsewhere recording continues after the task is removed. When idle, the service simply
        // ends.
        if (m_bRecording) {
            if (isSpec) {
                doStop(true, true);
            }
        } else {
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    private void startCapture(final CaptureInfo capInfo, final StateListener listener) {
        capMgr.start(capInfo, listener, projection);
    }

    /**
     * When no manager exists this only touches the flags, so a second stop, for example from
     * onDestroy after doStop, does not call stop again.
     */
    private void stopCapture(boolean isRecycle, boolean isClearTask) {
        if (null != capMgr) {
            capMgr.stop(isRecycle, isClearTask);
            capMgr = null;
        }
        if (isStopByHand) {
            m_bRecording = m_bPausing = false;
        }
    }

    /**
     * Builds a broadcast of type nType with an int result and optional extras. It is
     * package-visible so ShotImp can report shots. Only String values and List values are copied
     * into the intent.
     */
    void sendSdkMessage(int nType, int nResult, NameValuePair... params) {
        Intent intent = new Intent("com.srsdk.ACTION_MSG");
        intent.putExtra("com.srsdk.messageType", nType);
        intent.putExtra("result", nResult);

        if (params != null && params.length > 0) {
            for (NameValuePair param : params) {
                if (param.value instanceof String) {
                    intent.putExtra(param.name, (String) param.value);
                } else if (param.value instanceof List) {
                    // The List is stored as a string ArrayList extra, so it must be an
                    // ArrayList<String> instance or the cast throws.
                    intent.putStringArrayListExtra(param.name, (ArrayList<String>) param.value);
                }
            }
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Progress goes out as type 11 with the position as an int extra, which the String and List
     * pairs of sendSdkMessage cannot carry.
     */
    private void sendRecordDuration(int time) {
        Intent intent = new Intent("com.srsdk.ACTION_MSG");
        intent.putExtra("com.srsdk.messageType", 11);
        intent.putExtra("intent_extra_record_duration", time);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Extra for sendSdkMessage; the two constructors limit value to a String or a List<String>.
     */
    static class NameValuePair {
        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public NameValuePair(String name, List<String> value) {
            this.name = name;
            this.value = value;
        }

        public String name;
        public Object value;
    }

    /**
     * Each screenshot uses a new ShotImp with the shared projection and the last requested path
     * and type.
     */
    private void onShot() {
        new ShotImp(this).onShot(projection, mShotPath, mShotType);
    }
}
