/*
 * Builds a matting editor around one video: the first path in the intent's media list becomes the
 * only media of a Scene, with blending on, segmentation started and a green background, and it
 * plays in a VirtualVideoView. onCreate must run initView, init, loadData and initVolume in that
 * order, because each step reads views or scene state that the one before it set up. The bottom
 * panel switches between a background strip and music sources; each choice either updates mScene
 * in place or sets mMusic and rebuilds the preview through reload. Overlay copies are added as
 * CollageInfo items and edited through a DragMediaView, whose pixel rectangle and angle are turned
 * back into the media's normalized show rect or its animation keyframes. Export stops the preview
 * and hands ExportHandler a callback that fills a fresh VirtualVideo through addDataSource; a
 * cancelled export rebuilds the preview the same way.
 */
package com.dalrivio.lite;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.Music;
import com.vecore.PlayerControl;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.ExtTextView;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.AnimationObject;
import com.vecore.models.AspectRatioFitMode;
import com.vecore.models.FlipType;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.vecore.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.MattingBgAdapter;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.model.MediaAnimParam;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频抠图
 */
public class VideoMattingActivity extends LiteBaseActivity {

    /**
     * Request code for picking one background file. In onActivityResult, a returned path is
     * applied through setStyle; a cancelled pick restores the adapter's check mark to
     * nLastBgIndex.
     */
    public final static int REQUESTCODE_FOR_BG = 0x036e;  //独立设置背景
    /**
     * Request code shared by the local-music and video-audio pickers, so both results land in the
     * same branch of onActivityResult.
     */
    private static final int REQUSET_MUSICEX = 1000;
    /**
     * Holds the drag frames. Its current width and height serve as the preview size when
     * normalized rectangles are converted to pixels and back.
     */
    protected FrameLayout mLinearWords;
    private RecyclerView mRvBg;
    /**
     * Only element 0 is read: once as the main media in init, and again for each overlay copy.
     */
    private List<String> mPathList;
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;
    private HighLightSeekBar mSeekBar;

    /**
     * Holds only mScene; addDataSource hands this list to AnalyzerManager.extraMedia each time a
     * video is filled.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private Scene mScene;
    /**
     * Same object as the scene's tag, so background color, blur and path changes made here travel
     * with the scene.
     */
    private ExtSceneParam mParam;

    private String mDataUrl = "http://data.example/filemanage2/public/filemanage/file/appData";
    private MattingBgAdapter mImgAdapter;

    /**
     * Background entries in adapter order: index 0 opens the local picker, index 1 is the green
     * screen, and downloaded styles follow from index 2.
     */
    private ArrayList<IStyle> mImageList = new ArrayList<>();
    private ExtTextView btnBg;
    private ExtTextView btnMusic;
    private TextView music_type;
    /*
     * 播放按钮
     */
    private ImageView btnPlay;
    /**
     * Built video duration in seconds. It caps the time range of each overlay and sets the seek
     * bar maximum after conversion to milliseconds.
     */
    private float mToTime = 0;
    /**
     * Pixel width of the current keyframe's unrotated rectangle, captured when the drag frame is
     * built from animation. Dividing the drag frame's pixel width by it gives the keyframe scale
     * factor.
     */
    private float lastLinePx = 0;
    private MediaObject mMediaObject;
    /**
     * Keyframe chosen by initDragViewByAnim from the play position; the keyframe rewrite reads the
     * same index so both work on one frame.
     */
    private int nFrameIndex = 0;
    private int previewWidth, previewHeight;
    /**
     * True while the export flow runs, so that onResume neither seeks nor resumes playback
     * underneath it. It is cleared only by the export cancel callback.
     */
    private boolean isExport = false;
    /**
     * Written by setCurTime as milliseconds divided by 1000 and truncated. It is read by
     * MSG_SEEKTO, onResume and initDragViewByAnim, and onResume sets it to -1 after it resumes
     * playback.
     */
    private int mLastPlayPostion;
    /**
     * Adapter index of the background now applied: 1 for green, 0 once a picked file is applied,
     * any other index for a downloaded style.
     */
    private int nLastBgIndex = -1;

    private TextView mCurTime, mTotalTime;
    private String snapPath = null;

    /**
     * Handled by mHandler: MSG_THUMB opens the drag frame for a new overlay, MSG_SEEKTO seeks to
     * mLastPlayPostion, and MSG_SS passes snapPath to the adapter.
     */
    private final int MSG_THUMB = 0x78;
    private final int MSG_SEEKTO = 0x79;
    private final int MSG_SS = 0x7a;
    /**
     * Set only when a background file loads in setStyle, and null otherwise. onVolumeClick shows
     * the background volume row only when this is a video.
     */
    private MediaObject bgMediaObject = null;
    /**
     * Null means default music. When it is set, addDataSource adds it with repeat enabled each
     * time a video is filled.
     */
    private Music mMusic;
    private TextView mTvMusicName;
    private DragMediaView dragView;
    /*************** 自定义合拼 ***************/
    private ArrayList<CollageInfo> mCollageInfos = new ArrayList<>();
    /**
     * Negative of the drag view's rotation, written as the show angle of an overlay that has no
     * animation.
     */
    private float mAngle;
    /**
     * Last overlay media added by onMixItemAdd; initDrag(CollageInfo) does nothing while it is
     * still null.
     */
    private MediaObject mCollMediaObject;
    /**
     * Overlay under edit, or null when none is. Flip and delete act only when it is set.
     */
    private CollageInfo mCurrentCollageInfo;
    private DragBorderLineView mDragBorderLineView;
    private TextView tvVideo, tvAudio, tvBg;
    private LinearLayout llAudioFactor;
    /**
     * Mix factors captured when the volume panel opens; the cancel button writes them back through
     * resetFactor.
     */
    private int mTempVideoFactor, mTempAudioVolume, mTempBgFactor;
    private ImageView btnSound, btnCancel, btnSure;
    private TextView btnTitle;
    private SeekBar sbarVideo, sbAudio, sbBg;
    private LinearLayout llBgFactor;
    /**
     * The four music source labels in the order default, network, local, video; setTextSelect
     * highlights exactly one of them.
     */
    private TextView[] tVlists;
    private TextView tv_default, tv_network, tv_local, tv_video;

