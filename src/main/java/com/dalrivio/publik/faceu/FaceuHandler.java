/*
 * Applies face beauty and sticker effects to recorder preview frames through the faceunity native
 * library. onPreviewFrame stores the latest frame bytes and size. onDrawFrame passes them, the
 * incoming texture and mItemsArray (the table of loaded item handles) to fuDualInputToTexture.
 * Bundles are read and turned into items on a FUItemWorker HandlerThread, and the new handles are
 * handed back through mEventQueue, so mItemsArray is only changed when prepareDrawFrame drains
 * that queue on the drawing thread. onInitFaceunity must run before any frame is processed, and
 * recycle tears down items, models and the worker thread, so a later init rebuilds them all.
 */
package com.dalrivio.publik.faceu;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.faceunity.wrapper.faceunity;
import com.vecore.recorder.api.IRecorderPreivewCallBack;
import com.vecore.recorder.api.IRecorderTextureCallBack;
import com.vecore.recorder.api.RecorderCore;
import com.vecore.utils.Log;
import com.dalrivio.api.manager.FaceuConfig;
import com.dalrivio.api.manager.FaceuInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FaceuHandler implements IRecorderTextureCallBack, IRecorderPreivewCallBack {
    private Context context;
    /**
     * Non-empty bytes here decide whether the native library is loaded at all, and they are passed
     * to fuSetup during init.
     */
    private byte[] pack;
    private FaceuUIHandler faceHandler;
    /**
     * inited is set at the end of every onInitFaceunity call, even when faces are unsupported.
     * bInitedSuccessed is set only after a full setup and is cleared first thing in recycle, so
     * frames pass through untouched during teardown.
     */
    private boolean inited;
    private boolean bInitedSuccessed;
    private boolean enableBeautify;
    private int previewW;
    private int previewH;
    private boolean isNeedFaceBeauty = true;

    /**
     * Latest preview bytes from onPreviewFrame. While null, onDrawFrame returns the input texture
     * unchanged.
     */
    private byte[] mCameraData;
    private int mFrameId;
    private final String TAG = "FaceuHandler";
    private int mMaxFaces = 1;
    private int mMaxHumans = 1;

    private boolean mIsNeedUpdateFaceBeauty;
    private boolean isNeedBeautyHair = false;
    private boolean isNeedAnimoji3D = false;
    private boolean isNeedPosterFace = false;
    private boolean isNeedBodySlim = false;
    private int mCameraFacing = 1;
    private int mDeviceOrientation = 90;
    private int mRotationMode = 1;
    private int mInputOrientation = 270;
    private int mExternalInputType = -1;

    private volatile int mInputImageOrientation = 270;
    private volatile int mInputPropOrientation = 270;

    /**
     * Work that must touch native items or mItemsArray on the drawing thread. It stays null until
     * onSurfaceCreated, and queueEvent silently drops anything offered before then.
     */
    private List<Runnable> mEventQueue;

    /**
     * True after init, camera switch start and pause, so frames pass through until
     * setFuNotifyPause(false) or onSwitchCameraAfter clears it.
     */
    private boolean mFuNotifyPause;

    private FaceuConfig config;


    /**
     * One native item handle per slot index below, 0 meaning empty. The whole array goes to
     * fuDualInputToTexture each frame.
     */
    private final int[] mItemsArray = new int[ITEM_ARRAYS_COUNT];


    public boolean isCurrentIsVer() {
        return faceHandler.isCurrentIsVer();
    }
    private static final int ITEM_ARRAYS_FACE_BEAUTY_INDEX = 0;

    /**
     * Also used as the worker message code that requests an effect load, so the slot index and the
     * message what must stay equal.
     */
    public static final int ITEM_ARRAYS_EFFECT_INDEX = 1;
    private static final int ITEM_ARRAYS_LIGHT_MAKEUP_INDEX = 2;
    private static final int ITEM_ARRAYS_ABIMOJI_3D_INDEX = 3;
    private static final int ITEM_ARRAYS_BEAUTY_HAIR_INDEX = 4;
    private static final int ITEM_ARRAYS_CHANGE_FACE_INDEX = 5;
    private static final int ITEM_ARRAYS_CARTOON_FILTER_INDEX = 6;
    private static final int ITEM_ARRAYS_FACE_MAKEUP_INDEX = 7;
    private static final int ITEM_ARRAYS_BEAUTIFY_BODY = 10;

    private static final int ITEM_ARRAYS_COUNT = 11;

    private Handler mFuItemHandler;


    private static final String AI_MODEL_ASSETS_DIR = "faceu/model/";
    private static final String GRAPHICS_ASSETS_DIR = "faceu/graphics/";
    private static final String ASSETS = "assets:///";

    private static final String BUNDLE_AI_MODEL_FACE_PROCESSOR = AI_MODEL_ASSETS_DIR + "ai_face_processor.bundle";
    private static final String BUNDLE_V3 = "faceu/v3.bundle";

    private static final String BUNDLE_FACE_BEAUTIFICATION = GRAPHICS_ASSETS_DIR + "face_beautification.bundle";//美颜和滤镜的bundle
    private static final String BUNDLE_FACE_MAKEUP = GRAPHICS_ASSETS_DIR + "face_makeup.bundle";
    private static final String BUNDLE_TONGUE = GRAPHICS_ASSETS_DIR + "tongue.bundle";
    public static final int EXTERNAL_INPUT_TYPE_NONE = -1;
    public static final int EXTERNAL_INPUT_TYPE_IMAGE = 0;
    public static final int EXTERNAL_INPUT_TYPE_VIDEO = 1;

    /**
     * 卡通滤镜道具
     */
    private static final String BUNDLE_CARTOON_FILTER = GRAPHICS_ASSETS_DIR + "fuzzytoonfilter.bundle";
    private static final String BUNDLE_LIGHT_MAKEUP = "light_makeup/light_makeup.bundle";
    /**
     * 染发道具
     */
    private static final String BUNDLE_HAIR_GRADIENT = "effect/hair_seg/hair_gradient.bundle";
    private static final String BUNDLE_HAIR_NORMAL = "effect/hair_seg/hair_normal.bundle";
    private static final String BUNDLE_CHANGE_FACE = "change_face/change_face.bundle";
    private static final String BUNDLE_BEAUTIFY_BODY = GRAPHICS_ASSETS_DIR + "body_slim.bundle";
    private static final String BUNDLE_FXAA = "faceu/graphics/fxaa.bundle";


    /**
     * Effect path whose item the current slot belongs to. onDrawFrame compares it with mCurItemId,
     * the path last chosen in the UI, to detect a switch.
     */
    private String mCreatedItemId = "";

    private String mCurItemId = "";

    /**
     * Builds a fresh queue and worker thread on each init, so runnables left from before a recycle
     * are dropped. The queue is created before setMaxHumans because that call queues its native
     * update and would otherwise be lost.
     */
    private void onSurfaceCreated() {
        mEventQueue = Collections.synchronizedList(new ArrayList<Runnable>(16));
        HandlerThread thread = new HandlerThread("FUItemWorker");
        thread.start();
        this.mFuItemHandler = new FUItemHandler(thread.getLooper());

        int rotationMode = calculateRotationMode();
        faceunity.fuSetDefaultRotationMode(rotationMode);
        mRotationMode = rotationMode;
        setMaxHumans(mMaxHumans);
        if (isNeedFaceBeauty) {
            // Message 0 asks the worker to load the beauty bundle. Its handle arrives later
            // through the queue.
            mFuItemHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Order matters: setup with pack, then max faces (a value stored by an earlier setMaxFaces is
     * applied here even though its queued event was dropped), then the face processor model of
     * type 1024, which releaseAllAiModel later releases. bInitedSuccessed is set last so no frame
     * renders against a half-built state.
     */
    public void onInitFaceunity() {
        if (isSupportFace()) {
            inited = false;
            mFuNotifyPause = true;
            mFrameId = 0;
            mCameraData = null;
            bInitedSuccessed = false;
            faceunity.fuSetLogLevel(1);
            faceunity.fuSetup(new byte[0], pack);
            faceunity.fuSetMaxFaces(mMaxFaces);
            loadAiModel(BUNDLE_AI_MODEL_FACE_PROCESSOR, 1024);
            isLibInit();
            Arrays.fill(mItemsArray, 0);
            onSurfaceCreated();
            bInitedSuccessed = true;
        }
        inited = true;
    }

    /**
     * Reads the model bytes and hands them to the library. A file that cannot be read is skipped
     * without error, and a load result other than 1 is only logged.
     */
    private void loadAiModel(String aiModelPath, int type) {
        byte[] aiModel = readFile(aiModelPath);
        if (aiModel != null) {
            int isLoaded = faceunity.fuLoadAIModelFromPackage(aiModel, type);
            Log.d(TAG, "loadAiModel. type: " + type + ", isLoaded: " + (isLoaded == 1 ? "yes" : "no"));
        }
    }

    /**
     * Same pattern as loadAiModel for the tongue model. A result of 0 is logged as not loaded.
     */
    private void loadTongueModel(Context context, String path) {
        byte[] tongueModel = readFile(path);
        if (tongueModel != null) {
            int isLoaded = faceunity.fuLoadTongueModel(tongueModel);
            android.util.Log.d(TAG, "loadTongueModel. isLoaded: " + (isLoaded == 0 ? "no" : "yes"));
        }
    }

    /**
     * Runs on the FUItemWorker looper. Message 0 loads the beauty bundle, 1 loads the effect path
     * in msg.obj, and 3 loads the FXAA bundle into the animoji slot; other codes do nothing.
     */
    class FUItemHandler extends Handler {
        FUItemHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 3) {
                        // A handle of 0 or less means creation failed, and the slot is then left
                        // as it was.
                        final int itemAnimoji3D = loadItem(BUNDLE_FXAA);
                        if (itemAnimoji3D <= 0) {
                            Log.w(TAG, "create Animoji3D item failed: " + itemAnimoji3D);
                            return;
                        }

                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The old handle is destroyed before it is overwritten, so
                                // replacing an item frees the previous one.
                                if (mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX] > 0) {
                                    faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX]);
                                    mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX] = 0;
                                }
                                mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX] = itemAnimoji3D;
                            }
                        });
                    }
                } else {
                    {
                        // The path travels in the message so the queued runnable can check that it
                        // is still the wanted effect.
                        final String effectPath = (String) msg.obj;
                        final int itemEffect = loadItem(context, effectPath);

                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // If the user picked another effect while this one was loading,
                                // mCreatedItemId has moved on and the new handle is destroyed. For
                                // example, choose A, then B before A finishes: A's runnable sees B
                                // and frees A's handle.
                                if (!TextUtils.equals(effectPath, mCreatedItemId)) {
                                    if (itemEffect > 0) {
                                        faceunity.fuDestroyItem(itemEffect);
                                    }
                                    return;
                                }
                                if (mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] > 0) {
                                    faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_EFFECT_INDEX]);
                                    mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] = 0;
                                }
                                mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] = itemEffect;
                            }
                        });
                    }
                }
            } else {
                {
                    final int itemBeauty = loadItem(context, BUNDLE_FACE_BEAUTIFICATION);
                    if (itemBeauty <= 0) {
                        android.util.Log.w(TAG, "create face beauty item failed: " + itemBeauty);
                        return;
                    }

                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] > 0) {
                                faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX]);
                                mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] = 0;
                            }
                            mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] = itemBeauty;
                            // Setting the flag makes the next prepareDrawFrame push the current
                            // slider values into the new item.
                            mIsNeedUpdateFaceBeauty = true;
                        }
                    });

                }
            }
        }
    }

    /**
     * Reports whether the library answers 1 from fuIsLibraryInit.
     */
    private boolean isLibInit() {
        if (faceunity.fuIsLibraryInit() == 1) {
            return true;
        }
        return false;
    }


    /**
     * The native library is loaded only when pack is non-empty, and the same flag tells the UI
     * handler whether faces are supported. The UI callbacks write mCurItemId and the beauty-update
     * flag, which the next frame reads.
     */
    public FaceuHandler(Context context, final RadioGroup radioGroup, View filter_menu_parent, View rgMenuParent, byte[] pack, FaceuConfig config, LinearLayout fuLayout, LinearLayout fuLayoutParent, LinearLayout filter_parent_layout, IReloadListener listener) {
        this.context = context;
        // Every slot starts empty (0).
        for (int i = 0, l = mItemsArray.length; i < l; i++) {
            mItemsArray[i] = 0;
        }
        this.config = config;
        this.pack = pack;
        boolean support = pack != null && pack.length > 0;
        if (support) {
            faceunity.loadLibrary();
        }
        faceHandler = new FaceuUIHandler(radioGroup, filter_menu_parent, rgMenuParent, support, config, new FaceuListener() {
            @Override
            public void onFUChanged(String pack, int position) {
                mCurItemId = pack;
            }
        }, fuLayout, fuLayoutParent, filter_parent_layout, listener, new FaceuUIHandler.IFaceBeautyCallBack() {
            @Override
            public void onBeautyParamChanged() {
                mIsNeedUpdateFaceBeauty = true;
            }
        });

    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        previewW = width;
        previewH = height;
        mCameraData = data;
    }

    /**
     * Tries the app assets first and falls back to treating path as a file system path. Returns
     * null when neither opens or reading fails.
     */
    private byte[] readFile(String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
        } catch (IOException e) {
            android.util.Log.w(TAG, "readFile: e1", e);
            try {
                inputStream = new FileInputStream(path);
            } catch (IOException e2) {
                android.util.Log.w(TAG, "readFile: e2", e2);
            }
        }
        if (inputStream == null) {
            return null;
        }
        try {
            // The buffer is sized from available() and filled by one read call.
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (IOException e) {
            android.util.Log.e(TAG, "readFile: e3", e);
        }
        return null;
    }

    /**
     * Empty paths and unreadable files give handle 0, which callers treat as failure.
     */
    private int loadItem(Context context, String path) {
        int item = 0;
        if (!TextUtils.isEmpty(path)) {
            byte[] data = readFile(path);
            if (data != null) {
                item = faceunity.fuCreateItemFromPackage(data);
            }
        }
        android.util.Log.d(TAG, "loadItem. bundlePath: " + path + ", itemHandle: " + item);
        return item;
    }

    /**
     * Same as the other overload but without the log line.
     */
    private int loadItem(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        byte[] data = readFile(path);
        int item = 0;
        if (data != null) {
            item = faceunity.fuCreateItemFromPackage(data);
        }
        return item;
    }


    @Override
    public int onDrawFrame(int inTexture, float[] matrix, int cameraFacing) {
        if (!bInitedSuccessed) {
            return inTexture;
        }
        if (mFuNotifyPause) {
            return inTexture;
        }
        if (mCameraData == null) {
            return inTexture;
        }
        int effectItem = mItemsArray[ITEM_ARRAYS_EFFECT_INDEX];

        // A change of chosen effect destroys the current item right away and records the new path
        // as the one being created.
        if (!mCreatedItemId.equals(mCurItemId)) {
            if (effectItem != 0) {
                faceunity.fuDestroyItem(effectItem);
                effectItem = 0;
                mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] = effectItem;
            }
            mCreatedItemId = mCurItemId;
        }

        // While an effect is wanted and the slot is still empty, a load is requested.
        // removeMessages first leaves at most one pending request, so rapid switching loads only
        // the latest path.
        if (!TextUtils.isEmpty(mCurItemId) && mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] == 0 && inited) {
            mFuItemHandler.removeMessages(FaceuHandler.ITEM_ARRAYS_EFFECT_INDEX);
            mFuItemHandler.sendMessage(Message.obtain(mFuItemHandler, FaceuHandler.ITEM_ARRAYS_EFFECT_INDEX, mCurItemId));
        }

        faceunity.fuItemSetParam(effectItem, "isAndroid", 1.0);
        // Queued work runs here, before rendering, so handles delivered by the worker take effect
        // on this frame.
        prepareDrawFrame();
        int flag = 0;
        // flag 1 marks the front camera, 0 any other.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flag = 1;
        }
        // mFrameId increments every frame and is reset to 0 after pause, camera switch and resume.
        return faceunity.fuDualInputToTexture(mCameraData, inTexture, flag, previewW, previewH, mFrameId++, mItemsArray);
    }

    /**
     * Pushes the four beauty levels from the UI only when flagged and a beauty item exists. If the
     * item is not loaded yet the flag stays set, and the item's own runnable sets it again on
     * arrival. The event queue is drained after the parameters, so a freshly installed beauty item
     * gets its levels on the following frame.
     */
    private void prepareDrawFrame() {
        int faceBeautyItem = mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX];
        if (mIsNeedUpdateFaceBeauty && faceBeautyItem > 0) {
            faceunity.fuItemSetParam(faceBeautyItem, "color_level", faceHandler.getColor());
            faceunity.fuItemSetParam(faceBeautyItem, "blur_level", faceHandler.getBlue());
            faceunity.fuItemSetParam(faceBeautyItem, "cheek_thinning", faceHandler.getThin());
            faceunity.fuItemSetParam(faceBeautyItem, "eye_enlarging", faceHandler.getEye());
            mIsNeedUpdateFaceBeauty = false;
        }
        while (!mEventQueue.isEmpty())
            mEventQueue.remove(0).run();
    }


    /**
     * Stores the current four beauty levels in the result Intent under "intent_key_faceu". After
     * onDestory has cleared faceHandler nothing is stored.
     */
    public void saveFaceU(Intent data) {
        FaceuInfo faceuInfo = new FaceuInfo();
        if (faceHandler != null) {
            faceuInfo.setBlur_level(faceHandler.getBlue());
            faceuInfo.setColor_level(faceHandler.getColor());
            faceuInfo.setEye_enlarging(faceHandler.getEye());
            faceuInfo.setCheek_thinning(faceHandler.getThin());
            data.putExtra("intent_key_faceu", faceuInfo);
        }
    }

    public void onSwitchCameraBefore() {
        mFuNotifyPause = true;
    }

    /**
     * Frames resume only here, after the library has been told of the camera change. The effect
     * item's rotationAngle is 90 when isChangeCamera is true and 270 otherwise.
     */
    public void onSwitchCameraAfter(boolean isChangeCamera) {
        if (bInitedSuccessed) {
            faceunity.fuOnCameraChange();
        }
        mFrameId = 0;
        mFuNotifyPause = false;
        if (isSupportFace()) {
            faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_EFFECT_INDEX], "isAndroid", 1.0);
            faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_EFFECT_INDEX], "rotationAngle", isChangeCamera ? 90 : 270);
        }
    }

    private boolean isSupportFace() {
        return faceHandler != null && faceHandler.isbSupportFace();
    }

    /**
     * Resuming restarts frame numbering at 0, as after a camera switch.
     */
    public void setFuNotifyPause(boolean pause) {
        mFuNotifyPause = pause;
        if (!pause) {
            mFrameId = 0;
        }
    }

    /**
     * With face support the whole native state is torn down, so onInitFaceunity must run again
     * before effects return.
     */
    public void onPause() {
        mFuNotifyPause = true;
        if (isSupportFace()) {
            mFrameId = 0;
            recycle();
        }
    }

    /**
     * faceHandler is cleared before recycle(), so isSupportFace() is false there and that call
     * only resets bInitedSuccessed and quits the worker thread.
     */
    public void onDestory() {
        if (isSupportFace()) {
            mFuNotifyPause = true;
        }
        if (faceHandler != null) {
            faceHandler.onFinishView();
            faceHandler = null;
        }
        mCameraData = null;
        recycle();
    }

    /**
     * bInitedSuccessed is cleared first so frames stop using items that are about to be destroyed.
     * Native teardown runs only with face support, but the worker looper is always quit.
     */
    public void recycle() {
        bInitedSuccessed = false;
        if (isSupportFace()) {
            releaseAllAiModel();
            // Each live handle is destroyed and then every slot is zeroed, so no later frame
            // passes a freed handle.
            for (int item : mItemsArray) {
                if (item > 0) {
                    faceunity.fuDestroyItem(item);
                }
            }
            Arrays.fill(mItemsArray, 0);
            faceunity.fuDestroyAllItems();
            faceunity.fuDone();
            faceunity.fuOnDeviceLost();
        }
        if (mFuItemHandler != null) {
            mFuItemHandler.getLooper().quit();
        }
    }

    /**
     * With face support both recorder callbacks point at this object. Otherwise both are cleared,
     * so frames never reach it.
     */
    public void registerCallBack() {
        if (isSupportFace()) {
            RecorderCore.setPreviewCallBack(this);
            RecorderCore.setTextureCallBack(this);
        } else {
            unRegister();
        }
    }

    public void unRegister() {
        RecorderCore.setPreviewCallBack(null);
        RecorderCore.setTextureCallBack(null);
    }

    public boolean isEnabledBeautify() {
        return enableBeautify;
    }

    /**
     * The UI is told only when the value really changes and faces are supported.
     */
    public void enableBeautify(boolean enabledBeautify) {
        if (enableBeautify != enabledBeautify) {
            this.enableBeautify = enabledBeautify;
            if (isSupportFace()) {
                faceHandler.enableBeauty(this.enableBeautify);
            }
        }
    }

    public void setOrientation(int nOrientation) {
        faceHandler.setOrientation(nOrientation);
    }


    /**
     * 返回 faceunity 默认旋转模式 (0~3，每档 90 度)
     */
    private int calculateRotationMode() {
        if (mExternalInputType == EXTERNAL_INPUT_TYPE_IMAGE) {
            return 0;
        } else if (mExternalInputType == EXTERNAL_INPUT_TYPE_VIDEO) {
            // For external video input only the input orientation counts: 90 maps to 3, 270 to 1,
            // anything else to 0.
            switch (mInputOrientation) {
                case 90:
                    return 3;
                case 270:
                    return 1;
                default:
                    return 0;
            }
        }
        int rotation;
        if (mInputOrientation == 270) {
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = mDeviceOrientation / 90;
            } else {
                if (mDeviceOrientation == 180) {
                    rotation = 0;
                } else if (mDeviceOrientation == 0) {
                    rotation = 2;
                } else {
                    rotation = mDeviceOrientation / 90;
                }
            }
        } else if (mInputOrientation == 90) {
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (mDeviceOrientation == 90) {
                    rotation = 3;
                } else if (mDeviceOrientation == 270) {
                    rotation = 1;
                } else {
                    rotation = mDeviceOrientation / 90;
                }
            } else {
                if (mDeviceOrientation == 0) {
                    rotation = 2;
                } else if (mDeviceOrientation == 90) {
                    rotation = 3;
                } else if (mDeviceOrientation == 180) {
                    rotation = 0;
                } else {
                    rotation = 1;
                }
            }
        } else {
            rotation = 0;
        }

        return rotation;
    }

    /**
     * The new input orientation is stored at once, but the rotation mode is recomputed on the
     * drawing thread when the queue is next drained.
     */
    public void setVideoParams(int mode, boolean isVideo3DOrFrameSeq) {
        mInputOrientation = mode;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int rotationMode = calculateRotationMode();
                faceunity.fuSetDefaultRotationMode(rotationMode);
                mRotationMode = rotationMode;
            }
        });
    }

    /**
     * Values of 0 or less are ignored. The native call is queued, and before init the queue is
     * null so only the stored value survives for onInitFaceunity.
     */
    public void setMaxFaces(final int maxFaces) {
        if (maxFaces <= 0) {
            return;
        }
        this.mMaxFaces = maxFaces;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d(TAG, "setMaxFaces() called with: maxFaces = [" + maxFaces + "]");
                faceunity.fuSetMaxFaces(maxFaces);
            }
        });
    }


    /**
     * Same rule as setMaxFaces. The value stored before init is queued again by onSurfaceCreated.
     */
    public void setMaxHumans(final int maxHumans) {
        if (maxHumans <= 0) {
            return;
        }
        this.mMaxHumans = maxHumans;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d(TAG, "setMaxHumans() called with: maxHumans = [" + maxHumans + "]");
                faceunity.fuHumanProcessorSetMaxHumans(maxHumans);
            }
        });
    }


    /**
     * Runnables run in insertion order on the drawing thread during prepareDrawFrame. The
     * synchronized list lets the worker add while the drawing thread removes.
     */
    public void queueEvent(Runnable r) {
        if (mEventQueue == null) {
            return;
        }
        mEventQueue.add(r);
    }

    //释放哪个就传哪个type，或者直接releaseAllAiModel
    private void releaseAiModel(int aiType) {
        // Releases the type only if fuIsAIModelLoaded returns 1, so unloaded types are skipped.
        if (faceunity.fuIsAIModelLoaded(aiType) == 1) {
            faceunity.fuReleaseAIModel(aiType);
        }
    }


    /**
     * Walks a fixed set of model types, including 1024, the type loaded in onInitFaceunity.
     */
    private void releaseAllAiModel() {
        releaseAiModel(2);
        releaseAiModel(4);
        releaseAiModel(8);
        releaseAiModel(32768);
        releaseAiModel(1024);

    }


}
