/*
 * Previews one video scene, lets the user mark screen regions for watermark removal, and exports
 * the result. Start-up checks that VECore is initialized and that storage permission is granted,
 * then reads the Scene from the intent. It builds a VirtualVideo into the VirtualVideoView and
 * sizes the preview to the scene's aspect ratio. When the player first reports prepared, an
 * OSDToolFragment is attached, and the handler methods implemented here give it playback control,
 * position callbacks, a snapshot editor and export. Removal regions are kept in TempVideoParams
 * and added to both the preview editor and the export editor through reload(VirtualVideo), and
 * onDestroy releases the player, editors, caches and databases.
 */
package com.dalrivio.lite.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vecore.PlayerControl;
import com.vecore.VECore;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.DewatermarkObject;
import com.vecore.models.Scene;
import com.vecore.models.VisualFilterConfig;
import com.vecore.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.fragment.OSDToolFragment;
import com.dalrivio.lite.ui.extrangseekbar.PopupDottedTips;
import com.dalrivio.lite.utils.LiteConfig;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.helper.IFragmentHandler;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.net.SubUtils;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the player, parameter and export host for the editing fragment, so most interface
 * methods either delegate to mVirtualVideoView or are empty stubs.
 */
public class RemovewatermarkActivity extends LiteBaseActivity implements ILiteVideoEditorHandler, IParamHandler, IMainBarCallBack, VideoHandleListener, IPlayerCallBack {
    /**
     * Intent extra key for the screen type; newInstance writes it and onInitialized reads it back
     * with the same key.
     */
    private static final String TYPE = "type";
    public static final String TYPE_OSD = "OSD";
    /**
     * Stays null until onInitialized reads the intent, so every comparison is written as
     * TYPE_OSD.equals(mType) to stay null-tolerant.
     */
    private String mType = null;

    private PreviewFrameLayout mPlayerContainer;
    private RelativeLayout mPreviewContainer;
    private RelativeLayout RelativeLayout;
    private VirtualVideoView mVirtualVideoView;
    private FrameLayout mLinearWords;//字幕贴纸等编辑控件的父容器

    private VirtualVideo mVirtualVideo;//编辑对象
    private VirtualVideo mSnapshotEditor;//获取原图
    /**
     * Width divided by height of the output size, computed in fixPreviewSize, e.g. 1280x720 gives
     * about 1.78.
     */
    private float mPreviewAsp = 0;
    private VirtualVideo.Size mNewSize;
    /**
     * Playback position in milliseconds, updated by progress callbacks and by seekTo, and used by
     * start as the resume point.
     */
    private int mCurrentTime;//编辑预览时间
    /**
     * Lets onPlayerPrepared call initType only on the first prepare, even though reload rebuilds
     * the player and raises prepare again.
     */
    private boolean isFirst = true;
    /**
     * Timeline length in milliseconds; it stays 0 until the player is prepared, and while it is 0
     * seekTo and start skip their end-of-video checks.
     */
    private int mDuration = 0;
    private IParamDataImp mParamDataImp = new IParamDataImp();

    private OSDToolFragment mOSDFragment;

    /**
     * Holds the single Scene passed in through the intent, and feeds the preview editor, the
     * snapshot editor, the export editor and the output-size calculation.
     */
    private List<Scene> mSceneList = new ArrayList<>();

