/*
 * Plays the audio of one media item passed in the intent, lets the user trim a time range on a
 * seek bar, and exports only that range as an audio file. onCreate finds the views, then init
 * builds the player; once the player reports it is prepared, onPrepared fills the thumbnail strip
 * and sets the seek bar range. Seek-bar drags seek the player and refresh the duration label. The
 * export button checks for an audio track before handing off to the base class. onExport and its
 * listener share the output target fields, which are either a MediaStore row or a plain file.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vecore.Music;
import com.vecore.PlayerControl;
import com.vecore.VirtualAudio;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.ExtButton;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.listener.ExportListener;
import com.vecore.models.AudioConfig;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.dalrivio.publik.utils.ExportUtils;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

/**
 * 提取音频页
 */
public class ExtractSoundActivity extends BaseExportActivity {
    private VirtualVideoView mVirtualVideoView;
    private ImageView mIvVideoPlayState;
    private VideoThumbNailAlterView mThumbNailView;//视频缩略图
    private TrimRangeSeekbarPlus mRangeSeekBar; //视频裁剪容器
    private TextView mTvDuration, mTvRemainDuration;
    private Music mMusic;
    /**
     * Last position in ms that seekTo actually sent to the player; it is used to drop seeks that
     * land too close together.
     */
    private long mLastProgress = 0;
    /**
     * Shared by the player view and the state icon, so tapping either one toggles between playing
     * and paused.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVirtualVideoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };

    /**
     * Spinner shown while a cancelled export winds down; it is cleared by the user cancelling it
     * or by onExportEnd.
     */
    private Dialog mCancelLoading;//取消加载框
    private final int CANCEL_EXPORT = 233;
    /**
     * Runs on the main looper, so the dialog work below is safe to start from the export cancel
     * button. A CANCEL_EXPORT message shows a spinner that cannot be dismissed, and the spinner
     * becomes cancelable after 5000 ms if it is still showing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CANCEL_EXPORT) {
                mCancelLoading = SysAlertDialog.showLoadingDialog(ExtractSoundActivity.this,
                        R.string.veliteuisdk_canceling, false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mCancelLoading = null;
                            }
                        });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelLoading != null)
                            mCancelLoading.setCancelable(true);
                    }
                }, 5000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "ExtractSoundActivity";

        // Checked before any layout is set; on failure the activity finishes with the player never
        // built, which is why onDestroy null-checks its fields.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.veliteuisdk_activity_extract_sound);
        // A single MediaObject is read under this key; without it there is nothing to extract, so
        // the activity closes.
        MediaObject mMedia = getIntent().getParcelableExtra("extra_media_list");
        if (mMedia == null) {
            finish();
            return;
        }
        // Every later step (playback scene, thumbnails, audio check, export) reads the media
        // through this Music's path.
        mMusic = VirtualVideo.createMusic(mMedia.getMediaPath());
        mThumbNailView = $(R.id.split_videoview);
        mRangeSeekBar = findViewById(R.id.m_extRangeSeekBar);
        mTvDuration = findViewById(R.id.tvInterceptBehindTime);
        mTvRemainDuration = findViewById(R.id.tvRemainDuration);
        // initView must run before init, because the player callbacks call pause(), which uses the
        // state icon that initView looks up.
        initView();
        init();
        mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        mRangeSeekBar.setMoveMode(true);
        mRangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            // 0: 未按下, 1: 起点滑块, 2: 终点滑块, 3: 进度
            private int m_nCurrentThumbPressed;

            @Override
            public boolean beginTouch(int pressedThumb) {
                m_nCurrentThumbPressed = pressedThumb;
                switch (pressedThumb) {
                    case 0:
                        return false;
                    default:
                        if (mVirtualVideoView.isPlaying()) {
                            pause();
                            if (m_nCurrentThumbPressed == 3) {
                                return false;
                            }
                        }
                        return true;
                }
            }

            @Override
            public void rangeSeekBarValuesChanged(long minValue, long maxValue, long currentValue) {

                switch (m_nCurrentThumbPressed) {
                    case 1:
                        seekTo(minValue);
                        prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 3:
                        seekTo(currentValue);
                        break;
                    case 2:
                        seekTo(maxValue);
                        prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                        break;
                    default:
                        break;
                }
                m_nCurrentThumbPressed = 0;
            }

            @Override
            public void rangeSeekBarValuesChanging(long setValue) {
                switch (m_nCurrentThumbPressed) {
                    case 1:
                    case 2: {
                        seekTo((int) setValue);
                        long minValue = mRangeSeekBar.getSelectedMinValue();
                        long maxValue = mRangeSeekBar.getSelectedMaxValue();
                        onTrimText(minValue, maxValue);
                        break;
                    }
                    case 3:
                        seekTo((int) setValue);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    //视频拖动prepare
    private void prepareMedia(long minValue, long maxValue) {
        onTrimText(minValue, maxValue);
    }

    //视频拖动seek
    private void seekTo(long value) {
        int ms = (int) value;
        if (ms >= 500 && Math.abs(mLastProgress - ms) <= 150) return;
        mVirtualVideoView.seekTo(Utils.ms2s(ms));
        mLastProgress = ms;
    }

    //视频拖动 初始化进度条数据
    private void onPrepared() {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mMusic.getMusicPath());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        virtualVideo.addScene(scene);
        float mRatio = ((float) mVirtualVideoView.getVideoWidth()) / mVirtualVideoView.getVideoHeight();
        mThumbNailView.setVirtualVideo(mRatio, virtualVideo);
        mThumbNailView.setStartThumb();
        int duration = Utils.s2ms(mVirtualVideoView.getDuration());
        mRangeSeekBar.setDuration(duration);
        mRangeSeekBar.setSeekBarRangeValues(0, duration);
        mRangeSeekBar.setProgress(0);
        mTvDuration.setText(getTime(duration));
        mTvRemainDuration.setText(getTime(duration));
    }

    //截取时间变化
    private void onTrimText(long minValue, long maxValue) {
        // A negative span is clamped to 0 so the label never shows a negative length.
        int temDurationS = (int) Math.max(0L, maxValue - minValue);
        mTvRemainDuration.setText(getTime(temDurationS));
    }

    /**
     * Position saved in onPause, in the unit that getCurrentPosition returns and seekTo takes; -1
     * means nothing is saved.
     */
    private float lastProgress = -1;
    /**
     * Kept so that onDestroy can release the model that was built into the player view.
     */
    private VirtualVideo mVirtualVideo;

