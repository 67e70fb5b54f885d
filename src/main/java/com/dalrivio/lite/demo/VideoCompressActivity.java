/*
 * Screen that lets the user choose compression settings for the first media item of a Scene passed
 * in the launching Intent, previews that item in a VirtualVideoView and hands the chosen settings
 * to the SDK compressor. onCreate binds the views and listeners, then init reads the Scene, builds
 * the player, reads source metadata in setMediaInfo and checks the smart preset, whose listener
 * computes the first targets. The fields mNewBit, mNewWidth/mNewHeight, frameRate and imgResotion
 * are written by the preset and custom radio groups and by the bit-rate slider. They are read by
 * setNewSize for the size estimate, by onPreview for a short trial export and by
 * initCompressConfig before compression; a finished compression returns its output path as the
 * activity result.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vecore.PlayerControl;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.ICompressVideoCallback;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.listener.OnGlobalLayoutListener;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 视频压缩界面
 */
public class VideoCompressActivity extends LiteBaseActivity implements View.OnClickListener {

    /**
     * Preview buttons of the preset panel and the custom panel; both start the same trial export
     * in onPreview.
     */
    private TextView non_mCustom_preview;
    private TextView mCustom_preview;
    /**
     * Custom-settings panel and preset panel; setUI shows exactly one of them.
     */
    private LinearLayout mCustom;
    private RelativeLayout non_mCustom;
    private ImageView mBtnPlay;
    private ImageView mBtnFullScreen;
    private LinearLayout mMenuLayout;
    /**
     * Source info labels, old and estimated new size labels (mNewSize for presets, customSize for
     * the custom panel) and the playback time labels.
     */
    private TextView mSrcSize, mSrcFPS, mSrcBit, mOldSize, mNewSize, customSize, mTvCurTime, mTvTotalTime;
    /**
     * mSbNewBit works in hundredths of Mbps, so progress 125 means 1.25 Mbps; seekBarTime works in
     * milliseconds of playback.
     */
    private SeekBar mSbNewBit, seekBarTime;
    private TextView mTvNewBit;
    private CheckBox mCbHardware;

    private PreviewFrameLayout mPreviewPlayer;
    private VirtualVideoView mMediaPlayer;
    private View mContent;
    private Scene mScene = null;
    private MediaObject mMediaObject = null;
    private VirtualVideo mVirtualVideo;

    private OnGlobalLayoutListener mGlobalLayoutListener;

    private float mAsp = 0f;// 视频的宽高比,用于显示区域
    private boolean isFullScreen = false;// 当前全屏状态

    /**
     * Target output size in pixels; overwritten by setMediaInfo with the source size and then by
     * applySize from each preset or resolution choice.
     */
    private int mNewWidth = 480, mNewHeight = 640;// 确定输出的比例与分辨率
    /**
     * Target video bit rate in Mbps, read by setNewSize, onPreview and initCompressConfig.
     */
    private float mNewBit = 0.85f;// 动态设置

    /**
     * Panel state last applied by setUI.
     */
    private int mStateUI = 0;//0默认，1自定义
    /**
     * Player duration in milliseconds, set once the player is prepared; bounds seekBarTime.
     */
    private int mDuration = 0;
    /**
     * Source size in MB, from the file length or, when that reads as 0, from the bit-rate estimate
     * in setMediaInfo.
     */
    private float mOldSizeValue;
    private float mNewSizeValue;
    /**
     * Audio bit rate in Mbps, 0 when the metadata has no audio value; added to mNewBit in every
     * size estimate.
     */
    private float mAudio = 0;// 音频码率
    /**
     * Target length of the shorter side in pixels, the value applySize scales from.
     */
    private int imgResotion;
    private int frameRate;

    private int imgResSelectId;
    private int frameSelectId;

    /**
     * Source values captured by setMediaInfo and setUI, used as the limits and fallbacks the radio
     * listeners return to when the user picks the original option.
     */
    private int oldImgResotion;
    private int oldFrameRate;
    private int oldimgResSelectId;
    private int oldframeSelectId;
    private float oldBitRate;

