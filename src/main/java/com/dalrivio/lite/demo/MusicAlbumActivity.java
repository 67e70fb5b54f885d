/*
 * Builds a music photo album: each picked media path becomes a Scene, the scenes are poured into
 * the editable layers of an AE template, and the project plays in a VirtualVideoView and can be
 * exported. A full reload resets mVirtualVideo and, with a template, runs doRepeat → initAEList →
 * aeReload. That chain binds media to layers, adds music, fragments, backgrounds and the filter,
 * sizes the preview and builds. Without a template the scenes are added directly and spaced by
 * noneNotify. mScenes, mRepeatAEList, mLayerList and lastItemId are shared by the thumbnail strip,
 * seeking and item highlighting. The bottom menu swaps template, subtitle, music, album and filter
 * panels, while onActivityResult applies picked music, appended, replaced or cropped pictures.
 */
package com.dalrivio.lite.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.Music;
import com.vecore.PlayerControl;
import com.vecore.VECore;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.FileUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.AEFragmentInfo;
import com.vecore.models.BlendEffectObject;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.Trailer;
import com.vecore.models.VisualFilterConfig;
import com.vecore.models.caption.CaptionObject;
import com.vecore.utils.AEFragmentUtils;
import com.vecore.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.BackgroundMedia;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.fragment.MusicAEFragment;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.lite.model.LineAEFragmentInfo;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.net.SubUtils;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.ui.VoisePlayingIcon;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Serves as the editor host for the template, subtitle and filter fragments through the
 * implemented interfaces, giving them the preview view, the project, playback control and reload.
 */
