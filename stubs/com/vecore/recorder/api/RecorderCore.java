/*
 * Stand-in for the video engine SDK's camera recorder com.vecore.recorder.api.RecorderCore (the
 * engine can't be had here). It holds the settings it is given; the camera preview and recording
 * run in the engine, and without a licence key the SDK is never initialised, so prepare reports
 * onPrepared and startRecord reports onRecordFailed with VECore.ERROR_NOT_INITIALIZED (on the
 * main thread); the camera is never opened, nothing records.
 */
package com.vecore.recorder.api;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.vecore.VECore;
import com.vecore.models.VisualFilterConfig;

public class RecorderCore {
    private static final String NOT_INITIALIZED = "The engine is not initialised (no verified app key)";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static IRecorderCallBackShot sCallBack;
    private static RecorderConfig sConfig = new RecorderConfig();
    private static IRecorderPreivewCallBack sPreviewCallBack;
    private static IRecorderTextureCallBack sTextureCallBack;
    private static Object sCameraZoomHandler;
    private static int sMicFactor = 100;
    private static boolean sMute;
    private static boolean sMixAudio = true;
    private static boolean sFlash;
    private static int sOrientation;
    private static int sRecordTime;
    private static float sFilterValue = 1f;
    private static String sLookupFilter;
    private static VisualFilterConfig.SkinBeauty sBeauty;
    private static VisualFilterConfig.FaceAdjustment sFaceAdjustment;

    /** Opens the camera preview in {@code parent}; the result goes to {@code callBack}.onPrepared. */
    public static void prepare(ViewGroup parent, IRecorderCallBackShot callBack) {
        sCallBack = callBack;
        if (callBack != null) {
            MAIN.post(() -> callBack.onPrepared(VECore.ERROR_NOT_INITIALIZED, NOT_INITIALIZED));
        }
    }

    /** Forgets the prepared state, so the next prepare starts afresh. */
    public static void resetPrepared() {
        sCallBack = null;
    }

    public static void setRecorderConfig(RecorderConfig config) {
        sConfig = config == null ? new RecorderConfig() : config;
    }

    /**
     * Starts recording to {@code path} at {@code speed}; the result goes to the prepared callback.
     *
     * @param audioPath a sound to mix in, or null
     */
    public static void startRecord(String path, String audioPath, double speed) {
        final IRecorderCallBackShot callBack = sCallBack;
        if (callBack != null) {
            MAIN.post(() -> callBack.onRecordFailed(VECore.ERROR_NOT_INITIALIZED, NOT_INITIALIZED));
        }
    }

    public static void stopRecord() {
    }

    public static boolean isRecording() {
        return false;
    }

    /** Whether the front camera is (to be) used. */
    public static boolean isFaceFront() {
        return sConfig.isEnableFront();
    }

    /** Switches between the cameras; there is no open camera without the engine. */
    public static void switchCamera() {
    }

    /** Degrees the camera picture is turned: 0, as no camera is open. */
    public static int getCameraOrientation() {
        return 0;
    }

    public static void cameraFocus(int x, int y, Camera.AutoFocusCallback callback) {
    }

    public static void setCameraZoomHandler(Object handler) {
        sCameraZoomHandler = handler;
    }

    public static boolean getFlashMode() {
        return sFlash;
    }

    public static void setFlashMode(boolean on) {
        sFlash = on;
    }

    public static void setMicFactor(int factor) {
        sMicFactor = factor;
    }

    public static void setMute(boolean mute) {
        sMute = mute;
    }

    public static void enableMixAudio(boolean mix) {
        sMixAudio = mix;
    }

    public static void setOrientation(int orientation) {
        sOrientation = orientation;
    }

    /** @param ms already recorded */
    public static void setRecordTime(int ms) {
        sRecordTime = ms;
    }

    public static void setLookupFilter(String filterPath) {
        sLookupFilter = filterPath;
    }

    public static void setFilterValue(float value) {
        sFilterValue = value;
    }

    /** Whether the engine's beautifying can run: not without the engine. */
    public static boolean isSupportBeautify() {
        return false;
    }

    public static boolean isBeautyEnabled() {
        return false;
    }

    public static void enableBeauty(VisualFilterConfig.SkinBeauty beauty) {
        sBeauty = beauty;
    }

    public static void enableFaceAdjustment(VisualFilterConfig.FaceAdjustment faceAdjustment) {
        sFaceAdjustment = faceAdjustment;
    }

    public static void setPreviewCallBack(IRecorderPreivewCallBack callBack) {
        sPreviewCallBack = callBack;
    }

    public static void setTextureCallBack(IRecorderTextureCallBack callBack) {
        sTextureCallBack = callBack;
    }

    /** @param beforeFilter true to be handed each frame before the engine's own filters */
    public static void setTextureCallBack(IRecorderTextureCallBackEx callBack, boolean beforeFilter) {
        sTextureCallBack = callBack;
    }

    /** Whether an overlay is registered for screen recording. */
    public static boolean isRegistedOsd() {
        return false;
    }

    /** Registers (or with null, removes) an overlay drawn over screen recordings. */
    public static void registerOSD(Object osd) {
    }

    public static void clearAllResource() {
        sPreviewCallBack = null;
        sTextureCallBack = null;
        sBeauty = null;
        sFaceAdjustment = null;
    }

    public static void onDestory() {
        sCallBack = null;
        sCameraZoomHandler = null;
    }
}