    /**
     * Order matters: views must be bound before init, because init fills them and checks a radio
     * button whose listener uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_video_compress);
        initView();
        init();
        showWatermark(mPreviewPlayer);
    }


    private void initView() {
        non_mCustom_preview = $(R.id.non_mCustom_preview);
        mCustom_preview = $(R.id.mCustom_preview);
        mCustom = $(R.id.mCustom);
        non_mCustom = $(R.id.non_mCustom);
        mBtnPlay = $(R.id.btnPlay);
        mBtnFullScreen = $(R.id.btnFullScreen);
        mMenuLayout = $(R.id.menu_layout);
        mSrcSize = $(R.id.srcSize);
        mSrcFPS = $(R.id.srcFrame);
        mSrcBit = $(R.id.srcBitRate);
        mOldSize = $(R.id.tv_compress_old_size);
        mSbNewBit = $(R.id.sb_compress_bit);
        mTvNewBit = $(R.id.tv_compress_bit);
        mNewSize = $(R.id.tv_compress_new_size);
        customSize = $(R.id.tv_compress_customise_new_size);
        mCbHardware = $(R.id.cb_hardware);
        mPreviewPlayer = $(R.id.rlPreview_playerHori);
        mMediaPlayer = $(R.id.epvPreviewHori);
        mBtnPlay.setOnClickListener(this);

        non_mCustom_preview.setOnClickListener(this);
        mCustom_preview.setOnClickListener(this);
        mBtnFullScreen.setOnClickListener(this);

        mTvCurTime = $(R.id.tvPlayTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        seekBarTime = $(R.id.seekBarTime);
        // Scrubbing seeks the player only on user drags and on release, so progress updates pushed
        // from playback do not loop back into seeks.
        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onProgressChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onProgressChanged(progress);
                }

            }

            // Clamps the millisecond position to [0, mDuration], converts to seconds for the
            // player and moves the time label at once, without waiting for the next playback
            // callback.
            private void onProgressChanged(int progress) {
                int time = Math.min(mDuration, Math.max(0, progress));
                mMediaPlayer.seekTo(Utils.ms2s(time));
                onProgress(time);
            }
        });
        RadioGroup radioGroup = $(R.id.rg_compress_mode);
        // Switches panels, then applies the chosen preset: each preset targets 720 on the shorter
        // side at 24 fps and caps the bit rate. For example, with a 1.5 Mbps source smart mode
        // gives 1.5 * 0.60 = 0.9 Mbps, while a 5 Mbps source is capped at 2 Mbps. Choosing
        // customize only runs setUI(1), which sets its own defaults; the size estimate is
        // refreshed in every case.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_size_customize) {
                    setUI(1);
                } else {
                    setUI(0);
                }
                if (checkedId == R.id.rb_smart_mode) {
                    applySize(720);
                    frameRate =24;
                    if (oldBitRate < 2) {
                        mNewBit = (float) (oldBitRate * 0.60);
                    } else {
                        mNewBit = 2;
                    }
                } else if (checkedId == R.id.rb_clarity_first) {
                    applySize(720);
                    frameRate =24;
                    if (oldBitRate < 3) {
                        mNewBit =  (float) (oldBitRate * 0.75);
                    } else {
                        mNewBit = 3;
                    }
                } else if (checkedId == R.id.rb_shrink_first) {
                    applySize(720);
                    frameRate =24;
                    if (oldBitRate < 1) {
                        mNewBit =  (float) (oldBitRate * 0.5);
                    } else {
                        mNewBit = 1;
                    }
                }
                setNewSize();
            }
        });
        RadioGroup radioGroup_imgResolution = $(R.id.rg_compress_size);
        // Maps the resolution choice to a shorter-side target. Original is refused for sources
        // whose shorter side is above 1080: a toast is shown and the button saved by setUI is
        // checked again, which re-enters this listener with that id before the outer applySize
        // runs.
        radioGroup_imgResolution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.size_original) {
                    if (oldImgResotion > 1080) {
                        onToast(R.string.veliteuisdk_imgreso_point);
                        setChecked(oldimgResSelectId);
                    } else {
                        imgResotion = oldImgResotion;
                    }
                } else if (i == R.id.size_480p) {
                    imgResotion = 480;
                } else if (i == R.id.size_720p) {
                    imgResotion = 720;
                } else if (i == R.id.size_1080p) {
                    imgResotion = 1080;
                }
                applySize(imgResotion);
            }
        });
        RadioGroup radioGroup_Frame = $(R.id.rg_compress_frame);
        // Maps the frame choice to frameRate. Original is refused for sources above 30 fps, and
        // the button saved by setUI is re-checked instead; that button is frame_24 here, because
        // such sources are at or above 24. Frame rate does not change the size estimate, so
        // setNewSize is not called.
        radioGroup_Frame.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.frame_original) {
                    if (oldFrameRate > 30) {
                        onToast(R.string.veliteuisdk_frame_point);
                        setChecked(oldframeSelectId);
                    } else {
                        frameRate = oldFrameRate;
                    }
                } else if (i == R.id.frame_20) {
                    frameRate = 20;
                } else if (i == R.id.frame_24) {
                    frameRate = 24;
                } else if (i == R.id.frame_30) {
                    frameRate = 30;
                }
            }
        });
        mSbNewBit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    BigDecimal data1 = new BigDecimal((float) progress / 100);
                    mNewBit = data1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (progress == mSbNewBit.getMax()) {
                        mTvNewBit.setText(format(oldBitRate) + "Mbps");
                    } else {
                        if (progress == 0) {
                            mTvNewBit.setText("0Mbps");
                        } else {
                            mTvNewBit.setText(mNewBit + "Mbps");//浮点数直接+“Mbps”,它会转成浮点类型字符串
                        }
                    }
                    setNewSize();
                }
            }
        });
        // Player callbacks keep the time bar in step: prepare sets the millisecond range,
        // completion rewinds and pauses, and position reports move the bar and label.
        mMediaPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                SysAlertDialog.cancelLoadingDialog();
                fixWatermarkRect();
                // The player reports seconds; everything in this screen tracks time in
                // milliseconds.
                mDuration = Utils.s2ms(mMediaPlayer.getDuration());
                mTvTotalTime.setText(getFormatTime(mDuration));
                seekBarTime.setMax(mDuration);
            }

            @Override
            public void onPlayerCompletion() {
                mMediaPlayer.seekTo(0);
                pauseVideo();
            }

            @Override
            public void onGetCurrentPosition(float current) {
                int mediaCur = Utils.s2ms(current);
                onProgress(mediaCur);
            }
        });
        // Consumes clicks on the preview area so they do nothing.
        mPreviewPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Shared by playback reports and user seeks to move the bar and the current-time label
     * together.
     */
    private void onProgress(int time) {
        seekBarTime.setProgress(time);
        mTvCurTime.setText(getFormatTime(time));
    }

