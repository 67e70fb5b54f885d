/*
 * Reverses the first clip of a Scene. reverseVideo asks which audio handling to use, exports a
 * reversed temporary mp4 through ExportUtils behind a cancellable progress dialog, and builds a
 * new Scene around that file. Successful output paths are kept in a static map keyed by
 * source-path hash and audio type, so a repeat reversal with the same choice reuses the file while
 * it still exists. The callback receives the new Scene, or null on dismissal, failed export or
 * InvalidArgumentException.
 */
package com.dalrivio.publik.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.WindowManager;

import com.vecore.VirtualVideo;
import com.vecore.base.http.MD5;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.listener.ExportListener;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.VideoConfig;
import com.vecore.utils.ExportUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.model.VideoObjectPack;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.HashMap;

/**
 * 反转视频的处理类，主要用于配置反转参数和保存之前成功的反转文件,
 */
public class ReverseHandler {
    private static final String TAG = "ReverseHandler";
    private Activity mActivity;
    /**
     * Static, so the cache outlives any single handler. Nothing here removes entries; a stale path
     * is caught by the file-existence check before reuse.
     */
    private static HashMap<String, String> mMap = new HashMap<>();

    public ReverseHandler(Activity activity) {
        this.mActivity = activity;
    }

    public interface IReverseDialogCallback {
        void onAudioType(int type);

        void onCancel();
    }

