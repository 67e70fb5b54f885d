/*
 * Stand-in for the Alibaba NUI speech SDK's com.alibaba.idst.nui.NativeNui (a vendor AAR with
 * native code, driving a cloud speech service reached with an app key and a token; neither the
 * library nor the service can be had here). tts_initialize checks the ticket as the service would
 * and fails without an app key and token; with them, synthesis needs the cloud gateway, which is
 * not reachable, so startTts reports an error event. Return codes: 0 success, otherwise an error.
 */
package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeNui {
    /** The ticket lacks the app key or the token. */
    public static final int ERROR_INVALID_TICKET = 140001;
    /** tts_initialize has not succeeded. */
    public static final int ERROR_NOT_INITIALIZED = 140002;
    /** The speech gateway could not be reached. */
    public static final int ERROR_NETWORK = 140003;

    private static final NativeNui sInstance = new NativeNui();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Map<String, String> mParams = new HashMap<>();
    private INativeTtsCallback mCallback;
    private boolean mInitialized = false;

    public static NativeNui GetInstance() {
        return sInstance;
    }

    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket,
                                           Constants.LogLevel level, boolean saveLog) {
        mCallback = callback;
        mInitialized = false;
        try {
            JSONObject json = new JSONObject(ticket);
            if (json.optString("app_key").isEmpty() || json.optString("token").isEmpty()) {
                return ERROR_INVALID_TICKET;
            }
        } catch (JSONException e) {
            return ERROR_INVALID_TICKET;
        }
        mInitialized = true;
        return 0;
    }

    public synchronized int setparamTts(String key, String value) {
        mParams.put(key, value);
        return mInitialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    /**
     * Starts synthesising text; the outcome comes through the callback.
     */
    public synchronized int startTts(String priority, String taskId, String text) {
        final INativeTtsCallback callback = mCallback;
        final int code = mInitialized ? ERROR_NETWORK : ERROR_NOT_INITIALIZED;
        if (callback != null) {
            mWorker.execute(() -> callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR, taskId, code));
        }
        return code;
    }

    public synchronized int cancelTts(String taskId) {
        return mInitialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public synchronized int pauseTts() {
        return mInitialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public synchronized int resumeTts() {
        return mInitialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public synchronized int tts_release() {
        mInitialized = false;
        mCallback = null;
        mParams.clear();
        return 0;
    }
}