public class MusicAlbumActivity extends LiteBaseActivity implements ILiteVideoEditorHandler,
        VideoHandleListener, IPlayerCallBack {
    // 线程池
    private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(100);
    /**
     * One core and one maximum thread, so scene-creation jobs from onActivityResult run one at a
     * time in the order they were submitted.
     */
    private static ThreadPoolExecutor threadPoolExecutor;

    static {
        // A job refused by the executor, which happens once 100 tasks are already waiting or after
        // shutdown, is ignored here, so execute does not throw to the caller.
        RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        };
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS,
                blockingQueue, rejectedExecutionHandler);
    }

    private VirtualVideo mVirtualVideo;
    /**
     * Request code used for both local-music pickers and handed to SubtitleFragment; a RESULT_OK
     * under this code is read as a music pick in onActivityResult.
     */
    private final static int REQUSET_MUSICEX = 1000;

    private ImageView mIvVideoPlayState;
    private ImageView btnPlay;
    private ImageView btn_add;
    private TextView tv_default;
    private TextView tv_network;
    private TextView tv_local;
    private TextView tv_video;
    private TextView music_type;
    private TextView selectTv;
    private TextView[] tVlists;
    private VirtualVideoView mVirtualVideoView;
    private TextView mTvCurTime;
    private TextView mTvTotalTime;
    private TextView mTvMusicName;
    /**
     * 预览区域的父布局
     */
    private View vParent;
    private SeekBar mSbPlayControl;
    private RelativeLayout mFramePreview;
    private PreviewFrameLayout mPreviewLayout;
    private RelativeLayout rlEditorMenuAndSubLayout;
    private VirtualVideo mSnapshotEditor;
    private SubtitleFragment mSubtitleFragment;
    private View mBarLayout;
    private MusicAEFragment mAEFragment;
    private FilterFragmentLookupBase mFilterFragmentLookup;
    /**
     * Appending media adds new scenes after the existing ones, while the _TH code replaces the
     * scene at lastItemId with the first returned media.
     */
    private final int REQUESTCODE_FOR_APPEND = 20;
    private final int REQUESTCODE_FOR_APPEND_TH = 30;
    private VoisePlayingIcon voisePlayingIcon;
    /**
     * The menu listener hides the panel for this id before showing the new one, so it must match
     * what is on screen; init sets it to rb_lottie.
     */
    private int mCurrentMenuId;//当前底部Menu的Id
    /**
     * Listeners are keyed by their hashCode, so a second listener with an equal hash code replaces
     * the first.
     */
    private SparseArray<IVideoEditorHandler.EditorPreivewPositionListener> mSaEditorPostionListener
            = new SparseArray<>();
    /**
     * Total preview length in milliseconds, set in onPlayerPrepared; seekTo clamps to it, so
     * before the first prepare every seek lands on 0.
     */
    private int mDuration = 0;
    private FrameLayout mLinearWords;
    /**
     * One Scene per picture in album order; it feeds the strip adapter, the template's media list,
     * the plain-scene project and export.
     */
    private List<Scene> mScenes = new ArrayList<>();
    private ExportConfiguration mExportConfig = null;
    private UIConfiguration mUIConfig = null;
    /**
     * Paths from the "extra_media_list" extra; onCreate finishes when the list is null or empty.
     */
    private List<String> mPathList;
    private RecyclerView mRvAlbum;
    private LinearLayoutManager mVerticalLayoutManager;
    private AESortMediaAdapter mMediaCheckedAdapter;
    public static final String PARAM_AE = "ae_Info";
    /**
     * Bundled template unpacked from assets, or the template passed by the caller; null when
     * neither is available.
     */
    private AETemplateInfo mDefaultAE = null;
    /**
     * Music chosen by the user; null means addDataSource falls back to the template's own music,
     * if it has any.
     */
    private Music mMusic;
    /**
     * musicType and selectTv are stored when a picker opens and applied only when its result
     * arrives.
     */
    private String musicType;
    /**
     * True when the template fragment has a positive width and height; it decides whether a second
     * tap on an item opens the cropper or the replace picker.
     */
    private boolean isedit = false;
    /**
     * Index of the last tapped strip item, or -1; a second tap on the same index edits it, and
     * replacement results overwrite mScenes at this index.
     */
    private int lastItemId = -1;
    /**
     * Size of the current template fragment, copied from mAEFragmentInfo on taps and position
     * updates; starts at 1×1.
     */
    private int width = 1, height = 1;

    /**
     * Checks the engine, unpacks and parses the bundled template, lets a caller template override
     * it, reads the paths, then builds the views and the first project.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "MusicAlbumActivity";
        /**** 检查引擎是否初始化 *****/
        if (!VECore.isInitialized()) {
            Log.e(TAG, "onCreate: VECore not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_music_album);
        // The MD5 of the asset path gives a fixed file name, so the asset is copied on the first
        // launch and the same file is reused afterwards.
        String md5 = MD5.getMD5("music_ae/file.zip");
        File aeFile = new File(PathUtils.getAEPath(), md5 + ".zip");
        String path = aeFile.getAbsolutePath();
        if (!FileUtils.isExist(path)) {
            CoreUtils.assetRes2File(this.getAssets(), "music_ae/file.zip", path);
        }
        // Checked again because the copy may not have produced the file; if parsing throws,
        // mDefaultAE stays null and init builds without a template unless the intent supplies one.
        if (FileUtils.isExist(path)) {
            try {
                mDefaultAE = AETemplateUtils.parseAE(path);
                mDefaultAE.setUrl("");
                mDefaultAE.setCoverUrl("file:///android_asset/music_ae/icon.png");

                mDefaultAE.setName(getString(R.string.veliteuisdk_default_music_ae));
                mDefaultAE.setGroupId("");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A template chosen by the caller (SdkEntry.editAE) takes the default's place.
        AETemplateInfo chosenAE = getIntent().getParcelableExtra(PARAM_AE);
        if (chosenAE != null) {
            mDefaultAE = chosenAE;
        }

        mPathList = getIntent().getStringArrayListExtra("extra_media_list");
        if (mPathList == null || mPathList.size() <= 0) {
            finish();
            return;
        }

        // The time bar, hidden while the subtitle panel is open and shown again when leaving it.
        mBarLayout = $(R.id.rlTime);
        initView();
        // init must come after initView because it uses mRvAlbum, mVirtualVideoView and the labels
        // created there.
        init();
        mFramePreview = findViewById(R.id.rlPreview);
        showWatermark(mFramePreview);
        ThumbNailCache.getInstance().init(PathUtils.getThumbNail());

        // The callback is stored statically on the adapter and cleared in onDestroy; it restarts
        // playback from 0.
        MusicAEAdapter.setReStartCallBack(new MusicAEAdapter.reStartCallBack() {
            @Override
            public void onReStart() {
                seekTo(0);
                start();
            }
        });

    }

    /**
     * While the subtitle panel is visible the right title button belongs to it; otherwise playback
     * is paused before export preparation starts.
     */
    @Override
    protected void onNextClick() {
        if (mSubtitleFragment != null && mSubtitleFragment.isVisible()) {
            mSubtitleFragment.onBtnRightClick();
            return;
        }
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
        prepareExport();
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return mExportConfig;
    }

    @Override
    public void onExportVideo() {
        export();
    }

    private void initView() {
        rlEditorMenuAndSubLayout = findViewById(R.id.rlEditorMenuAndSubLayout);
        tv_default = $(R.id.tv_default);
        tv_network = $(R.id.tv_network);
        tv_local = $(R.id.tv_local);
        tv_video = $(R.id.tv_video);
        btn_add = $(R.id.btn_add);
        // The four music-source labels that setTextSelect colours, one white and the rest grey.
        tVlists = new TextView[]{tv_default, tv_network, tv_local, tv_video};

        voisePlayingIcon = findViewById(R.id.voise_playint_icon);
        vParent = $(R.id.rlPreviewParentLayout);
        mPreviewLayout = $(R.id.rlPreviewLayout);
        // The preview starts square; onPlayerPrepared replaces this ratio with the real video
        // ratio.
        mPreviewLayout.setAspectRatio(1);
        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_music_album);
        $(R.id.rb_word).setOnClickListener(onVerVideoMenuListener);
        $(R.id.rb_music).setOnClickListener(onVerVideoMenuListener);
        $(R.id.rb_album).setOnClickListener(onVerVideoMenuListener);
        $(R.id.rb_lottie).setOnClickListener(onVerVideoMenuListener);
        $(R.id.rb_filter).setOnClickListener(onVerVideoMenuListener);
        $(R.id.rb_word).measure(0, 0);
        initDemoTitleBar(R.string.veliteuisdk_music_album);
        mTvCurTime = $(R.id.tvPlayTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        // The total-time label is measured first so the current-time label gets its width plus 5
        // dp and does not jump as the digits change.
        mTvTotalTime.measure(0, 0);
        mTvCurTime.setWidth(mTvTotalTime.getMeasuredWidth() + CoreUtils.dpToPixel(5));
        mLinearWords = $(R.id.linear_words);
        mIvVideoPlayState = $(R.id.ivPlayerState);
        mIvVideoPlayState.setVisibility(View.GONE);
        btnPlay = $(R.id.btnPlay);
        mIvVideoPlayState.setOnClickListener(mPlayerClickListener);
        btnPlay.setOnClickListener(btnPlayClickListener);
        mSbPlayControl = $(R.id.seekBarTime);
        btn_add.setOnClickListener(addItemClickListener);
        // Remembers whether the player was running when the drag began, pauses, seeks on every
        // user change, and resumes on release only if it had been playing.
        mSbPlayControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 开始滑动时播放状态
            private boolean play = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onProgressChanged(seekBar.getProgress());
                if (play) {
                    start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                play = isPlaying();
                pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onProgressChanged(progress);
                }
            }

            // Besides seeking, it feeds the position to mPlayViewListener so the time label and
            // strip highlight update as if the player had reported it.
            private void onProgressChanged(int progress) {
                seekTo(progress);
                mPlayViewListener.onGetCurrentPosition(Utils.ms2s(getCurrentPosition()));
            }
        });
        // 创建VirtualVideo对象，用于主预览，合成
        mVirtualVideo = new VirtualVideo();
        //创建预览（播放）控件对象，
        mVirtualVideoView = $(R.id.epvPreview);
        mVirtualVideoView.setOnPlaybackListener(mPlayViewListener);
        mVirtualVideoView.setOnClickListener(mPlayerClickListener);
        mVirtualVideoView.setPreviewAspectRatio(DEFAULT_ASP);
        /**相册**/
        mRvAlbum = $(R.id.rv_album);
        // Clearing mMusic makes addDataSource use the template's music again; a full reload is
        // needed because music is added only while the project is built.
        $(R.id.music_default).setOnClickListener(v -> {
            mMusic = null;
            mTvMusicName.setText(R.string.veliteuisdk_default_music);
            music_type.setText("");
            pause();
            reload(false);
            seekTo(0);
            start();
            setTextSelect(tv_default);
            onToast(R.string.veliteuisdk_defaulted_music);
        });
        // The label and target text view are set now and applied in onActivityResult when a track
        // comes back.
        $(R.id.music_network).setOnClickListener(v -> {//网络音乐
            UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
            MoreMusicActivity.onYunMusic(MusicAlbumActivity.this, true, uiConfig.newCloudMusicTypeUrl, uiConfig.newCloudMusicUrl, uiConfig.mCloudAuthorizationInfo);
            musicType = getString(R.string.veliteuisdk_add_network_music);
            selectTv = tv_network;
        });
        $(R.id.music_local).setOnClickListener(v -> {//本地音乐
            // The static initSelect is set before each launch; the local-music entry uses 0 and
            // the audio-from-video entry uses 1.
            MoreMusicActivity.initSelect = 0;
            MoreMusicActivity.onLocalMusic(MusicAlbumActivity.this, true, REQUSET_MUSICEX);
            musicType = getString(R.string.veliteuisdk_local_music);
            selectTv = tv_local;
        });
        $(R.id.music_video).setOnClickListener(v -> {//本地视频中的音乐
            MoreMusicActivity.initSelect = 1;
            MoreMusicActivity.onLocalMusic(MusicAlbumActivity.this, true, REQUSET_MUSICEX);
            musicType = getString(R.string.veliteuisdk_local_voice_music);
            selectTv = tv_video;
        });
        mTvMusicName = $(R.id.tv_music_name);
        music_type = $(R.id.music_type);
    }

    /**
     * Fragment info of the current template, set in initAEList; its width and height decide
     * whether items can be cropped.
     */
    private AEFragmentInfo mAEFragmentInfo;

    /**
     * Creates one scene per path, fills the strip, wires tap, delete, drag and move handling, then
     * builds the first project with or without a template.
     */
    private void init() {
        // 导出视频配置
        mExportConfig = SdkEntry.getSdkService().getExportConfig();
        // UI优化配置
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        // 初始化字幕、字体相关数据
        SubData.getInstance().initilize(this);
        TTFData.getInstance().initilize(this);
        mScenes.clear();
        // Paths that MediaObject rejects are skipped, so mScenes can be shorter than mPathList.
        for (String mPath : mPathList) {
            try {
                Scene scene = VirtualVideo.createScene();
                MediaObject mediaObject = new MediaObject(mPath);
                scene.addMedia(mediaObject);
                mScenes.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        List<Scene> mTempArr = new ArrayList<>();
        for (int i = 0; i < mScenes.size(); i++) {
            mTempArr.add(mScenes.get(i));
        }
        // A trailing null entry follows the scenes in the adapter list; onMove drops the last
        // element and notifyAdapter rebuilds the same shape.
        mTempArr.add(null);
        mMediaCheckedAdapter = new AESortMediaAdapter();
        mVerticalLayoutManager = new WrapContentLinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        mRvAlbum.setLayoutManager(mVerticalLayoutManager);
        mMediaCheckedAdapter.addAll(mTempArr);
        mMediaCheckedAdapter.setSwipe(true);
        mMediaCheckedAdapter.setOnItemClickListener(new AESortMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            // A first tap on an item only selects it, seeking to its layer unless it came from the
            // play check. A second tap on the same item opens the 1:1 cropper when isEdit is true,
            // otherwise a picker to replace it.
            @Override
            public void onItemImgClick(int position, boolean isPlayCheck, boolean isEdit) {
                Scene checkedScene = mScenes.get(position);
                if (mVerticalLayoutManager != null && mVerticalLayoutManager instanceof WrapContentLinearLayoutManager) {
                }
                if (!isPlayCheck) {
                    // mLayerList runs parallel to mScenes, so the tapped position's seek point,
                    // given in seconds, is converted to ms here.
                    seekTo(Utils.s2ms(mLayerList.get(position).getSeekTo()));
                }

                if (lastItemId == position && !isPlayCheck) {
                    if (isEdit) {
                        MediaObject mediaObject = (MediaObject) checkedScene.getAllMedia().get(0);
                        String inPath = mediaObject.getMediaPath();
                        File file = new File(inPath.trim());
                        String name = file.getName();
                        // The crop output goes to the external cache under the input file name
                        // plus a suffix, e.g. "a.jpg" becomes "a.jpgchosen.jpg".
                        File appDir = new File(getExternalCacheDir(), name + "chosen.jpg");
                        String outPath = appDir.getPath();
                        if (mAEFragmentInfo != null) {
                            width = mAEFragmentInfo.getWidth();
                            height = mAEFragmentInfo.getHeight();
                        }
                        // The cropper is started with request code 2028 and returns that same code
                        // as its result code.
                        ClipVideoImgActivity.prepare()
                                .aspectX(1)
                                .aspectY(1)
                                .inputPath(inPath)
                                .outputPath(outPath)
                                .startImgForResult(MusicAlbumActivity.this, 2028);
                    } else {
                        SelectMediaActivity.appendMedia(MusicAlbumActivity.this,
                                false, 2, 1, REQUESTCODE_FOR_APPEND_TH);
                    }
                } else {
                    lastItemId = position;
                }
            }

            // Deletion needs more than one scene and a valid index. A swipe on the trailing slot
            // (position == size) shows nothing, any other refused swipe shows the keep-one alert,
            // and the adapter refresh puts the swiped item back.
            @Override
            public void onDelete(int position) {
                if (mScenes.size() > 1 && position >= 0 && position < mScenes.size()) {
                    pause();
                    onDelShowAlert(position);

                } else {
                    if (position != mScenes.size()) {
                        onShowAlert();
                    }
                    mMediaCheckedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick() {
                pause();
            }

            // Copies the reordered adapter list back into mScenes, drops the trailing null slot,
            // rebinds the template media and rebuilds the project.
            @Override
            public void onMove() {
                pause();
                mScenes.clear();
                mScenes.addAll(mMediaCheckedAdapter.getArrItems());
                mScenes.remove(mScenes.size() - 1);
                onPrepareData();
                reload(false);
                cancelSelect();
                seekTo(1);

            }
        });
        mRvAlbum.setAdapter(mMediaCheckedAdapter);
        // setUnEnableLastDrag keeps the trailing slot from being dragged.
        RecycItemTouchHelperCallback callback = new RecycItemTouchHelperCallback(mMediaCheckedAdapter, false, false);
        callback.setUnEnableLastDrag(true);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvAlbum);
        // The id is set before onAE so the menu listener later treats the template panel as the
        // open one and hides it when switching.
        mCurrentMenuId = R.id.rb_lottie;
        onAE();
        // With a template, setAETemplateInfo binds media, rebuilds and starts playback; without
        // one a plain reload lays out the scenes.
        if (mDefaultAE != null) {
            setAETemplateInfo(mDefaultAE);
        } else {
            reload(false);
        }
    }

    /**
     * Updates the seek bar and time label only; it does not move the player.
     */
    private void onProgress(int duration) {
        mSbPlayControl.setProgress(duration);
        mTvCurTime.setText(getFormatTime(duration));
    }

    /**
     * lookupConfig and lookupIndex hold the filter being previewed, and the backup fields hold the
     * last confirmed one; onFilter and onBack copy backups over the preview to discard unconfirmed
     * choices.
     */
    private VisualFilterConfig lookupConfig, backupLookupConfig;
    private int lookupIndex = -1, backupLookupIndex = -1;

    /**
     * Returns to the confirmed filter state before opening; the fragment is created once and later
     * restored to the saved index and group.
     */
    private void onFilter() {
        setViewVisibility(R.id.fllter_fragment_container, true);
        pause();
        lookupConfig = backupLookupConfig;
        lookupIndex = backupLookupIndex;
        if (mFilterFragmentLookup == null) {
            mFilterFragmentLookup = FilterFragmentLookup.newInstance(mUIConfig.filterUrl, true);
            mFilterFragmentLookup.setUrl(mUIConfig.mResTypeUrl, mUIConfig.filterUrl);
            mFilterFragmentLookup.setFragment(rlEditorMenuAndSubLayout);
        } else {
            mFilterFragmentLookup.restore(lookupIndex, groupId);
        }
        mFilterFragmentLookup.setVirtualVideoView(mVirtualVideoView);
        changeFragment(R.id.fllter_fragment_container, mFilterFragmentLookup);
        FilterData.getInstance().initilize(MusicAlbumActivity.this);
    }

    /**
     * The template fragment is created once and reused; the default template is handed to it every
     * time the panel opens.
     */
    private void onAE() {
        setViewVisibility(R.id.fl_ae, true);
        if (mAEFragment == null) {
            mAEFragment = new MusicAEFragment(mUIConfig.mResTypeUrl, mUIConfig.filterUrl);
        }
        mAEFragment.setDefaultAE(mDefaultAE);
        changeFragment(R.id.fl_ae, mAEFragment);
    }

    /**
     * Releases the snapshot editor and thumbnail cache at once instead of after the delayed post,
     * then hides the main chrome. With isMainUI false, player taps are ignored and icons stay
     * unchanged while a fresh SubtitleFragment is open.
     */
    private void onWord() {
        mHandler.removeCallbacks(mRecyclerSnapRunnable);
        recyclerSnap();
        setViewVisibility(R.id.titlebar_layout, false);
        setViewVisibility(R.id.rlPlayerBottomMenu, false);
        setViewVisibility(R.id.llEditorGroups, false);
        mBarLayout.setVisibility(View.GONE);
        setViewVisibility(R.id.fl_fragment_container, true);
        isMainUI = false;
        pause();
        mIvVideoPlayState.setVisibility(View.GONE);
        mSubtitleFragment = SubtitleFragment.newInstance(mUIConfig.subUrl,
                mUIConfig.fontUrl, false, true, REQUSET_MUSICEX, null);
        mSubtitleFragment.showPlayMenu(true);
        mSubtitleFragment.setFragmentContainer(rlEditorMenuAndSubLayout);
        mSubtitleFragment.setHideAI();
        mSubtitleFragment.setExMode(true);
        changeFragment(R.id.fl_fragment_container, mSubtitleFragment);
    }

    private void onMusic() {
        setViewVisibility(R.id.ll_music, true);
    }

    private void onAlbum() {
        setViewVisibility(R.id.ll_album, true);
    }

    private String getFormatTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    /**
     * Each registered listener receives the position and the total duration, both in milliseconds.
     */
    private void notifyCurrentPosition(final int msec) {
        int size = mSaEditorPostionListener.size();
        for (int i = 0; i < size; i++) {
            mSaEditorPostionListener.valueAt(i).onEditorGetPosition(msec, mDuration);
        }
    }

    // 主菜单监听
    private View.OnClickListener onVerVideoMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int cid = view.getId();
            if (mCurrentMenuId == cid) {
                return;
            }
            System.currentTimeMillis();
            if (mCurrentMenuId == R.id.rb_album) {
                setViewVisibility(R.id.ll_album, false);
            } else if (mCurrentMenuId == R.id.rb_word) {
                setViewVisibility(R.id.titlebar_layout, true);
                setViewVisibility(R.id.fl_fragment_container, false);

                setViewVisibility(R.id.rlPlayerBottomMenu, true);
                mBarLayout.setVisibility(View.VISIBLE);
                setViewVisibility(R.id.llEditorGroups, true);
                removeFragment(mSubtitleFragment);
            } else if (mCurrentMenuId == R.id.rb_music) {
                setViewVisibility(R.id.ll_music, false);
            } else if (mCurrentMenuId == R.id.rb_lottie) {
                setViewVisibility(R.id.fl_ae, false);
            } else if (mCurrentMenuId == R.id.rb_filter) {
                // Leaving the filter panel puts the menu container back to its 211 dp height.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlEditorMenuAndSubLayout.getLayoutParams();
                params.height = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_211);
                rlEditorMenuAndSubLayout.setLayoutParams(params);
                setViewVisibility(R.id.fllter_fragment_container, false);
                mVirtualVideoView.build();
            }
            mCurrentMenuId = cid;
            if (cid == R.id.rb_lottie) {
                onAE();
            } else if (cid == R.id.rb_word) {
                onWord();
            } else if (cid == R.id.rb_album) {
                onAlbum();
            } else if (cid == R.id.rb_music) {
                onMusic();
            } else if (cid == R.id.rb_filter) {
                onFilter();
            } else {
                Log.e(TAG, "onCheckItem: other: " + cid);
            }

        }
    };
    /**
     * Toggles playback on preview taps, but only on the main screen, not while the subtitle panel
     * is open.
     */
    private View.OnClickListener mPlayerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isMainUI) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }

        }
    };
    /**
     * Same toggle as the preview tap, for the play button beside the time bar.
     */
    private View.OnClickListener btnPlayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isMainUI) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }

        }
    };
    /**
     * Opens the media picker whose RESULT_OK is handled under REQUESTCODE_FOR_APPEND.
     */
    private View.OnClickListener addItemClickListener = view -> {
        SelectMediaActivity.appendMedia(MusicAlbumActivity.this,
                true, false, 2, 0, REQUESTCODE_FOR_APPEND);
    };

    /**
     * 默认宽高比 1
     */
    private final float DEFAULT_ASP = 1.0f;
    // 播放控制、监听实现
    private PlayerControl.PlayerListener mPlayViewListener = new PlayerControl.PlayerListener() {

        @Override
        public void onPlayerPrepared() {
            // The ratio of the built video is kept in nLastAsp; addCaptionAndBuild compares the
            // next ratio against it to decide whether the preview must be refitted.
            nLastAsp = mVirtualVideoView.getVideoWidth()
                    / (mVirtualVideoView.getVideoHeight() + 0.0f);

            mPreviewLayout.setAspectRatio(nLastAsp);
            // The player reports seconds and the seek bar works in ms, so its maximum equals
            // mDuration.
            mDuration = Utils.s2ms(mVirtualVideoView.getDuration());

            TempVideoParams.getInstance().setEditingVideoDuration(mDuration);
            cancelLoading();
            mTvTotalTime.setText(getFormatTime(mDuration));
            mSbPlayControl.setMax(mDuration);
            int size = mSaEditorPostionListener.size();
            for (int i = 0; i < size; i++) {
                mSaEditorPostionListener.valueAt(i).onEditorPrepred();
            }

            fixWatermarkRect(0);
            // Delayed 200 ms so the subtitle layer has a measured width and height before the
            // style utilities take them.
            mPreviewLayout.postDelayed(() -> CommonStyleUtils.init(mLinearWords.getWidth(), mLinearWords.getHeight()), 200);
            notifyCurrentPosition(Utils.s2ms(mVirtualVideoView.getCurrentPosition()));
            // On the template panel a fresh build plays from the start; on the filter panel it
            // only rewinds; other panels leave the position alone.
            if (mCurrentMenuId == R.id.rb_lottie) {//音乐特效
                seekTo(0);
                start();
            } else if (mCurrentMenuId == R.id.rb_filter) {// 滤镜特效
                seekTo(0);
            }
        }

        @Override
        public boolean onPlayerError(int type, int msg) {
            Log.e(TAG, "onPlayerError: " + type + ">" + msg);
            cancelLoading();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        // Rewinds, clears the selection and scrolls the strip back to its first item before
        // telling listeners playback ended.
        @Override
        public void onPlayerCompletion() {
            pause();
            seekTo(0);
            cancelSelect();
            RecyclerUtil.smoothRv(0, mVerticalLayoutManager, MusicAlbumActivity.this);
            for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
                mSaEditorPostionListener.valueAt(i).onEditorPreviewComplete();
            }
        }

        // Highlights the strip item whose preTime lies within 15 ms of the current position. For
        // example, a layer with preTime 1.25 s (1250 ms) matches positions 1236 to 1264 ms, and
        // only the first match is used.
        @Override
        public void onGetCurrentPosition(float curPosition) {
            int msec = Utils.s2ms(curPosition);
            onProgress(msec);
            notifyCurrentPosition(msec);
            // Within the first 50 ms any selection is cleared so replaying starts with no item
            // highlighted.
            if (msec < 50) {
                cancelSelect();
            }
            for (int j = 0; j < mLayerList.size(); j++) {
                float s2ms = Utils.s2ms(mLayerList.get(j).getPreTime());
                if (s2ms < msec + 15 && s2ms > msec - 15) {
                    if (mAEFragmentInfo != null) {
                        width = mAEFragmentInfo.getWidth();
                        height = mAEFragmentInfo.getHeight();
                    }
                    // Items count as editable only when both template dimensions are positive.
                    if (width > 0 && height > 0) {
                        isedit = true;
                    } else {
                        isedit = false;
                    }
                    mMediaCheckedAdapter.onClickOpter(j, true, isedit);
                    mMediaCheckedAdapter.setEdit(isedit);
                    break;
                }
            }

        }
    };
    /**
     * False while the subtitle panel is open; start and pause then skip the play-icon updates and
     * the player click listeners do nothing.
     */
    private boolean isMainUI = true;
    /**
     * One AE fragment per group of editLayerCount pictures: the loaded fragment first, followed by
     * copies.
     */
    private List<AEFragmentInfo> mRepeatAEList = new ArrayList<>();
    /**
     * Template in use; null means the project is built from plain scenes.
     */
    private AETemplateInfo mAETemplateInfo;
    private float nLastAsp = 1.0f;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSET_MUSICEX) {
            if (resultCode == RESULT_OK) {
                // The picker returns start and end in ms; they become the music's time range in
                // seconds before the project is rebuilt with it.
                AudioMusicInfo cutParam = data.getParcelableExtra("musicinfo.....");
                Music music = VirtualVideo.createMusic(cutParam.getPath());

                float startTime = Utils.ms2s(cutParam.getStart());
                float endTime = Utils.ms2s(cutParam.getEnd());
                music.setTimeRange(startTime, endTime);
                mTvMusicName.setText(cutParam.getName());
                music_type.setText(musicType);
                mMusic = music;
                reload(false);
                seekTo(0);
                setTextSelect(selectTv);
            }
        } else if (requestCode == REQUESTCODE_FOR_APPEND && resultCode == RESULT_OK) {

            // New scenes are created on the worker thread and appended after the existing scenes
            // in onEnd, where the project is rebuilt.
            final ArrayList<MediaObject> tempMedias = data.getParcelableArrayListExtra("extra_media_list");
            // onEnd appends the new scenes, rebinds them to the template and rebuilds, so the
            // added pictures appear after the existing ones.
            threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                private final List<Scene> newScenes = new ArrayList<>();

                @Override
                public void onBackground() {
                    int size = tempMedias.size();

                    for (int i = 0; i < size; i++) {
                        MediaObject mediaObject = tempMedias.get(i);
                        Scene currentScene = VirtualVideo.createScene();
                        currentScene.addMedia(mediaObject);
                        newScenes.add(currentScene);
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mScenes.addAll(newScenes);
                    onPrepareData();
                    reload(false);
                    seekTo(1);
                }
            });

        } else if (requestCode == REQUESTCODE_FOR_APPEND_TH && resultCode == RESULT_OK) {

            // Only the first returned media is used; it replaces the scene at lastItemId.
            ArrayList mediaObjects = data.getParcelableArrayListExtra("extra_media_list");
            MediaObject mediaObject = (MediaObject) mediaObjects.get(0);
            threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                private Scene currentScene;

                @Override
                public void onBackground() {
                    currentScene = VirtualVideo.createScene();
                    currentScene.addMedia(mediaObject);
                }

                @Override
                public void onEnd() {
                    mScenes.set(lastItemId, currentScene);
                    onPrepareData();
                    reload(false);
                    // Marks a replacement so the template-load callback in doRepeat seeks back to
                    // the replaced item once the project is rebuilt.
                    isEditResult = true;

                }
            });


        } else if (requestCode == 2028 && resultCode == 2028) {
            ClipVideoImgActivity.ClipOptions options = ClipVideoImgActivity.prepare();
            String path = options.getOutputPath();
            if (path != null) {
                try {
                    MediaObject mediaObject = new MediaObject(path);
                    Scene currentScene = VirtualVideo.createScene();
                    currentScene.addMedia(mediaObject);
                    mScenes.set(lastItemId, currentScene);
                    onPrepareData();
                    reload(false);
                    isEditResult = true;
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set after a replacement and cleared in doRepeat's load callback once the preview has been
     * moved to lastItemId's layer.
     */
    private boolean isEditResult;

    @Override
    public VirtualVideoView getEditor() {
        return mVirtualVideoView;
    }

    @Override
    public FrameLayout getSubEditorParent() {
        return mLinearWords;
    }

    /**
     * Builds the snapshot project lazily with copied scenes and no music; recyclerSnap releases
     * it, and the next call builds it again.
     */
    @Override
    public VirtualVideo getSnapshotEditor() {
        getSnapshotEditorImp();
        return mSnapshotEditor;
    }

    private void getSnapshotEditorImp() {
        if (mSnapshotEditor == null) {
            mSnapshotEditor = new VirtualVideo();
            addDataSource(mSnapshotEditor, true);
        }
    }

    private List<MediaObject> picList;
    private List<LineAEFragmentInfo> mLineAEList = new ArrayList<>();


    /**
     * Flattens every scene's media in order, so the j-th media feeds the j-th editable layer
     * across the repeat copies.
     */
    private List<MediaObject> scene2MediaList() {
        List<MediaObject> mediaObjects = new ArrayList<>();
        for (Scene scene : mScenes) {
            int size = scene.getAllMedia().size();
            for (int i = 0; i < size; i++) {
                mediaObjects.add(scene.getAllMedia().get(i));
            }
        }
        return mediaObjects;
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public void stop() {
        mVirtualVideoView.stop();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        btnPlay.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
        voisePlayingIcon.stop();

    }


    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Shows a non-cancellable loading dialog; onPlayerPrepared and onPlayerError dismiss it
     * through cancelLoading.
     */
    @Override
    public void changeAnimation(int aetype) {

        SysAlertDialog.showLoadingDialog(this, getString(R.string.veliteuisdk_isloading), false, null);
    }

    /**
     * Binds the current scenes to the new template, rebuilds the project and starts playback.
     */
    @Override
    public void setAETemplateInfo(final AETemplateInfo aeTemplateInfo) {
        mAETemplateInfo = aeTemplateInfo;
        onPrepareData();
        reload(false);
        start();
    }

    /**
     * Replaces the template's media list with the flattened media of all scenes; does nothing
     * without a template.
     */
    private void onPrepareData() {
        if (mAETemplateInfo != null) {
            mAETemplateInfo.clear();
            List<MediaObject> medias = new ArrayList<>();
            for (Scene scene : mScenes) {
                List<MediaObject> mediaObjects = scene.getAllMedia();
                for (MediaObject mediaObject : mediaObjects) {
                    medias.add(mediaObject);
                }
            }
            mAETemplateInfo.setMediaObjects(medias);
        }
    }

    /**
     * Loads the template's fragment info on first use and stores it on the template, then lays out
     * the repeats. On a load failure only the message is logged and no layout is done.
     */
    private void doRepeat(AETemplateInfo aeTemplateInfo, final VirtualVideo virtualVideo, final boolean getSnap) {
        if (aeTemplateInfo.getAEFragmentInfo() == null) {
            try {
                AEFragmentUtils.load(aeTemplateInfo.getDataPath(), new AEFragmentUtils.AEFragmentListener() {
                    @Override
                    public void onLoadComplete(AEFragmentInfo fragmentInfo) {
                        if (fragmentInfo != null) {
                            mAETemplateInfo.setAEFragmentInfo(false, fragmentInfo);
                        }
                        initAEList(fragmentInfo, virtualVideo, getSnap);
                        if (isEditResult) {
                            seekTo(Utils.s2ms(mLayerList.get(lastItemId).getSeekTo()));
                            isEditResult = false;
                        }
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String msg) {
                        Log.e(TAG, msg);
                    }
                });
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            initAEList(aeTemplateInfo.getAEFragmentInfo(), virtualVideo, getSnap);
        }
    }

    /**
     * Sizes the repeat list from the picture count. For example, 7 pictures with 3 editable layers
     * give ceil(7/3) = 3 fragments: the original plus 2 copies. The result is then bound, built
     * and pushed to the strip.
     */
    private void initAEList(AEFragmentInfo fragmentInfo, VirtualVideo virtualVideo, boolean getSnap) {
        mRepeatAEList.clear();
        mAEFragmentInfo = fragmentInfo;
        mRepeatAEList.add(mAEFragmentInfo);
        picList = scene2MediaList();
        // initItemAE returns the number of EDIT layers; media is bound later in setOtherData, not
        // here.
        editLayerCount = initItemAE(0, picList, mAEFragmentInfo);
        mAETemplateInfo.setEditLayerNum(editLayerCount);
        int repeatNum = (int) Math.ceil(picList.size() / (editLayerCount + 0.f)) - 1;
        for (int i = 0; i < repeatNum; i++) {
            AEFragmentInfo aeFragmentInfo = mAEFragmentInfo.copy();
            initItemAE((i + 1) * editLayerCount, picList, aeFragmentInfo);
            mRepeatAEList.add(aeFragmentInfo);
        }
        // aeReload fills mLayerList through doLayerTime, so it must run before the adapter
        // receives the layer timings.
        aeReload(virtualVideo, getSnap);
        mMediaCheckedAdapter.addRepeatAEList(mRepeatAEList);
        mMediaCheckedAdapter.setOrderTime(mLayerList);
        notifyAdapter();
        // With no selection the adapter is reset; otherwise the preview returns to the selected
        // item's seek point.
        if (lastItemId < 0) {
            mMediaCheckedAdapter.reset();
        } else {
            seekTo(Utils.s2ms(mLayerList.get(lastItemId).getSeekTo()));
        }
    }

    /**
     * Timing for the no-template case: scenes are laid end to end from 0.02 s, with each scene's
     * start used as both its seek point and highlight point. For example, durations 3 s and 2 s
     * give entries starting at 0.02 s and 3.02 s.
     */
    public void noneNotify() {
        mRepeatAEList.clear();
        mMediaCheckedAdapter.addRepeatAEList(mRepeatAEList);
        mLayerList.clear();
        float st = 0.02f;
        for (Scene scene : mScenes) {
            float duration = scene.getDuration();
            mLayerList.add(new LayerInfo(scene.getDuration(), st, st));
            st = st + duration;

        }
        mMediaCheckedAdapter.setOrderTime(mLayerList);
        mMediaCheckedAdapter.reset();
        notifyAdapter();
    }

    /**
     * Rebuilds the adapter list from mScenes plus the trailing null slot that the strip expects.
     */
    private void notifyAdapter() {
        List<Scene> mTempArr = new ArrayList<>();
        for (Scene mTemp : mScenes) {
            mTempArr.add(mTemp);
        }
        mTempArr.add(null);
        mMediaCheckedAdapter.addAll(mTempArr);
    }

    /**
     * Media must be bound to the layers before addDataSource adds the fragments. Only the
     * non-snapshot build sizes and builds the preview, and only the main project records layer
     * times, because addAE fills mLineAEList only for it.
     */
    private void aeReload(VirtualVideo virtualVideo, boolean getSnap) {
        setOtherData();
        addDataSource(virtualVideo, getSnap);
        if (!getSnap) {
            addSomeData();
        }
        if (virtualVideo == mVirtualVideo) {
            doLayerTime();
        }
    }


    /**
     * Derives one LayerInfo per picture from where each EDIT layer lands on the timeline. Its
     * length is capped by the placed fragment's duration and the trim end, and it starts at
     * lineFrom + layerStart - trimStart. The highlight point is 1/8 into it and the seek point 1/4
     * into it. Example: lineFrom 5, trimStart 0.5, layer 1.5–3.5 s, no trim end: dur 2, start 6,
     * preTime 6.25, seekTo 6.5.
     */
    private void doLayerTime() {

        mLayerList.clear();
        float preTime = 0.f;
        int j = 0;
        int lineSize = mLineAEList.size();
        int lastDur = picList.size();
        for (int i = 0; i < lineSize; i++) {
            LineAEFragmentInfo fragmentInfo = mLineAEList.get(i);
            float duration = fragmentInfo.getDuration();
            AEFragmentInfo aeFragmentInfo = fragmentInfo.getAEFragmentInfo();
            List<AEFragmentInfo.LayerInfo> layers = aeFragmentInfo.getLayers();
            int size = layers.size();
            for (int k = 0; k < size; k++) {
                AEFragmentInfo.LayerInfo layerInfo = layers.get(k);
                if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                    if (j >= lastDur) {
                        break;
                    }

                    float sttime = layerInfo.getStartTime();
                    float endTime = layerInfo.getEndTime();
                    float dur;
                    if (aeFragmentInfo.getTrimEnd() > 0) {
                        dur = Math.min(duration, Math.min(endTime, aeFragmentInfo.getTrimEnd()) - sttime);
                    } else {
                        dur = Math.min(duration, endTime - sttime);
                    }
                    float st = fragmentInfo.getLineFrom() + (layerInfo.getStartTime() - aeFragmentInfo.getTrimStart());
                    preTime = st + dur / 8;
                    float seekTo = st + dur / 4;
                    // The minimum of 1 s is applied after the seek and highlight points are
                    // computed, so it only affects the stored duration.
                    if (dur < 1) {
                        dur = 1;
                    }
                    mLayerList.add(new LayerInfo(dur, seekTo, preTime));
                    j++;
                }
            }
        }
    }

    /**
     * Assigns picture j to the j-th EDIT layer across the repeat copies. When the pictures run
     * out, that copy is trimmed to end 2 ms before its first unfilled layer. Example: 7 pictures
     * and 3 layers per copy leave the third copy with one picture; if its second layer starts at
     * 4.0 s, its trim end becomes 3.998 s.
     */
    private void setOtherData() {
        int size = mRepeatAEList.size();
        int lastDur = picList.size();
        int j = 0;
        for (int i = 0; i < size; i++) {
            AEFragmentInfo aeFragmentInfo = mRepeatAEList.get(i);
            List<AEFragmentInfo.LayerInfo> layers = aeFragmentInfo.getLayers();
            int size1 = layers.size();
            for (int k = 0; k < size1; k++) {
                AEFragmentInfo.LayerInfo layerInfo = layers.get(k);
                if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                    if (j >= lastDur) {
                        aeFragmentInfo.setTrimEnd(layerInfo.getStartTime() - 0.002f);
                        break;
                    }
                    layerInfo.setMediaObject(picList.get(j));
                    j++;
                }
            }
        }

    }

    /**
     * Per-picture timing in album order: duration, seek point and highlight point in seconds,
     * indexed like mScenes.
     */
    private List<LayerInfo> mLayerList = new ArrayList<>();
    private final float FIX_TRIM_END = 0.002f;

    /**
     * 统计可编辑图层的数量
     */
    private int initItemAE(int nPicIndex, final List<MediaObject> picList, AEFragmentInfo aeFragmentInfo) {
        List<AEFragmentInfo.LayerInfo> layers = aeFragmentInfo.getLayers();
        int size = layers.size();
        int caption = 0;
        for (int j = 0; j < size; j++) {
            AEFragmentInfo.LayerInfo layerInfo = layers.get(j);
            if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                caption++;
                String name = layerInfo.getName();
                if (!name.startsWith("ReplaceableVideoOrPic")) {
                    name.startsWith("ReplaceablePic");
                }
            }
        }
        return caption;

    }

    @Override
    public void registerEditorPostionListener(IVideoEditorHandler.EditorPreivewPositionListener listener) {
        // SparseArray.append with a key lower than the largest existing one falls back to a normal
        // put, so the order of keys stays sorted.
        mSaEditorPostionListener.append(listener.hashCode(), listener);
    }

    @Override
    public void unregisterEditorProgressListener(IVideoEditorHandler.EditorPreivewPositionListener listener) {
        mSaEditorPostionListener.remove(listener.hashCode());
    }

    /**
     * A music-only reload pauses if playing and swaps the music in place without resuming; a full
     * reload empties both the view and the project, then rebuilds.
     */
    @Override
    public void reload(boolean onlyMusic) {
        if (onlyMusic) {
            boolean isPlaying = mVirtualVideoView.isPlaying();
            if (isPlaying) {
                pause();
            }
            mVirtualVideo.updateMusic(mVirtualVideoView);
        } else {
            if (mVirtualVideoView == null) {
                return;
            }
            mVirtualVideoView.reset();
            mVirtualVideo.reset();
            reloadImp(mVirtualVideo, false);
        }
    }


    /**
     * With a template the build goes through the asynchronous template load; otherwise scenes are
     * added directly and, for the main project, the preview is built and strip timings come from
     * noneNotify.
     */
    private void reloadImp(VirtualVideo editor, boolean getSnap) {
        if (mAETemplateInfo != null) {
            doRepeat(mAETemplateInfo, editor, getSnap);
        } else {
            addDataSource(editor, getSnap);
            if (!getSnap) {
                addSomeData();
                noneNotify();
            }
        }

    }

    /**
     * With a loaded template the preview size comes from the fragment's aspect, with the longer
     * side set to the preview maximum: 720×1280 gives ratio 0.5625, height = max and width = max ×
     * 0.5625. Without one, the engine measures the size asynchronously, and a failure builds with
     * a null size.
     */
    private void addSomeData() {
        final boolean isAE = mAETemplateInfo != null && mAETemplateInfo.getAEFragmentInfo() != null;
        float aspectRatio = 0;
        if (isAE) {
            aspectRatio = mAETemplateInfo.getAEFragmentInfo().getWidth() /
                    (float) (mAETemplateInfo.getAEFragmentInfo().getHeight());
            mVirtualVideoView.setPreviewAspectRatio(aspectRatio);
        } else {
            mVirtualVideoView.setPreviewAspectRatio(0f);
        }
        if (isAE) {

            AEFragmentInfo fragment = mAETemplateInfo.getAEFragmentInfo();
            float width = fragment.getWidth();
            float height = fragment.getHeight();
            float ratio = width / (height + 0.0f);
            VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
            if (ratio >= 1) {
                size.width = mVirtualVideoView.getPreviewMaxWH();
                size.height = (int) (size.width / ratio);
            } else {
                size.height = mVirtualVideoView.getPreviewMaxWH();
                size.width = (int) (size.height * ratio);
            }
            mVirtualVideoView.setPreviewAspectRatio(ratio);
            addCaptionAndBuild(mVirtualVideo, size);
        } else {
            try {
                mVirtualVideo.asyncGetPreviewSize(mVirtualVideoView, size -> {
                    if (size != null) {
                        mVirtualVideoView.setPreviewAspectRatio(size.width / (float) size.height);
                    }
                    addCaptionAndBuild(mVirtualVideo, size);
                });
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                addCaptionAndBuild(mVirtualVideo, null);
            }
        }
    }


    /**
     * Adds music, content and filter to any project, whether main, snapshot or export; snapshot
     * builds skip music.
     */
    private void addDataSource(VirtualVideo virtualVideo, boolean getSnap) {
        final boolean isAE = mAETemplateInfo != null && mAETemplateInfo.getAEFragmentInfo() != null;
        if (!getSnap) {
            Music music = null;

            if (isAE) {
                Music config = mAETemplateInfo.getMusic();
                // Template music is used only when the user has not picked music; a user pick
                // takes priority.
                if (mMusic == null && config != null) {
                    music = config;
                }
            }
            // 未选择音乐时使用模板自带的音乐
            if (music == null) {
                music = mMusic;
            }
            if (music != null) {
                // The music is copied before repeat is enabled and the copy is added, so mMusic
                // itself is not changed.
                music = music.copy();
                try {
                    music.setEnableRepeat(true);
                    virtualVideo.addMusic(music);
                } catch (InvalidArgumentException e) {
                }
            }
        }
        if (isAE) {
            addAE(virtualVideo);
            float frameRate = mAETemplateInfo.getFrameRate();
            mVirtualVideoView.setPreviewFrameRate(frameRate);
        } else {

            for (Scene scene : mScenes) {
                // The snapshot project receives scene.copy() results, while the main project
                // receives the scenes from mScenes.
                if (getSnap) {
                    Scene copy = scene.copy();
                    virtualVideo.addScene(copy);
                } else {
                    virtualVideo.addScene(scene);
                }
            }
        }
        //设置片尾和特效是否继承到导出中
        virtualVideo.setEnableTitlingAndSpEffectOuter(mUIConfig.enableTitlingAndSpecialEffectOuter);
        // The filter confirmed or previewed most recently is carried into every built project,
        // including export.
        if (lookupConfig != null) {
            try {
                virtualVideo.changeFilter(lookupConfig);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 添加AE动画（片头、重复的中间部分、片尾及背景、mv特效）
     */
    private void addAE(VirtualVideo editor) {
        boolean isMainEditor = editor == mVirtualVideo;
        if (isMainEditor) {
            mLineAEList.clear();
        }
        final AEFragmentInfo aeFragmentInfo = mAETemplateInfo.getAEFragmentInfo();
        AEFragmentInfo dataInfo = aeFragmentInfo.copy();

        // 片头 单独的AE渲染数据
        float start = 0; // 无片头时为0
        float opening = mAETemplateInfo.getOpening();
        if (opening > 0) {
            AEFragmentInfo fragmentInfo = dataInfo.copy();
            fragmentInfo.setTrimStart(0);
            fragmentInfo.setTrimEnd(opening);
            editor.addAEFragment(fragmentInfo);
            start = opening;
        }

        // 中间重复部分
        float ending = mAETemplateInfo.getEnding();
        int size = mRepeatAEList.size();
        for (int i = 0; i < size; i++) {

            AEFragmentInfo aeFragment = mRepeatAEList.get(i);
            aeFragment.setTrimStart(opening);
            float trimEnd = aeFragment.getTrimEnd();
            // A trim end of zero, a negative value or NaN means setOtherData did not shorten this
            // copy, so it runs to the start of the template's ending.
            if (!(trimEnd > 0)) {
                // 已有片尾相关数据的不处理
                if (ending > 0) {
                    aeFragment.setTrimEnd(aeFragment.getDuration() - ending);
                } else {
                    aeFragment.setTrimEnd(aeFragment.getDuration());
                }
            }
            editor.addAEFragment(aeFragment, start);
            float fragDur = aeFragment.getTrimEnd() - aeFragment.getTrimStart();
            if (isMainEditor) {
                // Only the main project records where each copy sits; doLayerTime reads these
                // entries.
                mLineAEList.add(new LineAEFragmentInfo(start, start + fragDur, aeFragment));
            }
            start += fragDur;


        }

        // 片尾
        if (ending > 0) {
            AEFragmentInfo fragmentInfo = dataInfo.copy();
            fragmentInfo.setTrimStart(dataInfo.getDuration() - ending);
            fragmentInfo.setTrimEnd(dataInfo.getDuration());
            editor.addAEFragment(fragmentInfo, start);
            start += ending;
        }

        // 全局设置时长
        TempVideoParams.getInstance().setEditingVideoDuration(MiscUtils.s2ms(start));

        // Each background is split into three pieces. Its opening part maps to 0–opening, and its
        // middle part maps to opening–aeEnd, whose length grows with the number of copies. Its
        // last `ending` seconds map to aeEnd–end.
        List<BackgroundMedia> backgroundList = mAETemplateInfo.getBackground();
        for (BackgroundMedia background : backgroundList) {
            MediaObject mediaObject = background.toMediaObject();
            if (mediaObject == null) {
                continue;
            }
            MediaObject copy = mediaObject.copy();
            if (opening > 0) {
                copy.setTimeRange(0, opening);
                copy.setTimelineRange(0, opening);
                editor.addBackgroundMedia(copy);
            }
            float aeEnd = start - ending;
            if (opening < aeEnd) {
                copy = mediaObject.copy();
                copy.setTimeRange(opening, mediaObject.getDuration() - ending);
                copy.setTimelineRange(opening, aeEnd);
                editor.addBackgroundMedia(copy);
            }
            if (ending > 0) {
                copy = mediaObject.copy();
                copy.setTimeRange(mediaObject.getDuration() - ending, mediaObject.getDuration());
                copy.setTimelineRange(aeEnd, start);
                editor.addBackgroundMedia(copy);
            }
        }

        // mv中的特效
        List<BlendEffectObject> mvEffects = mAETemplateInfo.getBlendEffectObject();
        for (BlendEffectObject blendEffectObject : mvEffects) {
            BlendEffectObject copy = blendEffectObject.copy();
            if (opening > 0) {
                copy.setTimelineRange(0, opening);
                copy.setTimeRange(0, opening);
                editor.addMVEffect(copy);
                boolean sameMediaPath = copy.isSameMediaPath();
                if (!sameMediaPath && editor == mVirtualVideo || mAETemplateInfo.isSwDecode()) {
                    copy.setForceSWDecoder(true);
                }
            }
            // The effect's media length is read from the file and used to cut the middle and
            // ending pieces.
            float duration = VirtualVideo.getMediaInfo(blendEffectObject.getMediaPath(), null);

            float aeEnd = start - ending;
            if (opening < aeEnd) {
                copy = blendEffectObject.copy();
                copy.setTimeRange(opening, duration - ending);
                copy.setTimelineRange(opening, aeEnd);
                editor.addMVEffect(copy);

                boolean sameMediaPath = copy.isSameMediaPath();
                if (!sameMediaPath && editor == mVirtualVideo || mAETemplateInfo.isSwDecode()) {
                    copy.setForceSWDecoder(true);
                }
            }
            if (ending > 0) {
                copy = blendEffectObject.copy();
                copy.setTimeRange(duration - ending, duration);
                copy.setTimelineRange(aeEnd, start);
                editor.addMVEffect(copy);
                boolean sameMediaPath = copy.isSameMediaPath();
                if (!sameMediaPath && editor == mVirtualVideo || mAETemplateInfo.isSwDecode()) {
                    copy.setForceSWDecoder(true);
                }
            }
        }
    }

    /**
     * When the new aspect differs from the last one by more than 0.01, the preview data source is
     * refitted before building. For example, going from 1.0 to 0.5625 differs by 0.4375, so the
     * build waits for the refit callback.
     */
    private void addCaptionAndBuild(final VirtualVideo editor, VirtualVideo.Size size) {
        if (size != null && nLastAsp > 0) {
            int width = size.width;
            int height = size.height;
            float asp = width / (height + 0.0f);
            // The new aspect is fitted inside the preview parent's current size, giving the target
            // width and height for the refit.
            Rect rect = MiscUtils.buildSize(asp, new Rect(0, 0, vParent.getWidth(), vParent.getHeight()));
            boolean newsize = Math.abs(asp - nLastAsp) > 0.01f;//大于1%
            if (newsize) {
                Utils.onFixPreviewDataSource(nLastAsp, width, height, null, () -> {
                    prepareBuild(editor);
                }, rect.width(), rect.height(), mVirtualVideo, mVirtualVideoView);
            } else {
                prepareBuild(editor);
            }
        } else {
            prepareBuild(editor);
        }

    }

    /**
     * Captions are added to the main project before the given project is built onto the preview
     * view.
     */
    private void prepareBuild(VirtualVideo editor) {
        addCaption(mVirtualVideo);
        try {
            editor.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加字幕
     *
     * @see TempVideoParams#getCaptionObjects()
     */
    private void addCaption(VirtualVideo editor) {
        List<CaptionObject> captionObjects = TempVideoParams.getInstance().getCaptionObjects();
        if (captionObjects != null) {
            int size = captionObjects.size();
            for (int i = 0; i < size; i++) {
                CaptionObject captionObject = captionObjects.get(i);
                editor.addCaption(captionObject);
            }
        }
    }

    @Override
    public VirtualVideo getEditorVideo() {
        if (mVirtualVideo != null) {
            return mVirtualVideo;
        }
        return null;

    }

    @Override
    public List<Scene> getSceneList() {
        return mScenes;
    }

    @Override
    public void removeMvMusic(boolean remove) {
        VirtualVideo iPlayer = getEditorVideo();
        if (iPlayer != null) {
            iPlayer.removeMVMusic(remove);
        }
    }


    /**************************
     * 界面切换、菜单 ********************************************/

    @Override
    public void onBackPressed() {
        if (mCurrentMenuId == R.id.rb_word) {
            mSubtitleFragment.onBackPressed();
        } else {
            onBack();
        }
    }

    /**
     * From the subtitle or filter panel, returns to the template panel, reapplying the confirmed
     * filter on the way out of the filter panel. From any other panel it asks whether to abandon
     * the edit.
     */
    @Override
    public void onBack() {
        isMainUI = true;
        if (mCurrentMenuId == R.id.rb_word || mCurrentMenuId == R.id.rb_filter) {
            if (mCurrentMenuId == R.id.rb_filter) {
                lookupConfig = backupLookupConfig;
                if (lookupConfig == null) {
                    lookupConfig = new VisualFilterConfig(0);
                }
                try {
                    mVirtualVideo.changeFilter(lookupConfig);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            pause();
            ((Checkable) $(R.id.rb_lottie)).setChecked(true);
            onVerVideoMenuListener.onClick($(R.id.rb_lottie));
            // The snapshot editor and thumbnail cache are released 1.5 s later, after the panel
            // switch.
            postRecyclerSnap();
        } else {
            showCancelEditDialog();
        }
    }

    /**
     * Rebuilds with the current captions and returns to the template panel.
     */
    private void onResultSubtitle() {
        stop();
        reload(false);
        ((Checkable) $(R.id.rb_lottie)).setChecked(true);
        onVerVideoMenuListener.onClick($(R.id.rb_lottie));
    }

    /**
     * Any earlier pending release is removed first, so only one release runs, 1500 ms after the
     * latest call.
     */
    private void postRecyclerSnap() {
        mHandler.removeCallbacks(mRecyclerSnapRunnable);
        mHandler.postDelayed(mRecyclerSnapRunnable, 1500);
    }

    /**
     * On the subtitle panel this applies the captions; on the filter panel it confirms the
     * previewed filter as the new backup; elsewhere it exports.
     */
    @Override
    public void onSure() {
        if (mCurrentMenuId == R.id.rb_word) {
            isMainUI = true;
            onResultSubtitle();
            postRecyclerSnap();
        } else if (mCurrentMenuId == R.id.rb_filter) {
            if (mFilterFragmentLookup != null) {
                lookupConfig = mFilterFragmentLookup.getLookup();
                backupLookupConfig = lookupConfig;
                backupLookupIndex = lookupIndex;
            }
            pause();
        } else {
            export();
        }
    }


    /**
     * Clears the confirmed filter index, so the next filter panel opens with no index restored.
     */
    @Override
    public void cancel() {
        backupLookupIndex = -1;
    }

    /**
     * Stops preview playback and hands ExportHandler a callback that fills a new project. The
     * project gets the same music, template or scenes and filter, plus captions and an optional
     * trailer, and uses the preview's aspect ratio.
     */
    private void export() {
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
        mVirtualVideoView.stop();
        /**
         * 导出之前构造新的工程
         */
        new ExportHandler(this, new ExportHandler.IExport() {
            @Override
            public void addData(VirtualVideo export) {
                addDataSource(export, false);
                addCaption(export);
                if (mExportConfig.trailerPath != null) {
                    export.setTrailer(new Trailer(mExportConfig.trailerPath, mExportConfig.trailerDuration, mExportConfig.trailerFadeDuration));
                }
            }
        }).onExport(mVirtualVideoView.getPreviewAspectRatio(), true);
    }

    /*****************************滤镜功能接口 Begin*/
    private String groupId = "";

    /**
     * Applies the filter to the preview only; onSure copies it into the confirmed fields.
     */
    @Override
    public void changeFilterLookup(VisualFilterConfig filterConfig, int pos, String grouId) {
        groupId = grouId;
        lookupIndex = pos;
        try {
            mVirtualVideo.changeFilter(filterConfig);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentLookupIndex() {
        return lookupIndex;
    }

    /*****************************滤镜功能接口 END*/


    /*****************************播放控制接口 Begin*/

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView.isPlaying();
    }

    @Override
    public void start() {
        mVirtualVideoView.start();
        if (isMainUI) {
            mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
            ViewUtils.fadeOut(this, mIvVideoPlayState);
            btnPlay.setImageResource(R.drawable.veliteuisdk_tool_edit_music_pause);
        }
        voisePlayingIcon.start();
    }

    @Override
    public int getPlayerProgress() {
        return mVirtualVideoView != null ? MiscUtils.s2ms(mVirtualVideoView.getCurrentPosition()) : 0;
    }

    @Override
    public void pause() {
        mVirtualVideoView.pause();
        mIvVideoPlayState.clearAnimation();
        if (isMainUI) {
            mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
            btnPlay.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
        }
        voisePlayingIcon.stop();
    }

    /**
     * Clamps to 0..mDuration before converting to seconds. For example, with mDuration 15000,
     * seekTo(-5) goes to 0 and seekTo(20000) goes to 15000.
     */
    @Override
    public void seekTo(int msec) {
        msec = Math.min(mDuration, Math.max(0, msec));
        mVirtualVideoView.seekTo(Utils.ms2s(msec));
        onProgress(msec);
    }

    /**
     * Returns 1 instead of 0 when the view has been cleared.
     */
    @Override
    public int getDuration() {
        return mVirtualVideoView == null ? 1 : Utils.s2ms(mVirtualVideoView.getDuration());
    }

    @Override
    public int getCurrentPosition() {
        return mVirtualVideoView != null ? Utils.s2ms(mVirtualVideoView.getCurrentPosition()) : 0;
    }

    /*****************************播放控制接口 END*/
    private Runnable mRecyclerSnapRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerSnap();
        }
    };

    /**
     * Frees the thumbnail cache and the snapshot project; getSnapshotEditor builds a new one on
     * its next call.
     */
    private void recyclerSnap() {
        ThumbNailCache.getInstance().recycle();
        if (mSnapshotEditor != null) {
            mSnapshotEditor.release();
            mSnapshotEditor = null;
        }
    }

    /**
     * Used to post the delayed snapshot release.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

        }
    };

    /**
     * 毁灭,清除,终结
     */
    protected void onDestroy() {
        SysAlertDialog.cancelLoadingDialog();
        mHandler.removeCallbacks(mRecyclerSnapRunnable);
        MusicAEAdapter.setReStartCallBack(null);
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        recyclerSnap();
        SubUtils.getInstance().recycle();
        TempVideoParams.getInstance().recycle();
        TTFUtils.recycle();
        SubData.getInstance().close();
        TTFData.getInstance().close();
        FilterData.getInstance().close();
        if (mSaEditorPostionListener != null) {
            mSaEditorPostionListener.clear();
            mSaEditorPostionListener = null;
        }

        if (mFilterFragmentLookup != null) {
            mFilterFragmentLookup.recycle();
            mFilterFragmentLookup = null;
        }
        mSubtitleFragment = null;
        mAEFragment = null;
        mLinearWords = null;
        mMusic = null;

        mAETemplateInfo = null;
        mAEFragmentInfo = null;
        mExportConfig = null;
        mUIConfig = null;
        super.onDestroy();

    }


    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public Scene getCurrenScene() {
        return null;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void onBackgroundModeChanged(boolean enableTransBg) {
    }

    @Override
    public void onBackgroundColorChanged(int backgroundColor) {
    }


    @Override
    public void onProportionChanged(float ratio) {
    }

    /**
     * The matching label turns white and the others take the ruler colour; a null or unknown view
     * leaves all of them grey.
     */
    private void setTextSelect(TextView tv) {
        for (int i = 0; i < tVlists.length; i++) {
            boolean eqals = tVlists[i].equals(tv);
            if (eqals) {
                tv.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
            } else {
                tVlists[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
            }
        }
    }


    /**
     * On regaining focus the play icons are refreshed to match whether the player is actually
     * running.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    /**
     * Number of EDIT layers per template copy, from initAEList.
     */
    private int editLayerCount;

    /**
     * 删除
     */
    private void onDelShowAlert(final int index) {
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_sure_delete_img),
                getString(R.string.veliteuisdk_sure_delete_img_text1) + getString(R.string.veliteuisdk_sure_delete_img_text2), "",
                getString(R.string.veliteuisdk_del), (dialog, which) -> {
                    mScenes.remove(index);
                    mMediaCheckedAdapter.remove(index);
                    if (lastItemId >= index) {
                        lastItemId = lastItemId - 1;
                        mMediaCheckedAdapter.lastCheck = lastItemId;
                    }
                    onPrepareData();
                    reload(false);
                    cancelSelect();
                    seekTo(1);
                    dialog.dismiss();
                }, getString(R.string.veliteuisdk_cancel), (dialog, which) -> {
                }
                , false, null, Gravity.LEFT | Gravity.CENTER_VERTICAL).show();
    }

    /**
     * RecyclerView refuses data-change notifications while it computes a layout, so in that case
     * the refresh is posted to run afterwards.
     */
    private void cancelSelect() {
        if (mRvAlbum.isComputingLayout()) {
            mRvAlbum.post(new Runnable() {
                @Override
                public void run() {
                    mMediaCheckedAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mMediaCheckedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 至少保留一张可编辑图片
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(MusicAlbumActivity.this, null, " ",
                getString(R.string.veliteuisdk_refuse_delete_img_text), null, null, getString(R.string.veliteuisdk_album_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
                , false, null, Gravity.CENTER).show();
    }


}
