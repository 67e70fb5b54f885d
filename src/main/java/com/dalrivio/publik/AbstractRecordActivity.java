package com.dalrivio.publik;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrivio.lite.ExportEndListener;
import com.dalrivio.publik.utils.AppConfiguration;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ExportUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.vecore.Music;
import com.vecore.VirtualVideo;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.listener.ExportListener;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.VideoConfig;

import java.util.List;

/**
 * Base of the camera screens: camera and microphone permissions, the shutter-like "gate" over the
 * preview while the camera opens and closes, aspect ratios, merging recorded segments and saving
 * to the gallery.
 */
public abstract class AbstractRecordActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 0x301;
    private static final int REQUEST_AUDIO = 0x302;
    private static final long GATE_DURATION = 300;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The camera preview has opened (the gate animation ran). */
    protected boolean mCameraPrepared = false;
    /** The recorder has been prepared with the current settings. */
    protected boolean mRecordPrepared = false;
    /** The camera permission is granted. */
    protected boolean permissionGranted = false;
    /** The closing gate animation runs. */
    protected boolean isCloseing = false;
    private Runnable mAfterAudioPermission;
    private Dialog mCameraFailedDialog;

    /** Camera (and microphone) permission granted: prepare the camera. */
    public abstract void onCameraPermissionGranted();

    /** Switch the aspect type (see {@link #getAsp(int)}). */
    public abstract void switchAsp(int type);

    public abstract void setRecordSpeed(double speed);

    /** Longest recording in ms, 0 for no limit. */
    public abstract void setRecordVideoMaxTime(int videoMaxTime);

    public abstract void checkFlashMode();

    public abstract void onFlashModeClick();

    public abstract void onSwitchCameraButtonClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the camera and microphone; onCameraPermissionGranted follows once the camera is
     * allowed.
     */
    protected void checkPermission() {
        if (granted(Manifest.permission.CAMERA) && granted(Manifest.permission.RECORD_AUDIO)) {
            permissionGranted = true;
            onCameraPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA);
        }
    }

    /**
     * Runs the action once the microphone is allowed.
     */
    protected void checkAudioPermission(Runnable action) {
        if (granted(Manifest.permission.RECORD_AUDIO)) {
            action.run();
        } else {
            mAfterAudioPermission = action;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (granted(Manifest.permission.CAMERA)) {
                permissionGranted = true;
                onCameraPermissionGranted();
            } else {
                onToast(R.string.vepub_camera_permission_denied);
                finish();
            }
        } else if (requestCode == REQUEST_AUDIO) {
            Runnable action = mAfterAudioPermission;
            mAfterAudioPermission = null;
            if (granted(Manifest.permission.RECORD_AUDIO)) {
                if (action != null) {
                    action.run();
                }
            } else {
                onToast(R.string.vepub_audio_permission_denied);
            }
        }
    }

    /**
     * Width / height of an aspect type: 0 1:1, 1 3:4, 2 9:16, 3 16:9, 4 the screen's.
     */
    protected double getAsp(int type) {
        return AppConfiguration.getAsp(type);
    }

    /**
     * Lets the user pick the aspect ratio; switchAsp follows.
     */
    protected void selectRecordAsp() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.vepub_record_ratio)
                .setItems(getResources().getStringArray(R.array.vepub_record_ratio_items), (dialog, which) -> switchAsp(which))
                .show();
    }

    /**
     * A still picture of the camera. The recorder engine takes it; without a running camera the
     * failure is shown.
     */
    protected void onShot(int aspType, boolean saveToAlbum) {
        SysAlertDialog.showAutoHideDialog(this, 0, R.string.vepub_camera_not_ready, 0);
    }

    /** A recording length as 00:00:00. */
    protected String stringForTime(int ms) {
        return DateTimeUtils.stringForMillisecondTime(ms, false, false);
    }

    /**
     * Adds the video to the gallery.
     *
     * @return the path of the saved video
     */
    protected String doSaveAlbum(String path) {
        ExportUtils.insertToAlbumP(this, path, 0, 0, 0, null, 0);
        return path;
    }

    /**
     * Merges the recorded segments (with the music, if any) into outPath.
     */
    protected void fast(List<MediaObject> segments, List<Music> musics, String outPath, final ExportEndListener listener) {
        final VirtualVideo video = new VirtualVideo();
        for (MediaObject media : segments) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(media);
            video.addScene(scene);
        }
        if (musics != null) {
            for (Music music : musics) {
                try {
                    video.addMusic(music);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                    video.release();
                    int failed = VirtualVideo.RESULT_SUCCESS - 1;
                    onToast(getString(R.string.vepub_save_failed, failed));
                    if (listener != null) {
                        listener.onEnd(failed);
                    }
                    return;
                }
            }
        }
        final Dialog loading = SysAlertDialog.showLoadingDialog(this, R.string.vepub_saving);
        video.export(this, outPath, new VideoConfig(), new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return isRunning;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                SysAlertDialog.cancelLoadingDialog();
                video.release();
                if (result < VirtualVideo.RESULT_SUCCESS) {
                    onToast(getString(R.string.vepub_save_failed, result));
                }
                if (listener != null) {
                    listener.onEnd(result);
                }
            }
        });
    }

    /**
     * The camera could not be opened: tell the user (closed again when the camera opens).
     */
    protected void onCameraPermissionFailed() {
        closeCameraFailedDialog();
        mCameraFailedDialog = SysAlertDialog.createAlertDialog(this, null, getString(R.string.vepub_camera_failed),
                null, null, getString(R.string.sure), null, true, null);
        mCameraFailedDialog.show();
    }

    protected void closeCameraFailedDialog() {
        if (mCameraFailedDialog != null && mCameraFailedDialog.isShowing()) {
            mCameraFailedDialog.dismiss();
        }
        mCameraFailedDialog = null;
    }

    /**
     * Opens the gate: the top half slides up and the bottom half down, uncovering the preview.
     */
    protected void startOpenCamGateImp(ImageView top, ImageView bottom, Animation.AnimationListener listener) {
        gate(top, bottom, false, listener);
    }

    /**
     * Closes the gate over the preview; the listener's onAnimationEnd finishes the screen.
     */
    protected void finishCamGateImp(ImageView top, ImageView bottom, Animation.AnimationListener listener) {
        isCloseing = true;
        gate(top, bottom, true, listener);
    }

    private void gate(ImageView top, ImageView bottom, boolean close, Animation.AnimationListener listener) {
        if (top == null || bottom == null) {
            if (listener != null) {
                listener.onAnimationStart(null);
                listener.onAnimationEnd(null);
            }
            return;
        }
        float from = close ? -1f : 0f;
        float to = close ? 0f : -1f;
        Animation topAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        Animation bottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -from, Animation.RELATIVE_TO_SELF, -to);
        topAnim.setDuration(GATE_DURATION);
        bottomAnim.setDuration(GATE_DURATION);
        topAnim.setFillAfter(true);
        bottomAnim.setFillAfter(true);
        if (listener != null) {
            bottomAnim.setAnimationListener(listener);
        }
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        top.startAnimation(topAnim);
        bottom.startAnimation(bottomAnim);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        closeCameraFailedDialog();
        super.onDestroy();
    }
}