    private SortModel mSortModel;
    /**
     * Label and source view for a pending music pick. Click handlers set them before launching a
     * picker, and the result's type extra may overwrite them.
     */
    private String musicType;
    private TextView selectTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_matting);
        initView();
        // initView closes the screen without a media list, and init when the media is rejected.
        if (isFinishing()) {
            return;
        }
        init();
        if (isFinishing()) {
            return;
        }
        // Background styles load only after the scene and preview exist; initVolume comes last
        // because onVolumeClick relies on the views it binds.
        loadData();
        initVolume();
    }

    private void initView() {
        initDemoTitleBar(R.string.veliteuisdk_video_matting);

        mPathList = getIntent().getStringArrayListExtra("extra_media_list");
        // init reads element 0 of this list, so a null or empty list must end the activity here.
        if (mPathList == null || mPathList.size() <= 0) {
            finish();
            return;
        }

        mCurTime = $(R.id.tvCurTime);
        mTotalTime = $(R.id.tvTotalTime);
        tv_default = $(R.id.tv_default);
        tv_network = $(R.id.tv_network);
        tv_local = $(R.id.tv_local);
        tv_video = $(R.id.tv_video);
        mTvMusicName = $(R.id.tv_music_name);
        music_type = $(R.id.music_type);
        tVlists = new TextView[]{tv_default, tv_network, tv_local, tv_video};

        mVirtualVideoView = $(R.id.epvPreview);
        btnBg = $(R.id.btnBackground);
        btnBg.setSelected(true);
        btnMusic = $(R.id.btnMusic);
        btnPlay = $(R.id.btnPlay);
        mSeekBar = $(R.id.sbEditor);
        mRvBg = $(R.id.recyclerView);

        mDragBorderLineView = $(R.id.dblView);//标尺线
        mLinearWords = $(R.id.linear_words); // 拖拽框的布局
        // Returning false leaves each touch unconsumed by this listener, so the layout's own touch
        // dispatch still runs.
        mLinearWords.setOnTouchListener((v, event) -> false);

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Once the preview is ready, the loading dialog is dismissed and playback starts
                // on its own.
                SysAlertDialog.cancelLoadingDialog();
                playVideo();
                fixWatermarkRect();
            }

            @Override
            public void onPlayerCompletion() {
                // On completion the position, time label, player and seek bar all return to 0. The
                // message sent 500 ms later seeks again to mLastPlayPostion, which is 0 by then.
                mLastPlayPostion = 0;
                pauseVideo();
                setCurTime(0);
                onSeekTo(0);
                mSeekBar.setProgress(0);
                mHandler.sendEmptyMessageDelayed(MSG_SEEKTO, 500);
            }

            @Override
            public void onGetCurrentPosition(float time) {
                // Player time comes in seconds while the seek bar counts milliseconds, so 2.5 s
                // becomes progress 2500.
                int msec = (int) (time * 1000);
                setCurTime(msec);
                mSeekBar.setProgress(msec);
            }

            @Override
            public boolean onPlayerError(int i, int i1) {
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertDialog(VideoMattingActivity.this, "",
                        getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure), null, null, null);
                // Returns false after showing the error alert, leaving the activity open.
                return false;
            }
        });

        btnBg.setOnClickListener(v -> onBg());

        btnMusic.setOnClickListener(v -> onMusic());
        /*
         * 播放按钮
         */
        btnPlay.setOnClickListener(v -> {
            if (mVirtualVideoView.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user seek. Progress in ms is divided by 1000 and truncated
                    // before onSeekTo, so 2750 seeks with 2, while the label shows the full 2750
                    // ms.
                    onSeekTo((int) (progress * 1.0f / 1000.0f));
                    setCurTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing at the start of a drag stops position callbacks from moving the bar
                // while the user drags it.
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvBg.setLayoutManager(linearLayoutManager);
        mImgAdapter = new MattingBgAdapter(this);
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (index, item) -> {
            // Playback pauses before any background change. Index 1 applies green, index 0 opens
            // the picker for one item, and any other index applies its style only when the item
            // has a local path.
            if (mVirtualVideoView.isPlaying()) {
                pauseVideo();
            }
            if (index == 1) { // 绿幕背景
                nLastBgIndex = index;
                // setStyle(null) clears the background media and sets the color to white, so the
                // green color has to be set after it.
                setStyle(null);
                mScene.setBackground(ContextCompat.getColor(this, com.dalrivio.publik.R.color.vepub_veliteuisdk_matting_green));
                mParam.setColor(ContextCompat.getColor(this, com.dalrivio.publik.R.color.vepub_veliteuisdk_matting_green));
                // Passing true to updateScene applies the new background to the video already
                // built, with no rebuild.
                mVirtualVideo.updateScene(mScene, true);
            } else if (index == 0) // 本地背景
                SelectMediaActivity.appendMedia(this, true, 0, 1, REQUESTCODE_FOR_BG);
            else {
                nLastBgIndex = index;
                String path = item.getLocalPath();
                if (!TextUtils.isEmpty(path)) {
                    setStyle(path);
                }
            }
        });
        mRvBg.setAdapter(mImgAdapter);

        $(R.id.music_default).setOnClickListener(v -> {
            // Default music clears mMusic and the video's music, pushes that change to the view,
            // then restarts playback from 0.
            mMusic = null;
            mTvMusicName.setText(R.string.veliteuisdk_default_music);
            music_type.setText("");
            pauseVideo();
            mVirtualVideo.clearMusic();
            mVirtualVideo.updateMusic(mVirtualVideoView);
            onSeekTo(0);
            playVideo();
            setTextSelect(tv_default);
        });

        $(R.id.music_network).setOnClickListener(v -> {
            // Cloud music opens with the type URL, music URL and authorization from the SDK UI
            // configuration. Label and target view are stored for when a result sets music.
            UIConfiguration uiConfiguration = SdkEntry.getSdkService().getUIConfig();
            MoreMusicActivity.onYunMusic(this, true, uiConfiguration.newCloudMusicTypeUrl, uiConfiguration.newCloudMusicUrl, uiConfiguration.mCloudAuthorizationInfo);
            musicType = getString(R.string.veliteuisdk_add_network_music);
            selectTv = tv_network;
        });

        $(R.id.music_local).setOnClickListener(v -> {
            // The static initSelect is set before launch: 0 here and 1 for the video-audio entry,
            // which uses the same request code.
            MoreMusicActivity.initSelect = 0;
            MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
            musicType = getString(R.string.veliteuisdk_local_music);
            selectTv = tv_local;
        });

        $(R.id.music_video).setOnClickListener(v -> {
            MoreMusicActivity.initSelect = 1;
            MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
            musicType = getString(R.string.veliteuisdk_local_voice_music);
            selectTv = tv_video;
        });
    }

    private void init() {
        // Segmentation starts, with a null argument, before the scene is built.
        AnalyzerManager.getInstance().startSegment(null);

        mVirtualVideo = new VirtualVideo();

        mScene = new Scene();
        try {
            // Only the first path becomes the main media. A rejected path finishes the activity,
            // which onCreate detects through isFinishing.
            mScene.addMedia(mPathList.get(0));
            mSceneList.add(mScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // An ExtSceneParam tag already on the scene is reused; otherwise a new one is attached, so
        // mParam and the tag stay the same object.
        Object tag = mScene.getTag();
        if (tag instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) tag;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }

        // The scene starts on green, which matches adapter index 1 that onData checks later.
        mScene.setBackground(ContextCompat.getColor(this, com.dalrivio.publik.R.color.vepub_veliteuisdk_matting_green));
        mParam.setColor(ContextCompat.getColor(this, com.dalrivio.publik.R.color.vepub_veliteuisdk_matting_green));
        try {
            mVirtualVideo.addScene(mScene);
            mMediaObject = mScene.getAllMedia().get(0);
            // Blending is enabled on the main media, and extraMedia runs with export false, before
            // build binds the video to the view. An InvalidStateException is only printed.
            mMediaObject.setBlendEnabled(true);
            AnalyzerManager.getInstance().extraMedia(mScene, false);
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        // Duration is in seconds; Utils.s2ms turns it into the seek bar maximum and total time
        // label, so 12.5 s becomes 12500.
        mToTime = mVirtualVideo.getDuration();
        int mToMsTime = Utils.s2ms(mToTime);
        mTotalTime.setText(DateTimeUtils.stringForMillisecondTime(mToMsTime, true, true));
        mSeekBar.setMax(mToMsTime);
    }

    private void loadData() {
        // The model is created once; later calls reuse it and only request the data again.
        if (mSortModel == null) {
            mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> data) {

                }

                @Override
                public void onSuccess(List list) {

                }

                @Override
                public void onData(List datas, String title) {
                    // Each delivery rebuilds the list: the local and green entries first, then the
                    // downloaded items in reverse order.
                    if (mImageList == null)
                        mImageList = new ArrayList<>();
                    else
                        mImageList.clear();

                    IStyle iStyle = new IStyle();
                    iStyle.setDrawableId(com.dalrivio.publik.R.drawable.vepub_icon_48_music);
                    iStyle.setName(getString(R.string.veliteuisdk_local));

                    IStyle iStyle1 = new IStyle();
                    iStyle1.setDrawableId(com.dalrivio.publik.R.drawable.vepub_green);
                    iStyle1.setName(getString(R.string.veliteuisdk_transparent));

                    mImageList.add(iStyle);
                    mImageList.add(iStyle1);

                    // The reverse is done in place on the list the model passed in.
                    Collections.reverse(datas);
                    mImageList.addAll(datas);
                    // addAll checks index 1, the green entry, and resets nLastBgIndex to 1 in the
                    // same expression.
                    mImgAdapter.addAll(mImageList, nLastBgIndex = 1);
                    // With two or fewer entries no style arrived; the onFailed called here has an
                    // empty body.
                    if (mImageList.size() <= 2)
                        onFailed();
                }

                @Override
                public void onFailed() {

                }
            }, null, mDataUrl, "scale");
        }
        // Requests background data with the argument "0"; results arrive through onData.
        mSortModel.getBackgroundData("0");
    }

    /**
     * 背景选择
     */
    private void onBg() {
        // Shows the background strip, hides the music panel and marks the background tab selected.
        setViewVisibility(R.id.ll_music, false);
        setViewVisibility(R.id.recyclerView, true);
        btnBg.setSelected(true);
        btnMusic.setSelected(false);
    }

    /**
     * 音乐选择
     */
    private void onMusic() {
        // Shows the music panel in place of the background strip and moves the selected state to
        // the music tab.
        setViewVisibility(R.id.ll_music, true);
        setViewVisibility(R.id.recyclerView, false);
        btnBg.setSelected(false);
        btnMusic.setSelected(true);
    }


    /**
     * 背景改变
     */
    private void setStyle(String path) {
        // Each call first clears the background media, sets the color to white and the blur to -1.
        // A null or empty path removes the background; any other path becomes a media that fills
        // the frame while keeping its aspect ratio.
        bgMediaObject = null;
        mParam.setColor(Color.WHITE);
        mParam.setBgBlur(-1);

        if (TextUtils.isEmpty(path)) {
            mScene.setBackground(null);
            mParam.setBgPath(null);
        } else {
            try {
                // If the path fails to load, bgMediaObject stays null and the scene keeps its
                // earlier background and bgPath.
                bgMediaObject = new MediaObject(this, path);
                bgMediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mScene.setBackground(bgMediaObject);
                mParam.setBgPath(bgMediaObject.getMediaPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        mVirtualVideo.updateScene(mScene, true);
    }

    private void onVolumeClick() {
        // Swaps the operation panel for the volume panel and captures the current mix factors, so
        // cancel can put them back.
        $(R.id.audioVolumeParent).setVisibility(View.VISIBLE);
        $(R.id.operationPanel).setVisibility(View.GONE);

        MediaObject mediaObject = mScene.getAllMedia().get(0);

        int mixfactor;
        // mixfactor is a scratch value: it holds the video factor here and the music factor below.
        mTempVideoFactor = mixfactor = mediaObject.getMixFactor();
        sbarVideo.setProgress(mixfactor);
        tvVideo.setText(Integer.toString(mTempVideoFactor));

        if (bgMediaObject != null) {
            // The background row appears only when the background is a video; an image or no
            // background hides it.
            if (bgMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                int bgFactor;
                mTempBgFactor = bgFactor = bgMediaObject.getMixFactor();
                sbBg.setProgress(bgFactor);
                tvBg.setText(Integer.toString(mTempBgFactor));
                llBgFactor.setVisibility(View.VISIBLE);
            } else
                llBgFactor.setVisibility(View.GONE);
        } else {
            llBgFactor.setVisibility(View.GONE);
        }

        // Without music the audio row is hidden and mTempAudioVolume keeps its earlier value.
        if (mMusic == null)
            llAudioFactor.setVisibility(View.GONE);
        else {
            mTempAudioVolume = mixfactor = mMusic.getMixFactor();
            llAudioFactor.setVisibility(View.VISIBLE);
            sbAudio.setProgress(mixfactor);
            tvAudio.setText(Integer.toString(mTempAudioVolume));
        }
    }

    private void volumeBack() {
        // Closes the volume panel without touching any mix factor, so changes made on the bars
        // remain.
        $(R.id.audioVolumeParent).setVisibility(View.GONE);
        $(R.id.operationPanel).setVisibility(View.VISIBLE);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Starts the preview and shows the pause icon; pauseVideo does the reverse.
        mVirtualVideoView.start();
        btnPlay.setBackgroundResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_pause);
    }

    /**
     * 暂停播放
     */
    private void pauseVideo() {
        mVirtualVideoView.pause();
        btnPlay.setBackgroundResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_play);
    }

    /**
     * 寻到指定位置
     */
    private void onSeekTo(int pos) {
        // pos is handed to seekTo as an int. Callers pass 0, mLastPlayPostion, or a progress value
        // divided by 1000 and truncated.
        mVirtualVideoView.seekTo(pos);
    }

    private void setCurTime(int pos) {
        // The label shows the full milliseconds, but only whole seconds are stored, so 3999 ms
        // stores 3.
        mLastPlayPostion = (int) (pos * 1.0f / 1000.0f);
        mCurTime.setText(DateTimeUtils.stringForMillisecondTime(pos, true, true));
    }

    /**
     * Runs on the thread that creates the activity. Returning false lets the Handler's own
     * handleMessage run after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THUMB:
                    onEditDrag();
                    break;
                case MSG_SEEKTO:
                    onSeekTo(mLastPlayPostion);
                    break;
                case MSG_SS:
                    mImgAdapter.setPath(snapPath);
                    break;
            }
            return false;
        }
    });

    private void setTextSelect(TextView tv) {
        // Compares views by equals, which for views means the same object. The match turns white
        // and the others take the ruler text color.
        for (int i = 0; i < tVlists.length; i++) {
            if (tVlists[i].equals(tv))
                tv.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
            else
                tVlists[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings come from the SDK service.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        export();
    }

    /**
     * 合成参数设置
     */
    private void export() {
        // The preview is paused and stopped before export. isExport keeps onResume from restarting
        // playback while the export flow is open.
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }
        mVirtualVideoView.stop();

        isExport = true;
        new ExportHandler(this, new ExportHandler.ExportCallBack() {

            @Override
            public void onCancel() {
                // On cancel the flag is cleared and the preview is rebuilt, because stop left it
                // without a running video.
                isExport = false;
                reload();
            }

            @Override
            public void addData(VirtualVideo video) {
                // The export video is filled with the same music, scene and overlays as the
                // preview, with the export flag set to true.
                addDataSource(video, true);
            }

        }).onExport(mVirtualVideoView.getPreviewAspectRatio(), false);
    }

    private void reload() {
        // After onDestroy the view is null, so a late call returns here.
        if (mVirtualVideoView == null)
            return;
        // Resets the video, adds the data again and rebuilds it on the view. This runs after a
        // music change and after a cancelled export.
        mVirtualVideo.reset();
        addDataSource(mVirtualVideo, false);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void addDataSource(VirtualVideo video, boolean export) {
        if (mMusic != null) {
            try {
                // Music repeats over the video. An InvalidArgumentException is swallowed and the
                // video is built without music.
                mMusic.setEnableRepeat(true);
                video.addMusic(mMusic);
            } catch (InvalidArgumentException e) {
            }
        }
        video.addScene(mScene);
        // Overlays are mixed in after the main scene, then both analyzers receive the export flag.
        CollageManager.loadMix(video, mCollageInfos);

        AnalyzerManager.getInstance().extraMedia(mSceneList, export);
        AnalyzerManager.getInstance().extraCollage(mCollageInfos, export);
    }


    /**
     * 初始化需要编辑的拖动条或矩形
     */
    private void initDrag(final MediaObject mediaObject) {

        // Only one drag frame exists at a time: any earlier frame is removed and recycled first.
        if (dragView != null) {
            mLinearWords.removeView(dragView);
            dragView.recycle();
            dragView = null;
        }
        // Preview size is read from the layout at call time, so it is zero until the layout has
        // been measured; the handler message defers this call until after onMixItemAdd returns.
        previewWidth = mLinearWords.getWidth();
        previewHeight = mLinearWords.getHeight();
        final int[] wh = {previewWidth, previewHeight}; // 预览框宽高

        // Media with animation groups get a frame placed from keyframes; all other media get one
        // from the show rect. Both branches assign dragView.
        if (mediaObject.getAnimGroupList() != null && mediaObject.getAnimGroupList().size() > 0) { // 有动画
            initDragViewByAnim(mediaObject, wh);
        } else { // 无动画
            initDragViewByRect(mediaObject, wh);
        }

        dragView.setCDeleBtn(true);
        dragView.setControl(true);

        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onDelete(DragMediaView single) {
                removeDragView();
                // Delete removes the drag view and drops the current overlay from the list and
                // from CollageManager.
                onDeleteOCancelMix(dragView);
            }

            @Override
            public void onCopy() {
                // Clearing the current overlay makes onMixItemAdd create a new CollageInfo for a
                // fresh media from the first path.
                mCurrentCollageInfo = null;
                try {
                    onMixItemAdd(new MediaObject(mPathList.get(0)));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFlip() {
                onFlipHorizontal();
            }
        });

        // 拖拽相关操作回调
        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            // State kept by this listener so vibration can be throttled between moves.
            private long nLastVibTime = 0; //上次震动时间
            private int nLastX = 0;
            private int nLastY;

            @Override
            public void onTouchUp() {
                // 隐藏吸附标线
                if (null != mDragBorderLineView) {
                    mDragBorderLineView.drawHorLine(false); // 画横线
                    mDragBorderLineView.drawVerLine(false); // 画竖线
                }
            }

            @Override
            public void onRectChange() {
                pauseVideo();
                if (null == dragView) {
                    return;
                }
                // 显示坐标
                RectF rectF = dragView.getSrcRectF();
                // Snap tolerance of 20 dp in pixels; at 3x density it is 60 px.
                final int offPixel = CoreUtils.dpToPixel(20); // 误差像素（点中心位置误差）
                // 水平线与垂直线
                if (mDragBorderLineView != null) {
                    int width = mLinearWords.getWidth(); // 背景控件的宽度
                    Point center = dragView.getCenter(); // 拖拽框的中心点
                    boolean isShowH, isShowV = false;
                    // 水平线，显示中轴线
                    isShowH = Math.abs(center.x - width / 2) < offPixel;
                    mDragBorderLineView.drawHorLine(isShowH);

                    // 垂直线，显示水平线
                    isShowV = Math.abs(center.y - mLinearWords.getHeight() / 2) < offPixel;
                    mDragBorderLineView.drawVerLine(isShowV);

                    // Vibrates only while a guide shows, more than 1 s after the last vibration,
                    // and after the center has moved more than the tolerance from where that
                    // vibration happened.
                    if ((isShowV || isShowH) && System.currentTimeMillis() - nLastVibTime > 1000
                            && (Math.abs(nLastX - center.x) > offPixel || Math.abs(nLastY - center.y) > offPixel)) {
                        nLastVibTime = System.currentTimeMillis();
                        nLastX = center.x;
                        nLastY = center.y;
                        Utils.onVibrator(VideoMattingActivity.this); // 触摸震动
                    }
                }

                // Animated media have every keyframe rewritten; other media take the negated angle
                // and the normalized rect directly. Both then refresh the media and the preview.
                int viewAngle = dragView.getRotateAngle();
                mAngle = -viewAngle;
                if (mediaObject.getAnimGroupList() != null && mediaObject.getAnimGroupList().size() > 0) { // 有动画
                    fixAnimPointF(viewAngle, rectF);
                } else { // 无动画
                    mediaObject.setShowAngle((int) mAngle);
                    mediaObject.setShowRectF(rectF);
                }
                mediaObject.refresh(); // UI刷新
                mVirtualVideoView.refresh();
            }
        });

        dragView.setMirrorListener((view, type) -> onFlipHorizontal());

        // The view id comes from the scene's hash code.
        dragView.setId(mScene.hashCode());
        mLinearWords.addView(dragView);
    }

    private void resetFactor() {
        (mScene.getAllMedia().get(0)).setMixFactor(mTempVideoFactor);
        if (mScene.getBackground() != null)
            mScene.getBackground().setMixFactor(mTempBgFactor);
        if (mMusic != null)
            mMusic.setMixFactor(mTempAudioVolume);
    }

    private void initVolume() {
        // Binds the volume panel. The confirm button just closes it and keeps the changes, while
        // cancel also restores the captured factors.
        btnSound = $(R.id.btnSound);
        btnTitle = $(R.id.tvBottomTitle);
        btnCancel = $(R.id.ivCancel);
        btnSure = $(R.id.ivSure);

        llAudioFactor = $(R.id.llAudioFactor);
        llBgFactor = $(R.id.llBgFactor);

        sbarVideo = $(R.id.sbarVideo);
        sbAudio = $(R.id.sbAudio);
        sbBg = $(R.id.sbBg);

        tvVideo = $(R.id.tvVideo);
        tvAudio = $(R.id.tvAudio);
        tvBg = $(R.id.tvBg);

        btnTitle.setText(getString(com.dalrivio.publik.R.string.volume));
        btnSound.setOnClickListener(v -> onVolumeClick());

        btnSure.setOnClickListener(v -> volumeBack());

        btnCancel.setOnClickListener(v -> {
            volumeBack();
            resetFactor();
        });

        sbarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The main media's mix factor changes live while dragging; releasing the bar
                // resumes playback.
                if (fromUser) {
                    (mScene.getAllMedia().get(0)).setMixFactor(progress);
                    tvVideo.setText(Integer.toString(progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });

        sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Drags change nothing when no music is set, since the row is hidden then.
                    if (mMusic != null) {
                        mMusic.setMixFactor(progress);
                        tvAudio.setText(Integer.toString(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });

        sbBg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvBg.setText(Integer.toString(progress));
                    // Writes to the scene background, which is present whenever this row is
                    // visible.
                    mScene.getBackground().setMixFactor(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });
    }

    /**
     * 根据拖拽框的位置、旋转和缩放修正动画各帧
     */
    private void fixAnimPointF(int viewAngle, RectF showRectF) {

        // Requires mMediaObject's tag to be a VideoOb. The edited frame's corners are converted
        // from normalized values to pixels.
        MediaAnimParam mediaAnimParam = ((VideoOb) mMediaObject.getTag()).getAnimParam();
        List<MediaAnimParam.IFrame> mIFrames = mediaAnimParam.getList();
        int size = mIFrames.size();
        MediaAnimParam.IFrame frame = mIFrames.get(nFrameIndex);
        AnimationObject animationObject = frame.getAnimationObject().copy();
        Point lt = new Point((int) (animationObject.getLt().x * previewWidth), (int) (animationObject.getLt().y * previewHeight));
        Point rt = new Point((int) (animationObject.getRt().x * previewWidth), (int) (animationObject.getRt().y * previewHeight));
        Point rb = new Point((int) (animationObject.getRb().x * previewWidth), (int) (animationObject.getRb().y * previewHeight));
        Point lb = new Point((int) (animationObject.getLb().x * previewWidth), (int) (animationObject.getLb().y * previewHeight));
        float nEditViewAngle = frame.getAngle();

        // Rotating lt and rb by minus the frame angle around their midpoint gives the frame's
        // unrotated pixel rectangle.
        PointF mPointF = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-nEditViewAngle, mPointF.x, mPointF.y);
        float[] ltpf = new float[2];
        float[] rbpf = new float[2];
        float[] ltarr = {lt.x, lt.y};
        float[] rbarr = {rb.x, rb.y};
        matrix.mapPoints(ltpf, ltarr);
        matrix.mapPoints(rbpf, rbarr);
        Rect anim0Rect = new Rect((int) ltpf[0], (int) ltpf[1], (int) rbpf[0], (int) rbpf[1]); // 编辑框中的动画矩形

        // Rotation delta, scale and pixel offset between the drag frame and that rectangle are
        // applied to every frame. If lastLinePx is 200 and the rect width is 0.25 of 1080 px, the
        // scale is 270 / 200 = 1.35.
        float o_rotate = viewAngle - nEditViewAngle;
        float scale = showRectF.width() * previewWidth / lastLinePx;
        int offX = (int) (showRectF.centerX() * previewWidth - anim0Rect.centerX());
        int offY = (int) (showRectF.centerY() * previewHeight - anim0Rect.centerY());

        List<AnimationObject> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each frame's animation object is copied, adjusted by MediaAnimHandler, and its new
            // angle stored back on the frame as the dst angle.
            MediaAnimParam.IFrame frame2 = mediaAnimParam.getList().get(i);
            AnimationObject object = frame2.getAnimationObject().copy();
            float dst = MediaAnimHandler.fixAnimPointFs(i, object, offX, offY, previewWidth, previewHeight, o_rotate, frame2.getAngle(), scale);
            frame2.setDstAngle(dst);
            list.add(object);
        }

        // The adjusted copies replace the media's animation list.
        mMediaObject.setAnimationList_2(list);
    }

    /**
     * 计算drafview的大小和位置 有动画
     */
    private void initDragViewByAnim(MediaObject mediaObject, int[] wh) {
        // Finds the last keyframe whose time is at or before the position. For keyframe times 0,
        // 1, 2 and position 1.5 the loop stops at 2, minus one gives 1; a position before the
        // first frame clamps to 0.
        float mTime = MiscUtils.ms2s(mLastPlayPostion);
        MediaAnimParam mediaAnimParam = ((VideoOb) mediaObject.getTag()).getAnimParam();
        int size = mediaAnimParam.getList().size();
        nFrameIndex = 0;
        while (nFrameIndex < size && mediaAnimParam.getList().get(nFrameIndex).getAnimationObject().getAtTime() <= mTime) {
            nFrameIndex++;
        }
        nFrameIndex = Math.max(0, Math.min(size - 1, nFrameIndex - 1));

        // 编辑框动画矩形
        MediaAnimParam.IFrame frame = mediaAnimParam.getList().get(nFrameIndex);
        // The drag frame comes from the first group's object at the same index, unrotated by the
        // stored dst angle and built with that angle.
        float dstAngle = frame.getDstAngle();
        AnimationObject gffObject = mediaObject.getAnimGroupList().get(0).getAnimationObjectList().get(nFrameIndex);
        PointF gffLt = new PointF(gffObject.getLt().x * previewWidth, gffObject.getLt().y * previewHeight);
        PointF gffRb = new PointF(gffObject.getRb().x * previewWidth, gffObject.getRb().y * previewHeight);

        PointF mPointF = new PointF((gffLt.x + gffRb.x) * 0.5f, (gffLt.y + gffRb.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-dstAngle, mPointF.x, mPointF.y);
        float[] ltpf = new float[2];
        float[] rbpf = new float[2];
        float[] ltarr = {gffLt.x, gffLt.y};
        float[] rbarr = {gffRb.x, gffRb.y};
        matrix.mapPoints(ltpf, ltarr);
        matrix.mapPoints(rbpf, rbarr);
        Rect new_rect = new Rect((int) ltpf[0], (int) ltpf[1], (int) rbpf[0], (int) rbpf[1]);

        // 抠图动画矩形
        AnimationObject animationObject = frame.getAnimationObject();
        PointF lt = new PointF(animationObject.getLt().x * previewWidth, animationObject.getLt().y * previewHeight);
        PointF rb = new PointF(animationObject.getRb().x * previewWidth, animationObject.getRb().y * previewHeight);
        PointF mPointF1 = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);
        Matrix matrix1 = new Matrix();
        matrix1.setRotate(-frame.getAngle(), mPointF1.x, mPointF1.y);
        float[] ltpf1 = new float[2];
        float[] rbpf1 = new float[2];
        float[] ltarr1 = {lt.x, lt.y};
        float[] rbarr1 = {rb.x, rb.y};
        matrix1.mapPoints(ltpf1, ltarr1);
        matrix1.mapPoints(rbpf1, rbarr1);
        Rect anim0Rect = new Rect((int) ltpf1[0], (int) ltpf1[1], (int) rbpf1[0], (int) rbpf1[1]);
        lastLinePx = anim0Rect.width();
        dragView = new DragMediaView(mLinearWords.getContext(), dstAngle, wh, new_rect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * 计算drafview的大小和位置 无动画
     */
    private void initDragViewByRect(MediaObject mediaObject, int[] wh) {
        RectF rectF = MediaAnimHandler.getShowRectF(mediaObject, previewWidth, previewHeight);
        // Unless the computed rect is empty or exactly 1 by 1, it is kept, and the media's own
        // show rect replaces it when non-empty. Otherwise the full frame shrunk by 0.8 is written
        // back to the media.
        if (!rectF.isEmpty() && (rectF.width() != rectF.height() || rectF.width() != 1.0f)) {
            RectF showRectF = mediaObject.getShowRectF();
            if (showRectF != null && !showRectF.isEmpty()) {
                rectF = showRectF;
            }
        } else {
            rectF = new RectF(0, 0, 1, 1);
            rectF = MiscUtils.zoomRectF(rectF, 0.8f, 0.8f);
            mediaObject.setShowRectF(rectF);
            mediaObject.refresh();
        }
        Rect new_rect = rectF2Px(rectF, previewWidth, previewHeight);
        // The drag view takes the negated show angle, the reverse of the negation used in
        // onRectChange.
        dragView = new DragMediaView(mLinearWords.getContext(), -mediaObject.getShowAngle(), wh, new_rect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * 相对坐标转实际坐标
     */
    private Rect rectF2Px(RectF rectF, int previewWidth, int previewHeight) {
        // Each side is scaled and truncated: (0.1, 0.2, 0.5, 0.6) on 1000 by 800 gives (100, 160,
        // 500, 480).
        return new Rect((int) (rectF.left * previewWidth), (int) (rectF.top * previewHeight), (int) (rectF.right * previewWidth), (int) (rectF.bottom * previewHeight));
    }

    @Override
    protected void onNextClick() {
        // Playback pauses before the inherited export preparation runs.
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }
        prepareExport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing happens during export. A stored 0 seeks to the start without playing; a positive
        // value seeks, resumes playback and becomes -1, so later resumes leave playback alone.
        if (!isExport) {
            if (mLastPlayPostion == 0) {
                mVirtualVideoView.seekTo(0f);
            }
            if (mLastPlayPostion > 0 && mVirtualVideoView != null) {
                mVirtualVideoView.seekTo(mLastPlayPostion);
                mLastPlayPostion = -1;
                playVideo();
            }
        }
    }

    private void onMixItemAdd(final MediaObject mediaObject) {
        // isRunning is checked both before setup and before the drag frame is scheduled; if it
        // fails, the current overlay is cleared.
        if (isRunning) {
            // Width defaults to 0.3 of the layout, and bottom keeps the media's pixel aspect. A
            // 1920x1080 media in a 1080x1920 layout gives 0.3 * 1080 / 1.778 / 1920 ≈ 0.095.
            RectF showRectF = new RectF(0, 0, 0.3f, 0.3f); // default
            float ratio = mediaObject.getWidth() / (0.0f + mediaObject.getHeight());
            showRectF.bottom = showRectF.width() * mLinearWords.getWidth() / ratio / mLinearWords.getHeight();

            RectF preRect = null;
            if (mCurrentCollageInfo != null && mCurrentCollageInfo.getMediaObject() != null)
                preRect = mCurrentCollageInfo.getMediaObject().getShowRectF();
            // A new overlay is centered on the current overlay's rect when one exists. A copy from
            // onCopy has no current overlay, so it gets a random offset that keeps it inside the
            // frame.
            if (preRect != null && !preRect.isEmpty()) {
                showRectF.offset(preRect.centerX() - showRectF.centerX(),
                        preRect.centerY() - showRectF.centerY());
            } else { // 随机待调整
                float ox = (float) (Math.random() * (1 - showRectF.right));
                float oy = (float) (Math.random() * (1 - showRectF.bottom));
                showRectF.offset(ox, oy);
            }
            mediaObject.setShowRectF(showRectF);
            mediaObject.setBlendEnabled(true);
            float mToTime = this.mToTime;
            float duration = mediaObject.getIntrinsicDuration();
            // The clip is capped at the shorter of the media's own length and the video's, while
            // the timeline covers the whole video.
            mediaObject.setTimeRange(0, Math.min(duration, mToTime));
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mediaObject.setClearImageDefaultAnimation(true);
            }
            mediaObject.setTimelineRange(0, mToTime); // 默认时长

            if (mCurrentCollageInfo == null) {
                // A new CollageInfo gets a SubInfo with the timeline in milliseconds, keyed by the
                // media's hash code.
                mCurrentCollageInfo = new CollageInfo(mediaObject, null, new SubInfo(Utils.s2ms(mediaObject.getTimelineFrom()), Utils.s2ms(mediaObject.getTimelineTo()), mediaObject.hashCode()));
            } else {
                mCurrentCollageInfo.setMedia(mediaObject, null);
            }

            mCollageInfos.add(mCurrentCollageInfo);

            // All overlays are reloaded into the preview video before the drag frame is scheduled.
            CollageManager.loadMix(mVirtualVideo, mCollageInfos);

            if (isRunning) {
                mCollMediaObject = mediaObject;
                // Posting MSG_THUMB opens the drag frame after this method returns.
                mHandler.sendEmptyMessage(MSG_THUMB);
            } else {
                mCurrentCollageInfo = null;
            }
        } else {
            mCurrentCollageInfo = null;
        }
    }

    private void onEditDrag() {
        // Runs from MSG_THUMB and does nothing once the current overlay has been cleared.
        if (mCurrentCollageInfo != null) {
            initDrag(mCurrentCollageInfo);
        }
    }

    /**
     * 初始化拖动条或矩形
     */
    private void initDrag(CollageInfo collageInfo) {
        if (mCollMediaObject == null)
            return;
        MediaObject mediaObject = collageInfo.getMediaObject();
        // After the frame is built, the collage analyzer runs in preview mode and
        // CollageManager.udpate receives the current overlay.
        initDrag(mediaObject);
        AnalyzerManager.getInstance().extraCollage(mCollageInfos, false);
        CollageManager.udpate(mCurrentCollageInfo);
    }

    boolean onDeleteOCancelMix(DragMediaView view) {
        // Removes the view, then removes the first list entry whose id matches the current overlay
        // and clears that overlay. Returns true only when an overlay was current.
        pauseVideo();
        boolean flag = false;
        if (view != null) {
            mLinearWords.removeView(view);
            view.recycle();
        }
        if (mCurrentCollageInfo != null) {
            flag = true;
            int size = mCollageInfos.size();
            for (int i = 0; i < size; i++) {
                if (mCollageInfos.get(i).getId() == mCurrentCollageInfo.getId()) {
                    mCollageInfos.remove(i);
                    break;
                }
            }
            CollageManager.remove(mCurrentCollageInfo);
            mVirtualVideoView.refresh();
            mCurrentCollageInfo = null;
        }
        dragView = null;
        return flag;
    }

    private boolean isLand() {
        // Checks the main media's angle, not the overlay's. It counts as landscape within 45
        // degrees of 90 or 270, so 100 is landscape and 180 is not; % keeps the sign, so -90 gives
        // false.
        int angle = mMediaObject.getShowAngle();
        angle %= 360;
        //是否在横屏位置
        if (Math.abs(angle - 90) > 45 && Math.abs(angle - 90 - 180) > 45) {
            return false;
        }
        return true;
    }

    public void onFlipHorizontal() {
        // Landscape toggles the vertical flag (NONE with VERTICAL, HORIZONTAL with
        // VERTICAL_HORIZONTAL); otherwise the horizontal flag toggles. Nothing happens without a
        // drag view and a current overlay.
        if (dragView != null && mCurrentCollageInfo != null) {
            boolean isLandView = isLand();
            FlipType flipType = dragView.getFlipType();
            if (isLandView) {
                if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                } else if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
                } else if (FlipType.FLIP_TYPE_VERTICAL == flipType) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_NONE);
                } else {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
                }
            } else {
                if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
                } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
                } else if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_NONE);
                } else {
                    dragView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                }
            }

            // The overlay media copies the drag view's new flip type, then the media and the
            // preview refresh.
            mCurrentCollageInfo.getMediaObject().setFlipType(dragView.getFlipType());
            mCurrentCollageInfo.getMediaObject().refresh();
            mVirtualVideoView.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSET_MUSICEX) {
            if (resultCode == RESULT_OK) {
                // A music result restarts from 0. A type extra of 0 or 1 overrides the stored
                // label; -1 keeps the one set on click.
                mLastPlayPostion = 0;
                setCurTime(0);
                onSeekTo(0);
                mSeekBar.setProgress(0);
                AudioMusicInfo audioMusicInfo = data.getParcelableExtra("musicinfo.....");
                int type = data.getIntExtra("_local_music_type", -1);
                if (type == 0) {
                    musicType = getString(R.string.veliteuisdk_local_music);
                    selectTv = tv_local;
                } else if (type == 1) {
                    musicType = getString(R.string.veliteuisdk_local_voice_music);
                    selectTv = tv_video;
                }
                // Start and end arrive in ms, so 1500 to 9000 becomes 1.5 to 9.0 s. reload then
                // rebuilds the video so addDataSource adds the new music.
                Music music = VirtualVideo.createMusic(audioMusicInfo.getPath());
                music.setTimeRange(Utils.ms2s(audioMusicInfo.getStart()), Utils.ms2s(audioMusicInfo.getEnd()));
                mTvMusicName.setText(audioMusicInfo.getName());
                music_type.setText(musicType);
                mMusic = music;

                reload();
                setTextSelect(selectTv);
            }
        } else if (requestCode == REQUESTCODE_FOR_BG) {
            // The first returned path becomes the background and index 0 is recorded. A cancel or
            // missing data restores the previous check mark; an empty list changes nothing.
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path != null && path.size() > 0) {
                    setStyle(path.get(0));
                    nLastBgIndex = 0;
                }
            } else {
                mImgAdapter.setCheck(nLastBgIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back pauses playback and asks for confirmation; only the confirm button finishes the
        // activity, and the cancel handler is empty.
        pauseVideo();
        onShowAlert();
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(VideoMattingActivity.this,
                getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> {

                }, getString(R.string.veliteuisdk_sure), (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                }, false, null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is stopped, cleaned up and set to null, which makes reload return early; the
        // video is then released.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }

    private void removeDragView() {

    }
}