    private void init() {
        mVirtualVideoView = $(R.id.mPlayer);
        mVirtualVideoView.setOnClickListener(mOnClickListener);
        // onGetCurrentPosition and onPlayerCompletion both keep playback inside the selected range
        // by rewinding to its start and pausing.
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Closes any loading dialog, then fills the thumbnails and seek bar now that the
                // duration is known.
                SysAlertDialog.cancelLoadingDialog();
                ExtractSoundActivity.this.onPrepared();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "mute-onPlayerError: " + what + "..." + extra);
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                Log.i(TAG, "onPlayerCompletion:  ->" + mVirtualVideoView.getDuration());
                // When the media ends, the progress and the player are rewound to the selection
                // start, not to 0.
                int startTimeMs = (int) mRangeSeekBar.getSelectedMinValue();
                mRangeSeekBar.setProgress(startTimeMs);
                mVirtualVideoView.seekTo(Utils.ms2s(startTimeMs));
                pause();
            }

            @Override
            public void onGetCurrentPosition(float v) {
                // Converts the reported seconds to ms for the seek bar. For example, with a
                // selection of 1000 to 4000 ms, a report of 4.02 s gives 4020, which is at least
                // 4000, so playback pauses and jumps back to 1.0 s.
                int progress = Utils.s2ms(v);
                mRangeSeekBar.setProgress(progress);
                if (progress >= mRangeSeekBar.getSelectedMaxValue()) {
                    pause();
                    int startTimeMs = (int) mRangeSeekBar.getSelectedMinValue();
                    mRangeSeekBar.setProgress(startTimeMs);
                    mVirtualVideoView.seekTo(Utils.ms2s(startTimeMs));
                }
            }
        });

        mVirtualVideo = new VirtualVideo();
        // The scene must be added before build(); if the path is rejected, reload adds no scene
        // and build still runs.
        reload(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.veliteuisdk_extract_sound);
        mIvVideoPlayState = findViewById(R.id.ivPlayerState);
        mIvVideoPlayState.setOnClickListener(mOnClickListener);
        findViewById(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        ExtButton btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.veliteuisdk_export);
        btnRight.setTextColor(getResources().getColor(R.color.veliteuisdk_black));
        btnRight.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        btnRight.setVisibility(View.VISIBLE);
        // Export starts only if the media has an audio track; otherwise a warning toast is shown
        // and nothing is written.
        btnRight.setOnClickListener(v -> {
                    pause();
                    if (hasAudio(mMusic)) {
                        prepareExport(3);
                    } else {
                        onToast(R.string.velite_extract_video_warning);
                    }
                }
        );
    }

    /**
     * Reads the media info for the path into a VideoConfig and reports whether an audio track was
     * found; the parameter is a Music despite its name.
     */
    private boolean hasAudio(Music scene) {
        VideoConfig videoConfig = new VideoConfig();
        VirtualVideo.getMediaInfo(scene.getMusicPath(), videoConfig, true);
        return videoConfig.hasAudio();
    }

    private void pause() {
        mVirtualVideoView.pause();
        // Stops any running fade animation before the play icon is shown, so the icon stays
        // visible.
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    private void start() {
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        // Shows the pause icon and then fades it out, so it does not cover the playing media.
        ViewUtils.fadeOut(ExtractSoundActivity.this, mIvVideoPlayState);
    }

    @Override
    protected void onDestroy() {
        // These fields may be null if onCreate finished early, before init ran.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }

        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        // Drops the pending 5-second runnable and any queued CANCEL_EXPORT message, so neither one
        // touches a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mThumbNailView != null) {
            mThumbNailView.recycle();
            mThumbNailView = null;
        }
        super.onDestroy();
    }


    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        pause();
        onExport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns the player to where it was when the activity was paused; on the first resume
        // nothing is saved, so no seek happens.
        if (lastProgress != -1) {
            mVirtualVideoView.seekTo(lastProgress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset first so that a missing player view leaves nothing to restore.
        lastProgress = -1f;
        if (mVirtualVideoView != null) {
            if (mVirtualVideoView.isPlaying()) {
                pause();
            }
            lastProgress = mVirtualVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        SysAlertDialog.showAlertDialog(this, "", getString(R.string.veliteuisdk_quit_edit),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mVirtualVideoView != null)
                            mVirtualVideoView.pause();
                        finish();
                    }
                });
    }

    /**
     * Builds the playback model as one scene holding only the music path.
     */
    private void reload(VirtualVideo virtualVideo) {
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mMusic.getMusicPath());
            virtualVideo.addScene(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * These four fields are set in onExport and read again inside the export listener, so a second
     * export overwrites them.
     */
    private HorizontalProgressDialog vExpDialog;
    private ContentValues mContentValues;
    /**
     * This holds a content URI string when enableUri is true, and a file path otherwise.
     */
    private String mPathOUri;
    private boolean enableUri;

    /**
     * 导出音频
     */
    private void onExport() {
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
        ExportConfiguration mExportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        // Output goes through MediaStore only on Android 10 and later with saveToAlbum set;
        // otherwise it goes to a file in saveDir.
        enableUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mExportConfig.saveToAlbum;
        mContentValues = null;
        if (enableUri) {
            mContentValues = ExportUtils.createContentValue(0, 0, 3, mExportConfig.getArtist(), PathUtils.createAudioDisplayName(), 0);
            mContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, mExportConfig.getRelative_path_audio());
            // IS_PENDING 1 keeps the new row pending until onExportEnd sets it back to 0 after a
            // successful export.
            mContentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            mPathOUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mContentValues).toString();
        } else {
            mPathOUri = PathUtils.getMp3(mExportConfig.saveDir);
        }
        AudioConfig ac = new AudioConfig();
        ac.setAudioEncodingParameters(2, 44100, 128000);
        final VirtualAudio virtualAudio = new VirtualAudio(ExtractSoundActivity.this);
        // A fresh Music is used so that setting the time range does not change mMusic, which
        // playback still uses.
        Music music = VirtualVideo.createMusic(mMusic.getMusicPath());
        // The selection in ms is converted to seconds and clamped to the media. For example, with
        // a selection of 0 to 10500 ms on a 10.2 s file, the range becomes 0 to 10.2 s.
        float start = Math.max(0f, Utils.ms2s(mRangeSeekBar.getSelectedMinValue()));
        float end = Math.min(mMusic.getDuration(), Utils.ms2s(mRangeSeekBar.getSelectedMaxValue()));
        music.setTimeRange(start, end);
        try {
            virtualAudio.addMusic(music, true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            // If the music cannot be added, the export stops before it begins, and the pending
            // MediaStore row is removed so it is not left behind.
            onToast(getString(com.dalrivio.publik.R.string.export_failed));
            if (enableUri) {
                getContentResolver().delete(Uri.parse(mPathOUri), null, null);
            }
            return;
        }
        virtualAudio.export(ExtractSoundActivity.this, mPathOUri, ac, new ExportListener() {
            @Override
            public void onExportStart() {
                // The progress dialog cannot be dismissed by touch or back; cancelling goes only
                // through its cancel button and a confirmation dialog.
                vExpDialog = SysAlertDialog.showHoriProgressDialog(ExtractSoundActivity.this, getString(R.string.veliteuisdk_extract_sound), false, false,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                vExpDialog.setCanceledOnTouchOutside(false);
                vExpDialog.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SysAlertDialog.showAlertDialog(ExtractSoundActivity.this, "",
                                getString(com.dalrivio.publik.R.string.cancel_export),
                                getString(R.string.veliteuisdk_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After the confirmation, the export is cancelled and a
                                        // spinner is posted through the handler; the spinner stays
                                        // until onExportEnd reports the cancel.
                                        vExpDialog.cancel();
                                        vExpDialog.dismiss();
                                        virtualAudio.cancelExport();
                                        mHandler.obtainMessage(CANCEL_EXPORT).sendToTarget();
                                    }
                                });
                    }
                });
            }

            @Override
            public boolean onExporting(int current, int max) {
                if (vExpDialog != null) {
                    vExpDialog.setMax(max);
                    vExpDialog.setProgress(current);
                }
                return true;
            }

            @Override
            public void onExportEnd(int extra, int whatError, String filePath) {
                if (vExpDialog != null) {
                    vExpDialog.cancel();
                    vExpDialog = null;
                }

                SysAlertDialog.cancelLoadingDialog();
                if (extra >= VirtualVideo.RESULT_SUCCESS) {
                    if (enableUri) {
                        // The finished file is read back to get its duration in ms; the update
                        // then clears IS_PENDING on the same row that was inserted.
                        Music music = VirtualVideo.createMusic(mPathOUri);
                        mContentValues.put(MediaStore.MediaColumns.DURATION, Utils.s2ms(music.getDuration()));
                        mContentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        getContentResolver().update(Uri.parse(mPathOUri), mContentValues, null, null);
                    } else {
                        Music mAudio = VirtualVideo.createMusic(mPathOUri);
                        // For the plain-file case, the finished file is registered with its artist
                        // and its duration in ms.
                        ExportUtils.insertToAlbumP(ExtractSoundActivity.this, mPathOUri, 0, 0, 3,
                                BaseSdkEntry.getSdkService().getExportConfig().getArtist(), Utils.s2ms(mAudio.getDuration()));
                    }
                    gotoNext(mPathOUri);
                } else {
                    if (mCancelLoading != null) {
                        mCancelLoading.cancel();
                        mCancelLoading.dismiss();
                        mCancelLoading = null;
                    }
                    // A cancel shows its own message, and any other error shows a generic failure;
                    // in both cases the partial output is deleted.
                    if (extra == VirtualVideo.WHAT_EXPORT_CANCEL) {
                        onToast(getString(R.string.veliteuisdk_export_canceled));
                    } else {
                        onToast(getString(com.dalrivio.publik.R.string.export_failed));
                    }
                    if (enableUri) {
                        getContentResolver().delete(Uri.parse(mPathOUri), null, null);
                    } else {
                        FileUtils.deleteAll(mPathOUri);
                    }
                }
            }
        });

    }

    /**
     * Returns the output as a content URI string or a file path under "edit_result", then closes.
     */
    private void gotoNext(String outpath) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", outpath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus comes back, the state icon is synced again: if the player is still playing,
        // start shows the pause icon and fades it out; otherwise the play icon is shown.
        if (hasFocus) {
            if (mVirtualVideoView.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }
}