    public static void showReverseDialog(Context context, final IReverseDialogCallback callback) {
        // Menu positions are remapped, not passed through: 0 gives type 1, 1 gives 0, 2 gives 2,
        // and any other position keeps the default 0.
        Dialog dialog = SysAlertDialog.showListviewAlertMenu(context, "", context.getResources().getStringArray(R.array.vepub_reverse_menu), (dialogInterface, which) -> {
            int type = 0;
            if (which == 0) {
                type = 1;
            }else if (which == 1) {
                type = 0;
            }else if (which == 2) {
                type = 2;
            }
            if (callback != null) {
                callback.onAudioType(type);
            }
        });
        dialog.setCancelable(true);
        // A back press or outside touch cancels the dialog and calls onCancel, which reverseVideo
        // turns into a null result.
        dialog.setOnCancelListener((dialog1) -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public interface IReverseCallback {
        void onResult(Scene result);
    }

    public void reverseVideo(final Scene sceneSrc, final IReverseCallback callback) {
        showReverseDialog(mActivity, new IReverseDialogCallback() {
            @Override
            public void onAudioType(int type) {
                reverseVideoImp(sceneSrc, type, callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    private void reverseVideoImp(final Scene sceneSrc, int audioType, final IReverseCallback callback) {
        // Only the first media of the scene is reversed, and an empty media list throws here.
        MediaObject sourceMedia = sceneSrc.getAllMedia().get(0);
        final String srcSourcePath = sourceMedia.getMediaPath();
        // The audio type is appended as text, so each choice caches its own file for the same
        // source; for example, the hash followed by 2.
        final String key = MD5.getMD5(srcSourcePath) + audioType;
        String tempPath = mMap.get(key);
        // On a cache hit the export is skipped and the scene is built straight from the earlier
        // file.
        if (FileUtils.isExist(tempPath)) {
            onResult(tempPath, sourceMedia, sceneSrc, callback);
            return;
        }

        final String outputPath = PathUtils.getTempFileNameForSdcard("reverse", "mp4");

        //获取视频参数
        VideoConfig config = new VideoConfig();
        // The filled config is what reverseExport receives as the export parameters.
        VirtualVideo.getMediaInfo(srcSourcePath, config, true);

        ExportUtils.reverseExport(mActivity.getApplicationContext(), srcSourcePath, outputPath, config, audioType,
                new ExportListener() {
                    private HorizontalProgressDialog horiProgressSave = null;
                    // Set only after the user confirms in the cancel dialog.
                    private boolean cancelSave = false;

                    @Override
                    public void onExportStart() {
                        if (horiProgressSave == null) {
                            // Created lazily so repeated start callbacks share one dialog. Its
                            // dismiss listener clears the field, so later callbacks skip it.
                            horiProgressSave = SysAlertDialog
                                    .showHoriProgressDialog(mActivity, mActivity.getString(R.string.reversing), false, true,
                                            dialog -> horiProgressSave = null);
                            horiProgressSave.setCanceledOnTouchOutside(false);// 设置点击屏幕不可取消
                            horiProgressSave
                                    .setOnCancelClickListener(() -> SysAlertDialog
                                            .showAlertDialog(mActivity, "", mActivity.getString(R.string.reverse_cancel), mActivity.getString(R.string.no), null, mActivity.getString(R.string.yes),
                                                    (dialog, which) -> {
                                                        if (horiProgressSave != null) {
                                                            horiProgressSave.dismiss();
                                                        }
                                                        cancelSave = true;
                                                    }));
                        }

                        // Keeps the screen on during the export; onExportEnd clears the flag
                        // whatever the result.
                        mActivity.getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    @Override
                    public boolean onExporting(int current, int max) {
                        if (horiProgressSave != null) {
                            horiProgressSave.setProgress(current);
                            horiProgressSave.setMax(max);
                        }
                        // Returns false once cancellation is confirmed, which is how this listener
                        // signals cancellation to the exporter.
                        return !cancelSave;
                    }

                    @Override
                    public void onExportEnd(int result, int abilityResult,
                                            String resultInfo) {
                        mActivity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        if (horiProgressSave != null) {
                            horiProgressSave.dismiss();
                            horiProgressSave = null;
                        }

                        // Any result at or above RESULT_SUCCESS counts as success, and only then
                        // is the path cached, so failed exports are never reused.
                        if (result >= VirtualVideo.RESULT_SUCCESS) {
                            mMap.put(key, outputPath);

                            onResult(outputPath, sourceMedia, sceneSrc, callback);
                        } else {
                            if (callback != null) {
                                callback.onResult(null);
                            }

                        }
                    }

                });
    }

    /**
     * Requires the source media tag to be a VideoOb. The new pack range runs from rStart across
     * the new clip's trim end; for example, rStart 3 and trim end 4 give 3 to 7.
     */
    private void onResult(String outputPath, MediaObject sourceMedia, Scene sceneSrc, IReverseCallback callback) {
        Scene scene = VirtualVideo.createScene();
        try {
            MediaObject mediaObject = scene.addMedia(outputPath);
            copyMediaParam(mediaObject, sourceMedia);
            VideoOb videoOb = (VideoOb) sourceMedia.getTag();
            VideoOb newVideoOb = new VideoOb(videoOb);
            VideoObjectPack videoObjectPack = new VideoObjectPack(sourceMedia, true, videoOb.rStart, videoOb.rStart + mediaObject.getTrimEnd());
            newVideoOb.setVideoObjectPack(videoObjectPack);

            mediaObject.setTag(newVideoOb);
            scene.setTransition(sceneSrc.getTransition());
            if (callback != null) {
                callback.onResult(scene);
            }
        } catch (InvalidArgumentException e) {
            // If addMedia rejects the path, the caller still receives a null result rather than no
            // callback.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    public static void copyMediaParam(MediaObject mediaObjectDst, MediaObject mediaObjectsSource) {
        int mediaObjectDstWidth = mediaObjectDst.getWidth();
        int mediaObjectDstHeight = mediaObjectDst.getHeight();
        int mediaObjectSourceWidth = mediaObjectsSource.getWidth();
        int mediaObjectSourceHeight = mediaObjectsSource.getHeight();

        int angle = mediaObjectsSource.getAngle();
        int showAngle = mediaObjectsSource.getShowAngle();
        RectF clipRectF = mediaObjectsSource.getClipRectF();
        RectF showRectF = mediaObjectsSource.getShowRectF();

        // An all-zero clip rectangle is taken to mean the whole source frame.
        if (clipRectF.left == 0 & clipRectF.right == 0
                & clipRectF.top == 0 & clipRectF.bottom == 0) {
            clipRectF.right = mediaObjectSourceWidth;
            clipRectF.bottom = mediaObjectSourceHeight;
        }
        RectF clipRectFDst = new RectF();
        // Each edge is scaled from source size to destination size and rounded up. For example,
        // left 100 with widths 1920 and 1280 gives 100 * 1280 / 1920 = 66.7, stored as 67.
        clipRectFDst.left = (int) Math
                .ceil(clipRectF.left * mediaObjectDstWidth
                        / mediaObjectSourceWidth);
        clipRectFDst.right = (int) Math
                .ceil(clipRectF.right * mediaObjectDstWidth
                        / mediaObjectSourceWidth);
        clipRectFDst.top = (int) Math
                .ceil(clipRectF.top * mediaObjectDstHeight
                        / mediaObjectSourceHeight);
        clipRectFDst.bottom = (int) Math
                .ceil(clipRectF.bottom * mediaObjectDstHeight
                        / mediaObjectSourceHeight);

        mediaObjectDst.setAngle(angle);
        mediaObjectDst.setShowAngle(showAngle);
        mediaObjectDst.setAudioMute(mediaObjectsSource.isAudioMute());
        mediaObjectDst.setMixFactor(mediaObjectsSource.getMixFactor());
        mediaObjectDst.setSpeed(mediaObjectsSource.getSpeed());
        mediaObjectDst.setFlipType(mediaObjectsSource.getFlipType());
        mediaObjectDst.setShowRectF(showRectF);
        mediaObjectDst.setClipRectF(clipRectFDst);

        // A moment t into the source sits at duration minus t in the reversed file, so the kept
        // range is mirrored. Duration 10 with trim 2 to 5 gives start 10 - 5 = 5 and end 3 + 5 =
        // 8, capped at the reversed file's duration. If trim start is not below trim end, the
        // destination keeps its default range.
        if (mediaObjectsSource.getTrimStart() < mediaObjectsSource.getTrimEnd()) {
            float start = mediaObjectsSource.getIntrinsicDuration() - mediaObjectsSource.getTrimEnd();
            float end = Math.min(mediaObjectsSource.getTrimEnd() - mediaObjectsSource.getTrimStart()
                    + start,
                    mediaObjectDst.getIntrinsicDuration());
            mediaObjectDst.setTimeRange(start, end);
        }
    }

}
