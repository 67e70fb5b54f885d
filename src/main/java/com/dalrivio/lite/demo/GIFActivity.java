/*
 * Builds a GIF export screen from either one video or a list of images passed as
 * "extra_media_list". A single non-image path becomes one scene for preview. Otherwise every path
 * becomes an image clip that starts at 0.5 s, and the image mode lets the user set per-clip or
 * shared durations and reorder clips. Each change to the clip list goes through setScenes, which
 * rebuilds mScenes and reloads the preview. addDataSource feeds that same scene list to both the
 * preview and the export, so the GIF matches what was last previewed.
 */
package com.dalrivio.lite.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.PlayerControl;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.ExtButton;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.MediaCheckedAdapter;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 制作GIF页面
 */
public class GIFActivity extends BaseExportActivity {

    /**
     * Preview player; it is null only when onCreate finishes early, which is why onDestroy checks
     * it.
     */
    private VirtualVideoView mVirtualVideoView;
    private MediaObject mObject;

    private ImageView mIvVideoPlayState;
    private TextView mTvCurTime, mTvTotalTime;
    private HighLightSeekBar mHighLightSeekBar;
    /**
     * Preview length in milliseconds; it stays 0 until onPlayerPrepared runs, so seekTo clamps
     * every earlier seek to 0.
     */
    private int mDuration;
    private PreviewFrameLayout mPreviewContainer;
    /**
     * Only assigned in video mode; in image mode it stays null and onDestroy skips recycling it.
     */
    private VideoThumbNailAlterView mThumbNailView;
    private View mBarLayout;
    /**
     * mSbTime exists only in image mode; mSbSize is used in both modes and its progress sets the
     * export size.
     */
    private ExtSeekBar2 mSbTime, mSbSize;
    private RecyclerView mRvData;
    /**
     * The "apply to all" box, assigned only in image mode; doApplyAll is reached only from
     * image-mode listeners, so it is never dereferenced while null.
     */
    private CheckBox mCheckedTextView;
    private MediaCheckedAdapter mMediaCheckedAdapter;

    /**
     * Upper bound in seconds for one image clip; duration and seek-bar progress are converted
     * through it in both directions.
     */
    private final int MAX_TIME = 6;// 最多6 s 才可制作gif
    /**
     * Passed unchanged as the third argument of onExportGIF.
     */
    private final int FRAME = 12;