    /**
     * Passes the press coordinates, in player-container space, to the fragment on ACTION_DOWN
     * only, so it can test whether a marked region was hit. It returns false, so the event is not
     * consumed and other handling still receives it.
     */
    private View.OnTouchListener VodeoOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mOSDFragment != null) {
                        mOSDFragment.OsdSelect(x, y);//判断是否选中水印区域
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Keyed by each listener's hashCode, so registering and unregistering must pass the same
     * object.
     */
    private SparseArray<IVideoEditorHandler.EditorPreivewPositionListener> mSaEditorPostionListener = new SparseArray<IVideoEditorHandler.EditorPreivewPositionListener>();//获取预览播放时配置信息

    private int EXPORT = 20;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Because
     * of this, an EXPORT message posted by onSure is handled later on that thread, where it closes
     * any loading dialog, pauses playback and then calls prepareExport.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXPORT) {
                SysAlertDialog.cancelLoadingDialog();
                pause();
                prepareExport();
            }
        }
    };
    /**
     * An empty callback given to the fragment as its handler.
     */
    private IFragmentHandler iMosaicHandler = () -> {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized engine the activity closes at once, before any layout is set or
        // any field is created.
        if (!VECore.isInitialized()) {
            Log.e(TAG, "onCreate: VECore not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_removewatermark);

        init();
    }

    private void init() {//文件管理
        // The thumbnail cache is initialized here and recycled again in onDestroy.
        ThumbNailCache.getInstance().init(PathUtils.getThumbNail());
        // Runtime permissions exist only from API 23. On older devices the check is skipped, and a
        // result other than 0 (PERMISSION_GRANTED) ends the screen.
        if (Build.VERSION.SDK_INT >= 23) {//检查动态权限
            int right_storage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (right_storage != 0) {//没有权限
                onToast(R.string.veliteuisdk_un_allow_video_photo);
                finish();
                return;
            }
        }
        onInitialized();
    }


    @SuppressWarnings("ConstantConditions")
    private void onInitialized() {//初始化参数
        Intent intent = getIntent();
        // The key must match the one newInstance uses; if the scene is missing, the user sees a
        // toast and the screen closes.
        Scene scene = intent.getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }

        mSceneList.add(scene);
        // The view lookups must come before reload, because reload resets and builds into
        // mVirtualVideoView.
        initView();
        // mType must be set before reload, otherwise reload(VirtualVideo) would skip adding the
        // stored dewatermark regions.
        mType = getIntent().getStringExtra(TYPE);
        reload(false);
        // fixPreviewSize writes into this object, so it has to exist before the call below.
        mNewSize = new VirtualVideo.Size(0, 0);
        fixPreviewSize();//配置预览视频宽高比例
        mPlayerContainer.setAspectRatio(mPreviewAsp);//设置预览播放器宽高比例
        mVirtualVideoView.setPreviewAspectRatio(mPreviewAsp);//设置预览播放器比例
        //(CommonStyle计算水印位置)
        mPreviewContainer.post(() -> CommonStyleUtils.init(mPreviewContainer.getWidth(), mPreviewContainer.getHeight()));
        //单视频默认视频长度
        int duration = Utils.s2ms(scene.getDuration());
        //参数设置(视频长度)
        TempVideoParams.getInstance().checkParams(duration);
        TempVideoParams.getInstance().setEditingVideoDuration(duration);

        // Utils.s2ms turns the scene's length in seconds into milliseconds, e.g. 8.5 s becomes
        // 8500, and that value seeds the shared parameters and mParamDataImp.
        showWatermark(mPreviewContainer);
        mParamDataImp.setDuration(duration);
    }

    private void initType(String type) {
        int titleId = 0;
        // Only the OSD type is supported; any other type closes the activity, and the title id
        // then stays 0.
        if (TYPE_OSD.equals(type)) {//水印去除
            titleId = R.string.veliteuisdk_dewatermark;
            onOSD();
        } else {
            finish();
        }
        initDemoTitleBar(titleId);
    }

    @Override
    protected void onNextClick() {
        if (TYPE_OSD.equals(mType)) {
            // Confirmation is handed to the fragment, and in this class it reaches export through
            // onSure or onExportVideo.
            mOSDFragment.onRightClick();
        }
    }

    private void onOSD() {//(去除水印)
        // Turns off looping and pauses before the tool appears, so the preview holds still while
        // regions are edited.
        mVirtualVideoView.setAutoRepeat(false);
        pause();

        // The fragment is created only once and reused, but its handler and mosaic flag are set
        // again each time before it is swapped into R.id.tmp.
        if (mOSDFragment == null) {
            mOSDFragment = OSDToolFragment.newInstance(true, true);
        }
        mOSDFragment.setHandler(iMosaicHandler);
        mOSDFragment.setMosaic(false);
        changeFragment(R.id.tmp, mOSDFragment);
    }

    public PopupDottedTips popupDottedTips;
    

    /**
     * Called on outside taps and from finish; it does nothing if the first-use tips popup was
     * never created.
     */
    private void dismissPop() {
        if (popupDottedTips != null) {
            popupDottedTips.dismissPopOSD();
        }
        
    }

    private void initView() {
        mVirtualVideo = new VirtualVideo();

        mPlayerContainer = $(R.id.rlPlayerContainer);
        mPreviewContainer = $(R.id.rlPreview);
        RelativeLayout = $(R.id.RelativeLayout);
        mVirtualVideoView = $(R.id.epvPreview);
        mLinearWords = $(R.id.linear_words);

        // Each ACTION_DOWN on the outer layout works out the video view's rectangle. The view is
        // centred horizontally and vertically in the height left after the top area is taken off,
        // and a margin is added on all sides. A press outside that enlarged rectangle clears the
        // fragment's edit state. For example, with a frame 1080 wide, a view 1000 wide and a 30 px
        // margin, left is 40, so x below 10 or above 1070 counts as outside. The popup is
        // dismissed on every press, and returning true consumes the event.
        RelativeLayout.setOnTouchListener((v, event) -> {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 点击位置在预览区域(含边距)之外时退出编辑状态
                    int videoWidth = mVirtualVideoView.getWidth();
                    int videoHeight = mVirtualVideoView.getHeight();
                    int fraWidth = RelativeLayout.getWidth();
                    int fraHeight = RelativeLayout.getHeight();
                    int marlead = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_30);
                    int topHeight = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_254);

                    int top = (fraHeight - topHeight - videoHeight) / 2;
                    int left = (fraWidth - videoWidth) / 2;

                    if (x < left - marlead || x > videoWidth + left + marlead || y < top - marlead || y > top + videoHeight + marlead) {
                        if (mOSDFragment != null) {
                            mOSDFragment.onNoneEditUI();
                        }
                    }
                    dismissPop();

                    break;
            }
            return true;
        });

        mPlayerContainer.setOnTouchListener(VodeoOnTouchListener);
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            @Override
            public void onPlayerPrepared() {//播放器准备完毕
                // The player reports seconds, and these are kept as milliseconds to match seekTo
                // and the listeners.
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                //重置播放时间
                mCurrentTime = 0;
                if (isFirst) {
                    isFirst = false;
                    // The fragment is attached here, after the first prepare, and not in onCreate,
                    // so that it starts with a player that knows its duration.
                    initType(mType);
                }
                SysAlertDialog.cancelLoadingDialog();
                for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
                    mSaEditorPostionListener.valueAt(i).onEditorPrepred();
                }
                notifyCurrentPosition(Utils.s2ms(mVirtualVideoView.getCurrentPosition()));
                // fixWatermarkRect is called after every prepare, not only the first one.
                fixWatermarkRect();

                // The local osdIsfirst keeps the value read before setupOSDFirst is called.
                // Because of that, the tips popup below still shows on this same prepare.
                boolean osdIsfirst = LiteConfig.getOSDIsfirst(RemovewatermarkActivity.this);
                if (osdIsfirst) {
                    LiteConfig.setupOSDFirst(RemovewatermarkActivity.this);
                }
                int mWidth;
                int mHeight;
                float topMargin;
                // The size and vertical offset of the popup depend on whether the interface
                // language is Chinese.
                if (BaseActivity.isZh(getBaseContext())) {
                    mWidth = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_193);
                    mHeight = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_71);
                    topMargin = getResources().getDimension(com.dalrivio.publik.R.dimen.dp_193);
                } else {
                    mWidth = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_250);
                    mHeight = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_120);
                    topMargin = getResources().getDimension(com.dalrivio.publik.R.dimen.dp_154);
                }

                if (osdIsfirst && mOSDFragment != null) {//弹窗 动画
                    popupDottedTips = new PopupDottedTips(getBaseContext(), R.layout.veliteuisdk_popup_osd_tips, mWidth, mHeight);
                    popupDottedTips.showPopup(mVirtualVideoView, 0, (int) topMargin, Gravity.CENTER);
                    mOSDFragment.setRemovewatermarkActivity(RemovewatermarkActivity.this);
                }

            }

            @Override
            public void onPlayerCompletion() {//播放器播放完毕
                for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
                    mSaEditorPostionListener.valueAt(i).onEditorPreviewComplete();
                }
            }

            @Override
            public void onGetCurrentPosition(float timeSecond) {//播放器播放进度
                mCurrentTime = Utils.s2ms(timeSecond);
                notifyCurrentPosition(mCurrentTime);
            }

            @Override
            public boolean onPlayerError(int what, int extra) {//播放器错误监听
                Log.e(TAG, "Player error:" + what + "," + extra);
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertDialog(RemovewatermarkActivity.this, "", getString(R.string.veliteuisdk_preview_error),
                        getString(R.string.veliteuisdk_sure), null, null, null);
                // Returning false leaves the error unhandled by this listener once the alert has
                // been shown.
                return false;
            }
        });
    }

    private void fixPreviewSize() {
        // Asks for an output size bounded by the view's maximum preview dimension, leaving the
        // height as 0 for getMediaObjectOutSize to fill in from the scenes.
        mNewSize.set(mVirtualVideoView.getPreviewMaxWH(), 0);
        VirtualVideo.getMediaObjectOutSize(mSceneList, 0, mNewSize);
        // Adding 0f makes this a floating-point division, so 1280 and 720 give about 1.78 instead
        // of 1.
        mPreviewAsp = (mNewSize.width) / (mNewSize.height + 0f);
    }

    /**
     * 获取Editor
     */
    @Override
    public VirtualVideoView getEditor() {
        if (mVirtualVideoView != null) {
            return mVirtualVideoView;
        }
        return null;
    }

    /**
     * 获取父容器
     */
    @Override
    public FrameLayout getSubEditorParent() {
        return mLinearWords;
    }

    /**
     * 获取新建的VideoEidtor
     */
    @Override
    public VirtualVideo getSnapshotEditor() {
        // Built lazily on the first call from copies of the scenes with their transitions removed;
        // later calls return the same instance without rebuilding it.
        if (mSnapshotEditor == null) {
            mSnapshotEditor = new VirtualVideo();
            for (Scene scene : mSceneList) {
                Scene scene1 = scene.copy();
                scene1.setTransition(null);
                mSnapshotEditor.addScene(scene1);
            }
        }

        return mSnapshotEditor;
    }

    /**
     * 加载完成
     */
    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * 获取当前预览进度
     *
     * @param editPreivewPositionListener mCurrentTime为视频或声音(毫秒为单位)，mDuration 为持续时间(毫秒为单位)
     */
    @Override
    public void registerEditorPostionListener(IVideoEditorHandler.EditorPreivewPositionListener editPreivewPositionListener) {
        // SparseArray.append keeps the array sorted by key and is fastest when keys arrive in
        // increasing order.
        mSaEditorPostionListener.append(editPreivewPositionListener.hashCode(), editPreivewPositionListener);
    }

    private void notifyCurrentPosition(int time) {
        for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
            // Every listener receives the position and the total length, both in milliseconds.
            mSaEditorPostionListener.valueAt(i).onEditorGetPosition(time, Utils.s2ms(mVirtualVideoView.getDuration()));
        }
    }

    /**
     * 取消注册
     */
    @Override
    public void unregisterEditorProgressListener(IVideoEditorHandler.EditorPreivewPositionListener editPreivewPositionListener) {
        mSaEditorPostionListener.remove(editPreivewPositionListener.hashCode());
    }

    /**
     * 刷新Veditor
     *
     */
    @Override
    public void reload(boolean isMusic) {
        // Clears both the view and the editor before adding the scenes again, so the regions are
        // not added twice; a failed build is only logged.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        reload(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the preview rebuild and the export callback, so the export editor gets the same
     * scenes and removal regions as the preview.
     */
    private void reload(VirtualVideo editor) {
        for (int index = 0, size = mSceneList.size(); index < size; index++) {
            editor.addScene(mSceneList.get(index));
        }
        if (TYPE_OSD.equals(mType)) {
            // The region list lives in the TempVideoParams singleton, which lets edits survive
            // reloads; a null list adds nothing.
            List<DewatermarkObject> list = TempVideoParams.getInstance().getMarkList();
            if (list != null) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    editor.addDewatermark(list.get(i));
                }
            }
        }
    }

    /**
     * 获取edtior
     */
    @Override
    public VirtualVideo getEditorVideo() {
        if (mVirtualVideo != null) {
            return mVirtualVideo;
        }
        return null;
    }

    /**
     * 场景集合
     */

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }


    @Override
    public void onBackPressed() {
        // In OSD mode the back button goes to the fragment's left-button logic, and otherwise the
        // user is asked to confirm discarding changes.
        if (TYPE_OSD.equals(mType)) {
            if (mOSDFragment != null) {
                mOSDFragment.onLeftClick();
            }
        } else {
            onShowAlert();
        }
    }

    @Override
    public void finish() {
        // The popup is dismissed first so it is not left showing on a closing window.
        dismissPop();
        super.finish();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSure() {
        // Posts a message instead of exporting inline, so export preparation happens after the
        // current callback has returned.
        mHandler.sendEmptyMessage(EXPORT);
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntry.getSdkService().getExportConfig();
    }

    //导出时调用
    @Override
    public void onExportVideo() {
        export();
    }


    /*********************************** 导出 ************************************************/

    private void export() {
        pause();
        // If export is cancelled, the preview editor is rebuilt, and the export editor is filled
        // through reload(VirtualVideo). The aspect ratio passed in is the player's video width
        // divided by its height.
        new ExportHandler(this, new ExportHandler.ExportCallBack() {
            @Override
            public void onCancel() {
                reload(false);
            }

            @Override
            public void addData(VirtualVideo editor) {
                reload(editor);
            }
        }).onExport((float) mVirtualVideoView.getVideoWidth() / (mVirtualVideoView.getVideoHeight() + 0f), true);
    }

    private void onShowAlert() {
        // The cancel button does nothing, and only the confirm button dismisses the dialog and
        // closes the screen.
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel), (dialog, which) -> {
                }, getString(R.string.veliteuisdk_sure), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, false, null).show();
    }

    /*********************************** Lookup ************************************************/

    @Override
    public void changeFilterLookup(VisualFilterConfig visualFilterConfig, int index, String name) {
        if (mVirtualVideoView != null) {
            // Playback is started if it is paused, and then the filter is applied to the editor;
            // an invalid config is only logged.
            if (!mVirtualVideoView.isPlaying()) {
                start();
            }
            try {
                mVirtualVideo.changeFilter(visualFilterConfig);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentLookupIndex() {
        return mParamDataImp.getFilterIndex();
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    /*********************************** Editor ************************************************/

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }


    @Override
    public void start() {
        // If the position is within 5 ms of the end, playback starts again from 0. For example,
        // with mDuration 10000 and mCurrentTime 9996, playback starts from 0.
        if (mDuration > 0) {
            if (mCurrentTime >= mDuration - 5) {
                mCurrentTime = 0;
            }
        }

        seekTo(mCurrentTime);
        mVirtualVideoView.start();
    }

    @Override
    public int getPlayerProgress() {
        if (mVirtualVideoView != null) {
            return MiscUtils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public void pause() {
        if (mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.pause();
        }
    }

    @Override
    public void stop() {
        mVirtualVideoView.stop();
    }

    /**
     * @param time 时间
     */
    @Override
    public void seekTo(int time) {
        // Clamps the time to 0 at the low end, and to mDuration at the high end once the duration
        // is known, so -50 becomes 0 and 12000 becomes 10000 when the duration is 10000. If the
        // target equals the current position, nothing happens and mCurrentTime is left unchanged.
        time = Math.max(time, 0);
        if (mDuration > 0) {
            time = time > mDuration ? mDuration : time;
        }
        if (time != getCurrentPosition()) {
            mVirtualVideoView.seekTo(Utils.ms2s(time));
            mCurrentTime = time;
        }
    }

    @Override
    public int getDuration() {
        // Returns 1 rather than 0 when the view is gone, for example after onDestroy.
        if (mVirtualVideoView == null) {
            return 1;
        }
        return Utils.s2ms(mVirtualVideoView.getDuration());
    }

    @Override
    public int getCurrentPosition() {
        if (mVirtualVideoView != null) {
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public IParamData getParamData() {
        return mParamDataImp;
    }


    @Override
    protected void onDestroy() {
        // Releases shared network data, database singletons and collage data, then the player,
        // both editors and the listeners. Removing handler messages at the end means a pending
        // EXPORT message no longer runs once the view has been cleared.
        super.onDestroy();
        SysAlertDialog.cancelLoadingDialog();
        // 清空网络数据
        SubUtils.getInstance().recycle();
        TTFUtils.recycle();
        // 释放数据库
        TTFData.getInstance().close();
        StickerData.getInstance().close();
        SubData.getInstance().close();
        FilterData.getInstance().close();
        CollageManager.recycle();


        // 清除预览播放器
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        // 清除工程
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        if (mSnapshotEditor != null) {
            mSnapshotEditor.release();
            mSnapshotEditor = null;
        }
        if (mSaEditorPostionListener != null) {
            mSaEditorPostionListener.clear();
            mSaEditorPostionListener = null;
        }
        mParamDataImp = null;
        mOSDFragment = null;
        TempVideoParams.getInstance().recycle();
        ThumbNailCache.getInstance().recycle();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The context is cast to Activity, so it must be one, and the result comes back to it with the
     * given request code.
     */
    public static void newInstance(Context context, Scene object, String type, int requestCode) {
        Intent intent = new Intent(context, RemovewatermarkActivity.class);
        intent.putExtra("intent_extra_scene", object);
        intent.putExtra(TYPE, type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onTitleBar(boolean show) {
        // INVISIBLE hides the title bars but keeps their layout space, so the preview does not
        // move.
        $(R.id.titlebar_layout).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        $(R.id.llTitlebar).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes reach the fragment only while it is visible.
        if (mOSDFragment != null && mOSDFragment.isVisible()) {
            mOSDFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /*************************************************************/
    @Override
    public void onBackgroundModeChanged(boolean enable) {//背景更改时方法
    }

    @Override
    public void onBackgroundColorChanged(int color) {//修改背景颜色时调用的方法。
    }

    @Override
    public void onProportionChanged(float aspect) {//导出视频的比例发生了变化

    }

    /***************************************************************/

    @Override
    public void cancel() {
    }

    @Override
    public void changeAnimation(int index) {

    }

    @Override
    public Scene getCurrenScene() {
        // Returns null, so callers must not expect a current scene from this screen.
        return null;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void setAETemplateInfo(AETemplateInfo info) {
    }

    @Override
    public void removeMvMusic(boolean add) {

    }
}