    private String getFormatTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    /**
     * Keeps the source aspect ratio and sets the shorter side to size. For 1920x1080 and size 720
     * the aspect is 1.777..., so height is 720 and width is (int)(1.777... * 720) = 1280. For
     * 1080x1920 the aspect is 0.5625, so width is 720 and height is 720 / 0.5625 = 1280. The
     * longer side is truncated, not rounded.
     */
    private void applySize(int size) {
        int width, height;
        imgResotion = size;
        float aspectRatio = (float) mMediaObject.getWidth() / mMediaObject.getHeight();
        if (aspectRatio > 1) {
            height = size;
            width = (int) ((aspectRatio) * height);
            mNewHeight = height;
            mNewWidth = width;
        } else {
            width = size;
            height = (int) (width / aspectRatio);
            mNewWidth = width;
            mNewHeight = height;
        }

    }

    /**
     * Without a Scene extra the screen toasts and finishes before touching the player. Only the
     * first media item of the Scene is used.
     */
    private void init() {
        initDemoTitleBar(R.string.veliteuisdk_compress);
        mScene = getIntent().getParcelableExtra("intent_extra_scene");
        if (mScene == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        mMediaObject = mScene.getAllMedia().get(0);
        // Adding 0f forces float division, so a 1920x1080 source yields 1.777... instead of 1.
        mAsp = mMediaObject.getWidth() / (mMediaObject.getHeight() + 0f);
        mPreviewPlayer.setAspectRatio(mAsp);
        mContent = findViewById(android.R.id.content);
        mVirtualVideo = new VirtualVideo();
        mVirtualVideo.addScene(mScene);
        // A build failure is only logged, which leaves the preview unplayable while the rest of
        // the screen still works.
        try {
            mVirtualVideo.build(mMediaPlayer);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
        // setMediaInfo must run before the preset is checked, because the preset listener reads
        // oldBitRate and applySize reads mMediaObject.
        setMediaInfo();
        setChecked(R.id.rb_smart_mode);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btnPlay) {
            playOrPause();
        } else if (id == R.id.btnFullScreen) {
            setFullScreen(!isFullScreen);
        } else if (id == R.id.mCustom_preview || id == R.id.non_mCustom_preview) {
            onPreview();
        }
    }

    /**
     * Stops playback before the base class export flow starts.
     */
    @Override
    protected void onNextClick() {
        pauseVideo();
        prepareExport(1);
    }


    /**
     * Entering full screen hides the system bars and the menu, and locks the orientation to
     * landscape for wide video or to portrait otherwise. Leaving full screen restores the bars and
     * the menu and returns to portrait only if landscape had been forced. Playback is paused
     * around the change and restarted afterwards in both directions.
     */
    private void setFullScreen(boolean fullScreen) {
        SysAlertDialog.showLoadingDialog(this, R.string.veliteuisdk_loading);
        pauseVideo();
        if (fullScreen) {
            if (CoreUtils.hasIceCreamSandwich()) {
                // 隐藏虚拟按键
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            mMenuLayout.setVisibility(View.GONE);
            mBtnFullScreen.setImageResource(R.drawable.veliteuisdk_edit_intercept_revert);
            isFullScreen = true;

            // 旋转
            mPreviewPlayer.setAspectRatio(mAsp);
            if (mMediaPlayer.getVideoWidth() > mMediaPlayer.getVideoHeight()) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fixWatermarkRect(View.GONE);// 全屏时隐藏水印

        } else {
            if (CoreUtils.hasIceCreamSandwich()) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            mMenuLayout.setVisibility(View.VISIBLE);
            mBtnFullScreen.setImageResource(R.drawable.veliteuisdk_edit_intercept_fullscreen);
            isFullScreen = false;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // 竖向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fixWatermarkRect(View.VISIBLE);
        }

        SysAlertDialog.cancelLoadingDialog();
        playVideo();
    }

    /**
     * Mode 0 shows the preset panel only. Mode 1 shows the custom panel, sets a default bit rate
     * of half the source rate, but not below 0.5 Mbps and never above the source: 4 gives 2, 0.8
     * gives 0.5, and 0.3 stays at 0.3. It then picks default resolution and frame buttons and
     * saves them as the fallbacks the radio listeners restore.
     */
    public void setUI(int i) {
        mStateUI = i;
        if (i == 0) {
            mCustom.setVisibility(View.GONE);
            non_mCustom.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            mCustom.setVisibility(View.VISIBLE);
            non_mCustom.setVisibility(View.GONE);
            mNewBit = Math.min(oldBitRate, Math.max(0.5f, oldBitRate / 2f));
            int bitRate = (int) (mNewBit * 100);
            mSbNewBit.setProgress(bitRate);
            mTvNewBit.setText(format(mNewBit) + "Mbps");
            mTvNewBit.setText(format(mNewBit) + "Mbps");
            // Sources with a shorter side below 720 default to their original size; all others
            // default to 720p.
            if (oldImgResotion < 720) {
                imgResSelectId = R.id.size_original;
            } else if (oldImgResotion >= 720) {
                imgResSelectId = R.id.size_720p;
            }
            // Sources below 24 fps keep their original rate; all others default to 24 fps.
            if (oldFrameRate < 24) {
                frameSelectId = R.id.frame_original;
            } else if (oldFrameRate >= 24) {
                frameSelectId = R.id.frame_24;
            }
            oldframeSelectId = frameSelectId;
            oldimgResSelectId = imgResSelectId;
            setChecked(imgResSelectId);
            setChecked(frameSelectId);
        }
    }

    /**
     * Checking a button fires its group's change listener, so this applies the matching setting as
     * well as updating the UI.
     */
    private void setChecked(int id) {
        ((RadioButton) $(id)).setChecked(true);
    }

    /**
     * Runs a trial export with the current bit rate, frame rate and target short side, using a
     * fresh MediaObject for the same path. The time range 0 to 10 keeps the preview short. Output
     * goes to the SDK export directory.
     */
    private void onPreview() {

        ExportHandler exportHandler = new ExportHandler(this, new ExportHandler.IExport() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                try {
                    Scene scene = VirtualVideo.createScene();
                    MediaObject mediaObject = new MediaObject(mMediaObject.getMediaPath());
                    mediaObject.setTimeRange(0, 10);//设置导出时间
                    scene.addMedia(mediaObject);
                    virtualVideo.addScene(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setAspectRatio(imgResotion, (float) mMediaObject.getWidth() / mMediaObject.getHeight());
        // mNewBit is in Mbps; the encoder takes bits per second, so 2 Mbps becomes 2,000,000.
        videoConfig.setVideoEncodingBitRate((int) (mNewBit * 1000 * 1000));
        videoConfig.setVideoFrameRate(frameRate);
        videoConfig.setBackgroundColor(Color.BLACK);
        String exportDir = BaseSdkEntry.getSdkService().getExportConfig().saveDir;
        exportHandler.onExportPreview(false, videoConfig, exportDir);
    }

    /**
     * The compressor reads its settings from the SDK service, so initCompressConfig must run
     * before compression starts.
     */
    private void export() {
        initCompressConfig();
        SdkEntry.onCompressVideo(this, mMediaObject.getMediaPath(), new ICompressVideoCallback() {
            private HorizontalProgressDialog epdExport = null;
            private Dialog dialog = null;

            @Override
            public void onCompressStart() {
                // The progress dialog is created only once per compression, even if the start
                // callback repeats; the screen is kept on until an error or a confirmed cancel.
                if (epdExport == null) {
                    epdExport = SysAlertDialog.showHoriProgressDialog(VideoCompressActivity.this, getString(com.dalrivio.publik.R.string.exporting), false, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    epdExport.setCanceledOnTouchOutside(false);
                    // The cancel button asks for confirmation first; only the yes branch cancels
                    // the compression and releases the keep-screen-on flag.
                    epdExport.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                        @Override
                        public void onCancel() {
                            dialog = SysAlertDialog.showAlertDialog(VideoCompressActivity.this, "", getString(com.dalrivio.publik.R.string.cancel_export), getString(R.string.veliteuisdk_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (epdExport != null) {
                                        SdkEntry.cancelCompressVideo();
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                }
                            });
                        }
                    });
                }

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onProgress(int cur, int total) {
                if (epdExport != null) {
                    epdExport.setProgress(cur);
                    epdExport.setMax(total);
                }

            }

            @Override
            public void onCompressError(String errorLog) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onCompressComplete(String outpath) {
                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                gotoNext(outpath);
            }
        });
    }

    /**
     * Returns the compressed file path to the caller under "edit_result" with RESULT_OK, then
     * closes the screen.
     */
    private void gotoNext(String outpath) {
        onToast("导出成功");
        Intent intent = new Intent();
        intent.putExtra("edit_result", outpath);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * Builds the compression settings from the current bit rate in Mbps, target pixel size and
     * frame rate, saving under PathUtils.getVEDCIM(); when no SDK service is registered nothing is
     * set.
     */
    private void initCompressConfig() {
        SdkService sdkService = BaseSdkEntry.getSdkService();
        if (sdkService != null) {
            sdkService.initCompressConfiguration(new CompressConfiguration.Builder()
                    .enableHWCode(false)
                    .setBitRate(mNewBit)
                    .setVideoSize(mNewWidth, mNewHeight)
                    .setFrameRate(frameRate)
                    .setSavePath(PathUtils.getVEDCIM())
                    .get());
        }
    }

    /**
     * Content URIs are measured through a read-only file descriptor with available(), plain paths
     * with File.length(). Any open or read failure is logged and leaves the result at 0, which
     * setMediaInfo treats as unknown.
     */
    private long readFileLength() {
        long fileLength = 0L;
        if (RUtils.isUri(mMediaObject.getMediaPath())) {
            FileInputStream fis = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(Uri.parse(mMediaObject.getMediaPath()), "r");
                fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                fileLength = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both the stream and the descriptor are closed separately, and close failures are
                // ignored, so cleanup never throws.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (null != parcelFileDescriptor) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            File file = new File(mMediaObject.getMediaPath());
            fileLength = file.length();
        }
        return fileLength;
    }

    /**
     * Reads frame rate, video bit rate and audio bit rate from metadata, converting bit rates from
     * bits per second to Mbps, such as 4,000,000 to 4.00. It fills the source labels and records
     * the shorter side, for example 1080 for 1920x1080, in oldImgResotion. The slider maximum is
     * set to the source rate so the custom rate can never exceed it.
     */
    private void setMediaInfo() {
        VideoMetadataRetriever mVideoMetadataRetriever = new VideoMetadataRetriever();
        mVideoMetadataRetriever.setDataSource(mMediaObject.getMediaPath());
        //帧率
        oldFrameRate = Integer.parseInt(mVideoMetadataRetriever.extractMetadata(4));
        frameRate = oldFrameRate;
        String espond = mVideoMetadataRetriever.extractMetadata(6);
        //视频码率
        oldBitRate = Integer.parseInt(mVideoMetadataRetriever.extractMetadata(1)) / 1000f / 1000f;
        // 音频码率
        mAudio = espond == null ? 0 : Integer.parseInt(espond) / 1000f / 1000f;
        mNewWidth = mMediaObject.getWidth();
        mNewHeight = mMediaObject.getHeight();
        mNewBit = oldBitRate;
        mSrcBit.setText(format(oldBitRate) + "Mbps");
        mSrcFPS.setText(frameRate + "/s");
        mSrcSize.setText(mNewWidth + "*" + mNewHeight);
        if (mNewWidth > mNewHeight) {
            oldImgResotion = mNewHeight;
        } else {
            oldImgResotion = mNewWidth;
        }
        mSbNewBit.setMax((int) (mNewBit * 100));
        mSbNewBit.setProgress((int) (mNewBit * 100));
        mTvNewBit.setText(format(mNewBit) + "Mbps");

        long size = readFileLength();
        // Without a readable length the old size falls back to the same formula setNewSize uses,
        // so the reduction percentage then reflects only the bit-rate change.
        if (size > 0) {
            mOldSizeValue = size / 1024f / 1024f;
        } else {
            mOldSizeValue = (mNewBit + mAudio) * mMediaObject.getDuration() / 8;
        }
        String speedText = format(mOldSizeValue) + "MB";
        mOldSize.setText(speedText);
        setNewSize();
        // Sources below 0.5 Mbps get a blocking notice whose only button ends the screen.
        if (oldBitRate < 0.5f) {
            showSrcBit();
        }

    }

    private void showSrcBit() {
        SysAlertDialog.createSingleAlertDialog(this, "", getString(R.string.veliteuisdk_bit_point), "", "", null, getString(R.string.veliteuisdk_album_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends a local broadcast on "action_filter_compress" before finishing, for
                // receivers elsewhere in the app.
                LocalBroadcastManager.getInstance(VideoCompressActivity.this).sendBroadcast(new Intent("action_filter_compress"));
                finish();

            }
        }, false, null, Gravity.CENTER).show();


    }

    /**
     * Estimates the new size as (video + audio Mbps) times duration divided by 8. With 2 Mbps
     * video, 0.128 Mbps audio and a duration of 60 this gives 2.128 * 60 / 8 = 15.96; against an
     * old size of 30 the reduction is (30 - 15.96) / 30 * 100 = 46.8, rounded to 47, so the label
     * reads "15.96M(↓47%)".
     */
    private void setNewSize() {
        mNewSizeValue = ((mNewBit + mAudio) * mMediaObject.getDuration() / 8);
        String speedText = format(mNewSizeValue) + "M(\u2193" + (int) Math.rint((mOldSizeValue - mNewSizeValue) / mOldSizeValue * 100) + "%)";
        mNewSize.setText(speedText);
        customSize.setText(speedText);
    }

    /**
     * Locale.ENGLISH keeps the decimal separator a dot, whatever the device locale.
     */
    private String format(float src) {
        return String.format(Locale.ENGLISH, "%.2f", src);
    }

    private void playOrPause() {
        if (mMediaPlayer.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        mMediaPlayer.start();
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_pause);
    }

    /**
     * Always resets the icon to play, even when the player was already paused.
     */
    private void pauseVideo() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }

    private void stopVideo() {
        mMediaPlayer.stop();
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }

    /**
     * Back first leaves full screen; only outside full screen does it ask before discarding
     * changes.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            setFullScreen(false);
        } else
            onShowAlert();
    }

    /**
     * 提示对话框
     */
    private void onShowAlert() {

        SysAlertDialog.createAlertDialog(VideoCompressActivity.this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, false, null
        ).show();
    }

    /**
     * Releases the player before the virtual video it was built from, then drops the references.
     */
    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.cleanUp();
            mMediaPlayer = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        mScene = null;
        mMediaObject = null;
        removeInputListener();
        super.onDestroy();
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        pauseVideo();
        export();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Detaches the layout listener, if one is registered, and lets it restore its UI before
     * dropping it.
     */
    private void removeInputListener() {
        if (mContent != null && mGlobalLayoutListener != null) {
            ViewTreeObserver obs = mContent.getViewTreeObserver();
            obs.removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener.resetUI();
            mGlobalLayoutListener = null;
        }
    }

    /**
     * When the window regains focus the play button icon is made to match the player state again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mMediaPlayer.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }



    private float sizeFormat(int i) {
        return (float) i / 1024 / 1024;
    }
}
