/*
 * Runs a screen recording session. It turns saved settings and screen metrics into an encoder
 * config, picks where the output goes, and passes recorder callbacks on as local broadcasts and
 * floating-window updates. initConfig builds the config, and startRec hands that config to
 * RecSdkManager. startRec creates the first output, which is a pending media-store entry on API
 * 29+ and a file path otherwise; getClipPath adds one more output for each split segment. Every
 * output is added to mRecordingList and saved through SdkEntry until the session succeeds or
 * fails, which clears the list.
 */
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkConfig;
import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.api.SdkEntry;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.FileUtils;
import com.vecore.base.lib.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordHelper {
    private static final String TAG = "RecordHelper";
    private static RecordHelper mInstance;
    /**
     * Latest position reported by onGetRecordStatus; startRec resets it to 0.
     */
    private int duration;
    /**
     * True from startRec until the recorder begins, reports status, succeeds or fails, or until
     * the 10-second timeout message fires.
     */
    private boolean prepareRecording = false;
    /**
     * Minimum free space in MB in the work directory. Below this, startRec refuses to start and a
     * running recording is stopped.
     */
    private int MIN_SD_SIZE = 200;
    /**
     * How far the position must advance between free-space checks in onGetRecordStatus.
     */
    private final int HEART_BEAT = 5000;
    /**
     * Every output path or URI of the current session, in the order they were created.
     */
    private List<String> mRecordingList = new ArrayList();
    /**
     * Set in startRec. It is true on API 29+, where outputs are media-store URIs rather than file
     * paths.
     */
    private boolean enableUri;
    private final int DELAY_TIMEOUT = 1000 * 10;
    private static final int MSG_TIME_OUT = 20;
    /**
     * First output of the session, stored as a URI string or a file path depending on enableUri.
     */
    private String mPathOUri;
    /**
     * Handles only the timeout message, which clears the prepare flag when no recorder callback
     * arrived in time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME_OUT) {
                prepareRecording = false;
            }
        }
    };

    public static RecordHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RecordHelper();
        }
        return mInstance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Takes frame rate, bitrate and a short-edge size from the quality setting, then stretches the
     * long edge to match the aspect of the screen or clip. Example: HD quality, a 1080x2340
     * portrait screen and no clip give a proportion of 1080/2340 ≈ 0.46, which is below 1. The
     * height therefore becomes 720*2340/1080 = 1560 with a width of 720, before
     * Utils.fixOutputSize adjusts the size.
     */
    public RecSdkConfig initConfig(Context context, RectF clipRect) {
        RecSdkConfig config = new RecSdkConfig();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics screenSize = new DisplayMetrics();
        display.getRealMetrics(screenSize);

        // 清晰度
        int quality = SRConfig.getQuality();
        // 基准长宽值
        int mOutputWidth;
        int mOutputHeight;
        // Each quality level sets both sides to its short-edge base; the long edge is derived from
        // the proportion below.
        if (quality == SRConfig.QUALITY_FHD) {
            // 1920*1080 按短边 1080算
            mOutputWidth = 1080;
            mOutputHeight = 1080;
            config.setFrameRate(30);
            config.setVideoEncodingBitRate(8 * 1024 * 1000);
        } else if (quality == SRConfig.QUALITY_HD) {
            //1280*720  按短边720算
            mOutputWidth = 720;
            mOutputHeight = 720;
            config.setFrameRate(30);
            config.setVideoEncodingBitRate(6 * 1024 * 1000);
        } else {

            // 720*480 按短边480算
            mOutputWidth = 480;
            mOutputHeight = mOutputWidth;
            config.setFrameRate(24);
            config.setVideoEncodingBitRate(4 * 1024 * 1000);
        }
        // 输出方向
        int sr = SRConfig.getOrientationType();
        float widthScale;
        float heightScale;
        // The clipRect values are multiplied by screen pixels, so they are treated as fractions of
        // the screen.
        Boolean clipEnable = clipRect != null && !clipRect.isEmpty();
        float mCurProportion;
        if (clipEnable) {
            config.setClipRectF(clipRect);
            widthScale = clipRect.width();
            heightScale = clipRect.height();
            float rw = widthScale * screenSize.widthPixels;
            float rh = heightScale * screenSize.heightPixels;
            Log.e(TAG, "initConfig: " + rw + "*" + rh + " >" + ((float) screenSize.widthPixels / screenSize.heightPixels));
            // Only auto orientation uses the clipped area's proportion. A fixed orientation keeps
            // the full-screen proportion, and setupOutpuSize swaps the sides as needed.
            if (sr == SRConfig.ORIENTATION_AUTO) {
                mCurProportion = rw / rh;
            } else {
                mCurProportion = ((float) screenSize.widthPixels) / (screenSize.heightPixels + 0f);
            }
        } else {
            config.setClipRectF(null);
            mCurProportion = ((float) screenSize.widthPixels) / (screenSize.heightPixels + 0f);
        }
        LogUtil.e(TAG, "initConfig: " + screenSize + " >" + mCurProportion);
        // Stretches the long side: a proportion below 1 grows the height, and one of 1 or more
        // grows the width.
        if (mCurProportion < 1) {
            mOutputHeight = (int) (mOutputWidth / mCurProportion);
        } else {
            mOutputWidth = (int) (mOutputHeight * mCurProportion);
        }
        Size orgSize = new Size(mOutputWidth, mOutputHeight);
        Utils.fixOutputSize(orgSize, false);
        mOutputWidth = (int) orgSize.getWidth();
        mOutputHeight = (int) orgSize.getHeight();
        LogUtil.e(TAG, "initConfig: \u4fee\u6b63\u540e\u7684\u8f93\u51fasize\uff1a" + orgSize);

        if (clipEnable) {
            if (sr == SRConfig.ORIENTATION_AUTO) {
                config.setVideoSize(mOutputWidth, mOutputHeight);
            } else {
                setupOutpuSize(sr, mOutputWidth, mOutputHeight, config);
            }
        } else {
            // Without a clip, auto orientation follows the current display rotation, where 90 or
            // 270 degrees means landscape.
            if (sr == SRConfig.ORIENTATION_AUTO) {
                int rotation = display.getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    sr = SRConfig.ORIENTATION_LANDSCAPE;
                } else {
                    sr = SRConfig.ORIENTATION_PORTRAIT;
                }
            }
            setupOutpuSize(sr, mOutputWidth, mOutputHeight, config);
        }


        // 水印设置
        fixWatermark(context, Math.max(config.getVideoWidth(), config.getVideoHeight()), (float) config.getVideoWidth() / config.getVideoHeight(), config);

        // 音频来源
        config.setAudioSource(Utils.getCaptureAudioSource(SRConfig.getAudioSource()));
        config.setMute(SRConfig.isMuted());
        // The saved indices pick entries from the effect and noise-suppression lists. An index
        // outside a list makes get throw.
        int effectType = ValueUtils.getEffectList(context).get(SRConfig.getMusicFilterIndex()).getFilterType();
        config.setFilterType(com.srcore.api.MusicFilterType.valueOf(effectType));

        int nsLevel = ValueUtils.getNsList(context).get(SRConfig.getNsIndex()).getLevelValue();
        config.setNsLevel(nsLevel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android11以上 分段大小设为100000
            config.setSplitSize(100000);
        } else {
            //Android10及以下 分段大小设为3500
            config.setSplitSize(3500);
        }
        LogUtil.i(TAG, "initConfig: " + config);
        return config;
    }

    /**
     * Orders the two sides so that landscape has width ≥ height and portrait has height ≥ width.
     * For example, 1560 by 720 in portrait becomes 720 by 1560.
     */
    private void setupOutpuSize(int vType, int dstW, int dstH, RecSdkConfig config) {
        if (vType == SRConfig.ORIENTATION_LANDSCAPE) {
            if (dstW > dstH) {
                config.setVideoSize(dstW, dstH);
            } else {
                config.setVideoSize(dstH, dstW);
            }
        } else {
            if (dstW > dstH) {
                config.setVideoSize(dstH, dstW);
            } else {
                config.setVideoSize(dstW, dstH);
            }
        }
    }

    /**
     * Adds a watermark only when the setting is the default one. The bundled asset is copied to
     * the cache directory once, then decoded only to measure it for placement, and the bitmap is
     * recycled after its rect is computed.
     */
    private void fixWatermark(Context context, int maxWH, float mCurProportion, RecSdkConfig config) {
        // 水印设置
        int mark = SRConfig.getMark();
        if (mark != SRConfig.WATERMARK_DEFAULT) {
            return;
        }
        final File waterMark = new File(context.getCacheDir(), "watermark.png");
        String waterMarkPath = waterMark.getAbsolutePath();
        if (!waterMark.exists()) {
            CoreUtils.assetRes2File(context.getAssets(), "watermark.png", waterMarkPath);
        }
        if (FileUtils.isExist(waterMarkPath)) {
            try {
                Bitmap watermarkBitmap = BitmapFactory.decodeFile(waterMarkPath);
                config.setWatermark(waterMarkPath, fixWatermarkShowRectF(watermarkBitmap, maxWH, mCurProportion));
                watermarkBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a rect, in fractions of the video, that pins the watermark to the bottom-right
     * corner, scaled as if the video were 720 wide. Example: a 720x1560 video (ratio ≈ 0.46) and a
     * 200x100 bitmap give ch=1560 and cw=720, a display size of 200x100, x=520 and y=1460. The
     * result has left ≈ 0.722 and top ≈ 0.936, with right and bottom at 1.
     */
    private RectF fixWatermarkShowRectF(Bitmap mBitmap, int maxWH, float mCurProportion) {
        RectF showRectF = null;
        float cw, ch;
        //宽高比
        float mVideoProportion = mCurProportion;
        // Rebuilds the video's width and height from its long side and the ratio.
        if (mVideoProportion >= 1) {
            cw = maxWH;
            ch = cw / mVideoProportion;
        } else {
            ch = maxWH;
            cw = mVideoProportion * ch;
        }

        try {
            //以720宽度为基准缩放水印
            float baseLength = 720f;
            int displayWidth = (int) (mBitmap.getWidth() * cw / baseLength);
            // Keeps the bitmap's own aspect ratio for the height.
            int displayHeight = (int) (displayWidth / (mBitmap.getWidth() / (mBitmap.getHeight() + 0f)));

            int x = (int) (cw - displayWidth);
            int y = (int) (ch - displayHeight);
            float baseX = x / cw;
            float baseY = y / ch;
            showRectF = new RectF(baseX, baseY, 1f, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showRectF;
    }


    public boolean isPrepareRecording() {
        return prepareRecording;
    }


    /**
     * Free space in MB at the work directory set through PathUtils.
     */
    private long getAvailableSize() {
        return FileUtils.getAvailableMB(PathUtils.getWorkDir());
    }


    /**
     * Resets session state, arms the 10-second prepare timeout and creates the first output. It
     * stops early with code -13 if free space is below MIN_SD_SIZE. On API 29+ the output is a
     * pending media-store entry under SdkEntry's relative path, and its display name is kept as
     * the base for later segments.
     */
    public void startRec(final Context context, RecSdkConfig config) {
        duration = 0;
        prepareRecording = true;
        // Clears any leftover timeout from an earlier start before posting a new one.
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, DELAY_TIMEOUT);
        enableUri = Build.VERSION.SDK_INT >= 29;
        mRecordingList.clear();
        SdkEntry.saveVideoList(null);
        if (enableUri) {
            ContentValues values = ExportUtils.createContentValue(config.getVideoWidth(), config.getVideoHeight(), 0, context.getString(R.string.app_name), mBaseDisplayName = PathUtils.createVideoDisplayName());
            values.put(MediaStore.Video.Media.RELATIVE_PATH, SdkEntry.getRelativePath());
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            mPathOUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values).toString();
        } else {
            mPathOUri = PathUtils.getSavePath();
        }
        config.setVideoPath(mPathOUri);
        // Restarts segment numbering, so getSplitPath gives _1, _2 and so on for this session.
        mClipIndex = 0;
        long available = getAvailableSize();
        if (available < MIN_SD_SIZE) {
            if (enableUri) {
                // A media-store entry was already inserted, so it is removed before the failure is
                // reported.
                context.getContentResolver().delete(Uri.parse(mPathOUri), null, null);
            }
            onRecordFailedMsg(context, -13, "The remaining disk capacity " + available + "M,less than " + MIN_SD_SIZE + "M");
            return;
        }
        // Records the first output before the recorder starts, so the saved list includes it.
        refresh(mPathOUri);
        RecSdkManager.startRec(context, config, new RecSdkManager.RecSdkMessageListener() {
            // Position at the last free-space check, used to space the checks HEART_BEAT apart.
            private long lastCheckSDTime = 0;

            private void onClear() {
                mRecordingList.clear();
                SdkEntry.saveVideoList(null);
            }


            // Adds each finished file to the album and clears the session list. It then resets the
            // floating window, switching it back if it is showing, and sends two broadcasts that
            // carry the result list.
            @Override
            public void onRecordSuccess(ArrayList<String> resList) {
                Log.i(TAG, "onRecordSuccess: " + resList);
                int size = resList.size();
                for (int i = 0; i < size; i++) {
                    Utils.insert2Album(context, resList.get(i));
                }
                onClear();
                mHandler.removeMessages(MSG_TIME_OUT);
                prepareRecording = false;
                Intent intent = new Intent("action_record_end");
                intent.putStringArrayListExtra("intent_extra_end", resList);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                FloatWindowUtils.getInstance().setProgress(0);
                FloatWindowUtils.getInstance().setRecording(false);
                if (FloatWindowUtils.getInstance().isFloatWindowShowing()) {
                    FloatWindowUtils.getInstance().swtichButtonWindow();
                }
                Intent completeIntent = new Intent("action_sr_record_success");
                completeIntent.putStringArrayListExtra("param_sr_path", resList);
                LocalBroadcastManager.getInstance(context).sendBroadcast(completeIntent);
            }

            @Override
            public void onRecordFailed(int nResult, String strMessage) {
                mHandler.removeMessages(MSG_TIME_OUT);
                onClear();
                Log.e(TAG, "onRecordFailed: " + nResult + " >" + strMessage);
                onRecordFailedMsg(context, nResult, strMessage);
            }

            @Override
            public void onRecordBegin() {
                // Any status callback from the recorder cancels the prepare timeout.
                mHandler.removeMessages(MSG_TIME_OUT);
                prepareRecording = false;
                FloatWindowUtils.getInstance().setRecording(true);
                Intent intent = new Intent("action_record_begin");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onGetRecordStatus(int nPosition) {
                mHandler.removeMessages(MSG_TIME_OUT);
                prepareRecording = false;
                duration = nPosition;
                FloatWindowUtils.getInstance().setProgress(nPosition);
                Intent intent = new Intent("action_record_status");
                intent.putExtra("intent_extra_progress", nPosition);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Example: starting from 0, the first check runs once the position passes 5000,
                // and each later check runs once it is more than 5000 past the previous one.
                if (nPosition - lastCheckSDTime > HEART_BEAT) {
                    checkSDFree();
                    lastCheckSDTime = nPosition;
                }

            }

            // Called by the recorder for each new segment. Both branches name the segment from the
            // base name plus the next clip index, in the same folder or relative path as the first
            // output.
            @Override
            public String getClipPath() {
                String path;
                if (enableUri) {
                    path = getSplitPath(context, enableUri, mBaseDisplayName, SdkEntry.getRelativePath());
                } else {
                    File file = new File(mPathOUri);
                    path = getSplitPath(context, enableUri, file.getName(), file.getParent());
                }
                refresh(path);
                return path;
            }

            // Stops the recording through SdkEntry when free space falls below MIN_SD_SIZE.
            private void checkSDFree() {
                long available = getAvailableSize();
                if (available < MIN_SD_SIZE) {
                    Log.e(TAG, "checkSDFree: The remaining disk capacity " + available + "M,less than " + MIN_SD_SIZE + "M, the recording will be stopped forcibly");
                    SdkEntry.stopRecord(context);
                }
            }
        });
    }

    /**
     * Adds the new output to the list and saves the whole list through SdkEntry.
     */
    private void refresh(String tmp) {
        mRecordingList.add(tmp);
        SdkEntry.saveVideoList(mRecordingList);
    }

    /**
     * Clears the prepare flag, resets the floating window, shows a toast for code -5, and
     * broadcasts the code and message.
     */
    private void onRecordFailedMsg(Context context, int nResult, String strMessage) {
        prepareRecording = false;
        FloatWindowUtils.getInstance().setProgress(0);
        FloatWindowUtils.getInstance().setRecording(false);
        if (nResult == -5) {
            Toast.makeText(context, context.getString(R.string.sr_auth_activity), Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent("action_record_failed");
        intent.putExtra("intent_extra_failed_code", nResult);
        intent.putExtra("intent_extra_failed_msg", strMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * Number of segments handed out this session. startRec resets it, and getSplitPath increases
     * it before building each name.
     */
    private int mClipIndex = 0;
    /**
     * Display name of the first media-store entry, set only on the API 29+ path.
     */
    private String mBaseDisplayName;

    /**
     * Increments the clip counter first, so the first split is numbered 1. On API 29+ it inserts a
     * pending media-store entry with zero sizes; otherwise it only builds a file path.
     */
    private String getSplitPath(Context context, boolean enableUri, String baseDisplayName, String basePath) {
        ++mClipIndex;
        if (enableUri) {
            ContentValues values = ExportUtils.createContentValue(0, 0, 0, context.getString(R.string.app_name), getSplitDisplayName(baseDisplayName, mClipIndex));
            values.put(MediaStore.Video.Media.RELATIVE_PATH, basePath);
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values).toString();
        }
        File file = new File(basePath, getSplitDisplayName(baseDisplayName, mClipIndex));
        return file.getAbsolutePath();
    }

    /**
     * Inserts _index before the first dot, so "Video_X.mp4" with index 2 becomes "Video_X_2.mp4".
     * A name without a dot gets "_index.mp4" appended.
     */
    private String getSplitDisplayName(String displayName, int clipIndex) {
        if (displayName.contains(".")) {
            int lastIndex = displayName.indexOf(".");
            return displayName.substring(0, lastIndex) + "_" + clipIndex + displayName.substring(lastIndex);
        } else {
            return displayName + "_" + clipIndex + ".mp4";
        }
    }
}