    //列表中的文件
    private ArrayList<MediaObject> mMediaObjects = new ArrayList<>();
    //预览场景
    private ArrayList<Scene> mScenes = new ArrayList<>();
    //是否是视频
    private boolean mIsVideo = false;
    //当前选中项
    private int mCurrentIndex = 0;
    /**
     * Engine that owns the preview scenes; reload resets and rebuilds it, and onDestroy releases
     * it.
     */
    private VirtualVideo mVirtualVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized SDK the activity closes before any view is bound.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_gif);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(
                "extra_media_list");
        // A missing or empty list closes the screen, so the later code can assume at least one
        // path.
        if (paths == null || paths.size() <= 0) {
            finish();
            return;
        }
        mBarLayout = $(R.id.rlPlayerBottomMenu);

        //是否可以执行相应动画
        isFirst = true;
        mPreviewContainer = findViewById(R.id.rlPreviewLayout);

        //单个视频编辑
        if (paths.size() == 1) {
            try {
                mObject = new MediaObject(paths.get(0));
                // Anything other than an image counts as video. A single image keeps mIsVideo
                // false and falls through to the image branch below, which replaces this scene
                // when setScenes clears mScenes.
                mIsVideo = mObject.getMediaType() != MediaType.MEDIA_IMAGE_TYPE;
                Scene scene = VirtualVideo.createScene();
                //视频编辑
                scene.addMedia(mObject);
                mScenes.add(scene);
            } catch (InvalidArgumentException e) {
                // If the single path cannot be opened, mIsVideo stays false and the path is
                // retried as an image in the next block.
                e.printStackTrace();
            }
        }
        //图片做成 GIF
        if (!mIsVideo) {
            for (String name : paths) {
                try {
                    MediaObject object = new MediaObject(name);
                    // Each image gets a fixed 0.5 s still frame; failing paths are skipped, so
                    // mMediaObjects can be shorter than paths.
                    object.setClearImageDefaultAnimation(true);
                    object.setIntrinsicDuration(0.5f);
                    mMediaObjects.add(object);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // initView must run before init because init uses mRvData and mSbTime, which initView
        // binds.
        initView();
        init();
        showWatermark(mPreviewContainer);
    }


    private void initView() {
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView = findViewById(R.id.epvPreview);
        mVirtualVideoView.setOnClickListener(mClickListener);
        mVirtualVideoView
                .setOnPlaybackListener(mPlayViewListener);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(R.string.veliteuisdk_gif);

        ExtButton back = findViewById(R.id.btnLeft);
        back.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0);
        back.setOnClickListener(v -> onBackPressed());
        back.setPadding(25, 0, 0, 0);

        //导出
        ExtButton btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.veliteuisdk_export);
        btnRight.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        btnRight.setTextColor(getResources().getColor(R.color.veliteuisdk_black));
        btnRight.setOnClickListener(v -> {
            pause();
            // Export goes through the base class; onExportVideo then runs the actual GIF export.
            prepareExport(2);
        });

        mTvCurTime = findViewById(R.id.tvCurTime);
        mTvTotalTime = findViewById(R.id.tvTotalTime);
        mHighLightSeekBar = findViewById(R.id.sbEditor);
        mHighLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records whether playback was running when the drag began, so it can be resumed when
            // the finger lifts.
            private boolean isPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek; programmatic updates from onProgress must not trigger
                // seeks.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isPlaying = isPlaying();
                pause();
                clearAnimDelayControl(mBarLayout);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback resumes only if it was running before the drag; otherwise the bar's
                // delayed hide animation is restarted.
                if (isPlaying) {
                    start();
                } else {
                    startAnimDelayControl(mBarLayout);
                }
            }
        });
        mIvVideoPlayState = findViewById(R.id.ivPlayerState);
        mIvVideoPlayState.setOnClickListener(mClickListener);

        //时长
        findViewById(R.id.btn_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three tabs switch among the time, size and thumbnail panels, and the
                // selected tab's label is highlighted white.
                findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_size).setVisibility(View.GONE);
                findViewById(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) findViewById(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) findViewById(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
            }
        });

        //宽度
        $(R.id.btn_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_time).setVisibility(View.GONE);
                findViewById(R.id.rl_size).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) findViewById(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) findViewById(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
            }
        });

        //缩略图
        $(R.id.btn_thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_time).setVisibility(View.GONE);
                findViewById(R.id.rl_size).setVisibility(View.GONE);
                findViewById(R.id.ll_video).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) findViewById(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) findViewById(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
            }
        });

        mSbSize = (ExtSeekBar2) $(R.id.sb_size);

        // Video mode hides the duration tab and shows thumbnails; image mode hides the thumbnail
        // tab and sets up the duration controls.
        if (mIsVideo) {
            setViewVisibility(R.id.btn_time, false);
            setViewVisibility(R.id.rl_time, false);
            setViewVisibility(R.id.ll_video, true);
            mThumbNailView = (VideoThumbNailAlterView) $(R.id.video_thumb);
        } else {
            setViewVisibility(R.id.btn_thumbnail, false);
            mRvData = (RecyclerView) $(R.id.rv_data);
            mSbTime = (ExtSeekBar2) $(R.id.sb_time);
            // Scales the prompt on the bar to MAX_TIME seconds.
            mSbTime.setProportion(MAX_TIME);
            mSbTime.setIsAlwayPrompt(true);
            mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mCheckedTextView.isChecked()) {
                        doApplyAll();
                    } else {
                        // Progress maps linearly onto 0..MAX_TIME with a floor of 0.1 s. For
                        // example, with max 100, progress 25 gives 1.5 s and progress 0 gives 0.1
                        // s. The value applies only to the selected clip, and then the preview is
                        // rebuilt.
                        float time = Math.max(0.1f, (seekBar.getProgress() / (seekBar.getMax() + 0f)) * MAX_TIME);
                        mMediaObjects.get(mCurrentIndex).setIntrinsicDuration(time);
                        mMediaCheckedAdapter.update(mCurrentIndex, mMediaObjects.get(mCurrentIndex));
                        setScenes();
                    }
                }
            });

            mCheckedTextView = (CheckBox) $(R.id.btn_all);
            mCheckedTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking the box applies the time; unchecking leaves the current
                    // durations as they are.
                    if (isChecked) {
                        doApplyAll();
                    }
                }
            });
        }
    }

    private void doApplyAll() {
        // Uses the same 0.1 s floor and MAX_TIME scaling as a single-clip change, but writes the
        // value to every clip before one rebuild.
        if (mCheckedTextView.isChecked()) {
            float time = Math.max(0.1f, (mSbTime.getProgress() / (mSbTime.getMax() + 0f)) * MAX_TIME);
            for (MediaObject mediaObject : mMediaObjects) {
                mediaObject.setIntrinsicDuration(time);
            }
            mMediaCheckedAdapter.notifyDataSetChanged();
            setScenes();
        }
    }

    private void init() {
        if (mIsVideo) {
            //视频直接加载预览
            reload();
            seekTo(0);
        } else {
            mMediaCheckedAdapter = new MediaCheckedAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            mRvData.setLayoutManager(layoutManager);
            mMediaCheckedAdapter.setHideMediaType(true);
            mMediaCheckedAdapter.setHideDelete(true);
            mMediaCheckedAdapter.setShowSS(true);
            mMediaCheckedAdapter.setGif(true);

            mMediaCheckedAdapter.addAll(mMediaObjects);
            // The first clip, index 0, starts out selected.
            mMediaCheckedAdapter.setLastCheck(mCurrentIndex);

            mMediaCheckedAdapter.setOnItemClickListener(new MediaCheckedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mCurrentIndex = position;
                    mMediaCheckedAdapter.setLastCheck(mCurrentIndex);
                    // This is the reverse of the time mapping, truncated to int. For example, a
                    // 0.5 s clip with max 100 gives (0.5 / 6) * 100 = 8.33, which becomes 8.
                    mSbTime.setProgress((int) ((mMediaObjects.get(mCurrentIndex).getDuration() / (MAX_TIME + 0f)) * mSbTime.getMax()));
                }

                @Override
                public void onMove() {
                    // Copies the adapter's reordered list back so that scene order follows the
                    // list; mCurrentIndex is not changed, so the bar then shows the clip now at
                    // that index.
                    mMediaObjects.clear();
                    mMediaObjects.addAll(mMediaCheckedAdapter.getList());

                    //当移动后选择的画面是直接跟随的
                    mSbTime.setProgress((int) ((mMediaObjects.get(mCurrentIndex).getDuration() / (MAX_TIME + 0f)) * mSbTime.getMax()));
                    setScenes();
                }

                @Override
                public void onDelete(int position) {

                }
            });

            mRvData.setAdapter(mMediaCheckedAdapter);
            // Attaches drag handling to the list. The two false flags are passed to
            // RecycItemTouchHelperCallback as given.
            ItemTouchHelper.Callback callback = new RecycItemTouchHelperCallback(mMediaCheckedAdapter, false, false);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(mRvData);
            // Builds the first preview from the image clips.
            setScenes();
        }

    }

    private void onProgress(int position) {
        mHighLightSeekBar.setProgress(position);
        mTvCurTime.setText(getFormatTime(position));
    }

    private String getFormatTime(int time) {
        // Formats a millisecond position for the time labels.
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    private void seekTo(int time) {
        // Clamps to [0, mDuration] in milliseconds, converts to seconds for the player, and then
        // updates the bar and label with the clamped value.
        int start = Math.min(mDuration, Math.max(0, time));
        mVirtualVideoView.seekTo(Utils.ms2s(start));
        onProgress(start);
    }

    private void pause() {
        mVirtualVideoView.pause();
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
        // Also tells the base class to pause its watermark handling for the bottom bar.
        pauseWatermark(mBarLayout);
    }

    private void start() {
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        // The pause icon is set and then faded out, so only a tap on the preview shows controls
        // during playback.
        ViewUtils.fadeOut(this, mIvVideoPlayState);
        startAnimDelayControl(mBarLayout);
    }

    private boolean isPlaying() {
        return mVirtualVideoView.isPlaying();
    }


    private void setScenes() {
        // Pauses first because the rebuild below resets the player.
        pause();
        // Rebuilds one scene per clip in list order, so reordering and duration changes take
        // effect only through this method.
        mScenes.clear();
        //循环创建scene
        for (MediaObject mediaObject : mMediaObjects) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(mediaObject);
            mScenes.add(scene);
        }
        reload();
        seekTo(0);
    }

    private void reload() {
        // Both the view and the engine are reset before the scenes are added again; otherwise the
        // new scenes would be added to the old ones.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            // A build failure is only logged, and the preview stays empty.
            e.printStackTrace();
        }
    }

    private void addDataSource(VirtualVideo virtualVideo) {
        // Shared by the preview and the export callback, so both use the current mScenes.
        for (Scene scene : mScenes) {
            virtualVideo.addScene(scene);
        }
    }

    private void gotoNext(String path) {
        Intent intent = new Intent();
        // Returns the exported file path to the caller under "edit_result" and closes the screen.
        intent.putExtra("edit_result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onExport() {
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
        ExportHandler handler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void onSuccess(String outPath) {
                gotoNext(outPath);
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                // The export handler asks for its scenes here and receives the same list as the
                // preview.
                addDataSource(virtualVideo);
            }

            @Override
            public void onCancel() {

            }
        });

        // Size chosen on the size bar.
        int dx = mSbSize.getProgress();
        //取宽、高中较小的一边
        float per = mVirtualVideoView.getVideoWidth() / (mVirtualVideoView.getVideoHeight() + 0f);

        // Passes the smaller side. For example, with 640x360, per is about 1.78, so for dx = 480
        // the value is min(480, 270) = 270. For 360x640, per is 0.5625, so the value is min(480,
        // 853) = 480.
        handler.onExportGIF(Math.min(dx, (int) (dx / per)), per, FRAME, withWatermark);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation first.
        onShowAlert();
    }

    private void onShowAlert() {
        SysAlertDialog
                .createAlertDialog(
                        this,
                        getString(R.string.veliteuisdk_dialog_tips),
                        getString(R.string.veliteuisdk_cancel_all_changed),
                        getString(R.string.veliteuisdk_cancel),
                        (di, i) -> {
                        },
                        getString(R.string.veliteuisdk_sure),
                        (di, i) -> {
                            // Confirming closes the screen without setting a result; choosing
                            // cancel just closes the dialog.
                            finish();
                            di.dismiss();
                        }, false, null).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVirtualVideoView != null) {
            // Null checks cover the case where onCreate finished before the views or engine were
            // created.
            mVirtualVideoView.cleanUp();
        }
        if (mVirtualVideo != null) {
            // Released and nulled so that a second call does nothing.
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        if (mThumbNailView != null) {
            mThumbNailView.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, the play/pause icon and bar are set to match the player's actual
        // state.
        if (hasFocus) {
            if (mVirtualVideoView.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // impl BaseExportActivity
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings come from the SDK service.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        // Called by the base export flow; pausing first keeps the preview from running during
        // export.
        pause();
        onExport();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 事件
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the preview or the state icon toggles playback.
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };
    /**
     * 是否首次准备完成
     */
    private boolean isFirst = true;
    private PlayerControl.PlayerListener mPlayViewListener = new PlayerControl.PlayerListener() {
        private void createWatermark() {
            if (isFirst) {
                isFirst = false;
                // Sizes the preview container to the video's width/height ratio.
                mPreviewContainer.setAspectRatio(mVirtualVideoView.getVideoWidth() / (mVirtualVideoView.getVideoHeight() + 0f));
                //不能及时布局好，需要延迟一会
                mVirtualVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after 200 ms, when the container has been laid out with the new
                        // ratio.
                        fixWatermarkRect(0);
                    }
                }, 200);
            }
        }

        @Override
        public void onPlayerPrepared() {
            createWatermark();
            // The player reports seconds; the value is stored in milliseconds and used as the
            // seek-bar maximum and as the clamp in seekTo.
            mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
            TempVideoParams.getInstance().setEditingVideoDuration(mDuration);
            mTvCurTime.setText(getFormatTime(0));
            mTvTotalTime.setText(getFormatTime(mDuration));
            mHighLightSeekBar.setMax(mDuration);

            if (mIsVideo) {
                // Gives the thumbnail strip its own engine with a copy of the first scene, so it
                // does not share the preview's scene.
                VirtualVideo virtualVideo = new VirtualVideo();
                virtualVideo.addScene(mScenes.get(0).copy());
                mThumbNailView.setVirtualVideo(mObject.getWidth() / (mObject.getHeight() + 0f), virtualVideo);
                mThumbNailView.setStartThumb();
            }
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
            // Returns false after clearing any loading dialog and showing a toast.
            return false;
        }

        @Override
        public void onPlayerCompletion() {
            // When playback ends, the position goes back to the start and playback stays paused,
            // showing the play icon.
            onProgress(0);
            seekTo(0);
            pause();
        }

        @Override
        public void onGetCurrentPosition(float seconds) {
            // Converts the player's seconds to milliseconds for the seek bar and the current-time
            // label.
            int pos = Utils.s2ms(seconds);
            onProgress(pos);
        }
    };

}
