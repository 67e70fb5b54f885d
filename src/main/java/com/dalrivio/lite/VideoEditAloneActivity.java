/*
 * Edits the passed media with one tool, chosen by the edit mode, and exports the result. onCreate
 * checks the engine, the mode and the media, builds one scene per media (or a single scene for
 * splice), and reload() fills mVirtualVideo through addDataSource and builds it into the player;
 * the tool's controls appear only at the first onPlayerPrepared, through initMode. Each tool keeps
 * what it adds in fields (lookup, toning, beauty, effects, freezes, captions, collage items,
 * dubbing, cover) and mostly calls reload or reloadKeep, which rebuild the preview from those
 * fields; filters, toning and collage items also change the live project and refresh the player.
 * The export fills its own project with the same addDataSource, so the preview and the output are
 * built alike.
 */
package com.dalrivio.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sr.uisdk.ui.PaintView;
import com.vecore.PlayerControl;
import com.vecore.VECore;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.EffectInfo;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.MusicFilterType;
import com.vecore.models.Scene;
import com.vecore.models.Transition;
import com.vecore.models.VisualFilterConfig;
import com.vecore.models.caption.CaptionObject;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.SpliceModeAdapter;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.model.SpliceModeInfo;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.CoverStickerDataAdapter;
import com.dalrivio.publik.adapter.DataPageAdapter;
import com.dalrivio.publik.adapter.MusicEffectAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.adapter.StickerDataAdapter;
import com.dalrivio.publik.common.ReverseHandler;
import com.dalrivio.publik.fragment.BackgroundNewFragment;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.BeautyFragment;
import com.dalrivio.publik.fragment.ClipeditVolumeFragment;
import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.dalrivio.publik.fragment.EffectFreezeFragment;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.MaskFragment;
import com.dalrivio.publik.fragment.MediaTrimFragment;
import com.dalrivio.publik.fragment.helper.CaptionAnimHandler;
import com.dalrivio.publik.fragment.helper.CaptionPositionHandler;
import com.dalrivio.publik.fragment.helper.CollageMenuHandler;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.IFreezeHandler;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.listener.collage.BaseMenuListener;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.MusicEffectInfo;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.tts.AudioPlayer;
import com.dalrivio.publik.tts.AudioPlayerCallback;
import com.dalrivio.publik.tts.SpeakerAdapter;
import com.dalrivio.publik.tts.SpeakerModel;
import com.dalrivio.publik.tts.TtsBasic;
import com.dalrivio.publik.tts.TtsCallback;
import com.dalrivio.publik.tts.TtsErorr;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.IMediaFilter;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The single-feature editor: one tool on the media SdkEntry passes ("edit_mode", one of
 * SdkEntry.MODE_*, and "extra_media_list"). It shows the preview and the part of the tool, and
 * ends in the export chain; back leaves without a result.
 */
public class VideoEditAloneActivity extends LiteBaseActivity implements IVideoEditorHandler,
        IEffectHandler, IFreezeHandler, VideoHandleListener, IPlayerCallBack, IMainBarCallBack, IMediaFilter {

    /**
     * Request code of the album opened from the collage menu; onActivityResult sends its first
     * picked path to addCollage.
     */
    private static final int REQUEST_COLLAGE = 801;
    /** Length (ms) of a caption or sticker added at the play position. */
    private static final int ITEM_LENGTH = 2000;
    /** Seconds the cover picture shows before the video. */
    private static final float COVER_DURATION = 1f;
    /**
     * Type passed to SortModel and DataPageAdapter for the caption style lists; the sticker and
     * cover lists pass STICKER_TYPE.
     */
    private static final String CAPTION_TYPE = "sub";
    private static final String STICKER_TYPE = "sticker";
    /**
     * Action of the local broadcast that the sticker receiver registered in onSticker listens for.
     */
    private static final String STICKER_DOWNLOADED = "Sticker_download_success";

    /**
     * The SdkEntry.MODE_* value read once in onCreate; titleOf, initScenes, fixPreviewSize,
     * addDataSource, initMode and onNextClick branch on it.
     */
    private int mMode;
    /**
     * Media from the intent; index i matches mBeauty[i], and a reverse replaces index 0. In splice
     * mode all of them share one scene.
     */
    private ArrayList<MediaObject> mMedias;
    /**
     * Scenes added on each build; in splice mode it holds one scene with the first media.
     */
    private final List<Scene> mScenes = new ArrayList<>();

    /**
     * The preview project; reload resets and refills it from the fields on every rebuild.
     */
    private VirtualVideo mVirtualVideo;
    /**
     * Built on first use by getSnapshotEditor; onReverse sets it to null so the next use copies
     * the reversed scene.
     */
    private VirtualVideo mSnapshotEditor;
    private VirtualVideoView mPlayer;
    private PreviewFrameLayout mPlayerContainer;
    private FrameLayout mLinearWords;
    private ImageView mIvPlayState;
    private SeekBar mSbEditor;
    private TextView mTvCurTime, mTvTotalTime;
    /**
     * Width over height of the preview, also passed to the export; stays 1 for splice or when no
     * output size is found.
     */
    private float mPreviewAsp = 1f;
    /**
     * Preview length in ms, set in onPlayerPrepared; 0 until then, which start and seekTo treat as
     * not known yet.
     */
    private int mDuration = 0;
    /**
     * Last known play position in ms; setting it before reload(false) chooses where
     * onPlayerPrepared seeks the rebuilt preview.
     */
    private int mCurrentTime = 0;
    /**
     * Lets onPlayerPrepared call initMode only after the first build, not after each rebuild.
     */
    private boolean isFirst = true;
    /**
     * One-shot: the next onPlayerPrepared clears it and starts playback, as the caption animation
     * preview needs.
     */
    private boolean mPlayOnPrepared = false;
    /**
     * Keyed by the listener's hashCode; register and unregister use the same key, and a listener
     * with an equal hash code takes the place of the earlier one.
     */
    private final SparseArray<EditorPreivewPositionListener> mPositionListeners = new SparseArray<>();

    // what the tool adds to the project
    private VisualFilterConfig mLookup;
    /**
     * -1 until the filter part reports a pick through changeFilterLookup.
     */
    private int mLookupIndex = -1;
    /**
     * The toning values the config part edits through getFilterConfig; applyMediaFilters treats a
     * NaN value as not set.
     */
    private final IMediaParamImp mToning = new IMediaParamImp();
    /**
     * One beauty setting per media, null meaning none; sized in onCreate once the media list is
     * known.
     */
    private VisualFilterConfig.SkinBeauty[] mBeauty;
    /**
     * Replaced by a copy of the list each effects callback hands over.
     */
    private ArrayList<EffectInfo> mEffectInfos = new ArrayList<>();
    /**
     * Committed freezes; their positions are moved as freezes are added or removed before them.
     */
    private final List<Freeze> mFreezes = new ArrayList<>();
    /**
     * The freeze shown while the user is still choosing; addFrozenScenes adds it to the committed
     * ones, and sure, reset or a new commit clears it.
     */
    private Freeze mPreviewFreeze;
    /**
     * Both captions and stickers, as stickers are caption objects built from the sticker's local
     * path.
     */
    private final List<CaptionObject> mCaptions = new ArrayList<>();
    private final List<CollageInfo> mCollageInfos = new ArrayList<>();
    /**
     * File the speech synthesis wrote; addDataSource adds it as music, and a new dub replaces it.
     */
    private String mDubbingPath;
    /**
     * Cover picture scene made by makeCover; addDataSource puts it before all other scenes.
     */
    private Scene mCoverScene;
    private CaptionObject mCoverCaption;
    /**
     * The collage item holding the last saved drawing, replaced on each save.
     */
    private CollageInfo mGraffiti;
    /**
     * 0 grid, 1 row, 2 column, the order of the items onSplice lists; read by layoutSplice.
     */
    private int mSpliceMode = 0;

    // parts
    private FilterConfigFragment mConfigFragment;
    /**
     * Set while the effects page is shown and null on the freeze page; onWindowFocusChanged
     * forwards only to it.
     */
    private EffectsFragment mEffectsFragment;
    private DataPageAdapter mPageAdapter;
    private StyleInfo mCaptionStyle;
    private CaptionAnimHandler mCaptionAnimHandler;
    private CaptionPositionHandler mCaptionPositionHandler;
    /**
     * Centre of new captions and stickers in 0..1 of the frame; the position controls move it and
     * the last added item with it.
     */
    private final PointF mCaptionCenter = new PointF(0.5f, 0.5f);
    /**
     * The most recently added caption or sticker; position and animation changes apply only to it.
     */
    private CaptionObject mLastCaption;
    /**
     * Its timeline range in ms, used to choose where the animation preview seeks.
     */
    private int mLastCaptionStart, mLastCaptionEnd;
    /**
     * A field so the callbacks created in loadStyles can ask the same model for a category's
     * styles.
     */
    private SortModel mStyleModel;
    private StickerDataAdapter mStickerAdapter;
    private CoverStickerDataAdapter mCoverAdapter;
    private StyleInfo mCoverStyle;
    private BroadcastReceiver mStickerReceiver;
    private CollageMenuHandler mCollageMenuHandler;
    /**
     * The last added collage item, the target of the collage menu; null means the menu acts on the
     * first media.
     */
    private CollageInfo mCurrentCollage;
    /**
     * The collage sub-part that is open; while set, next does nothing and back, sure and onBack
     * close it first.
     */
    private Fragment mSubFragment;
    private TtsBasic mTts;
    private SpeakerAdapter mSpeakerAdapter;
    /**
     * Voice passed to the synthesis; starts at the first font entry and follows the speaker
     * tapped.
     */
    private String mFontName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing can be previewed or exported without the engine, so the screen closes.
        if (!VECore.isInitialized()) {
            Log.e(TAG, "onCreate: VECore not initialized!");
            finish();
            return;
        }
        // Defaults to 0 when the extra is missing; titleOf then decides whether the mode has a
        // tool.
        mMode = getIntent().getIntExtra(SdkEntry.EXTRA_EDIT_MODE, 0);
        mMedias = getIntent().getParcelableArrayListExtra(SdkEntry.EXTRA_MEDIA_LIST);
        // titleOf returns 0 for a value no tool handles, so the screen closes before any layout is
        // set.
        if (titleOf(mMode) == 0) {
            Log.e(TAG, "onCreate: unknown mode " + mMode);
            finish();
            return;
        }
        if (mMedias == null || mMedias.isEmpty()) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_video_edit_alone);
        ThumbNailCache.getInstance().init(PathUtils.getThumbNail());
        // Tags are set before the scenes are built, so every media carries one from the start.
        for (MediaObject media : mMedias) {
            // the tag holds the clip's place (ReverseHandler reads it)
            if (!(media.getTag() instanceof VideoOb)) {
                media.setTag(VideoOb.createVideoOb(media.getMediaPath()));
            }
        }
        // Sized only after the media check, so it has at least one slot.
        mBeauty = new VisualFilterConfig.SkinBeauty[mMedias.size()];
        // initScenes must come before reload because addDataSource reads mScenes, and initView
        // creates the player that reload builds into.
        initScenes();
        initView();
        initDemoTitleBar(titleOf(mMode));
        ((TextView) $(R.id.btnRight)).setText(R.string.veliteuisdk_export);
        // First build; the tool's controls wait for its onPlayerPrepared, where initMode runs.
        reload(false);
        fixPreviewSize();
        // Length of the built project in ms, handed to the shared params before any tool asks for
        // them.
        int duration = Utils.s2ms(mVirtualVideo.getDuration());
        TempVideoParams.getInstance().checkParams(duration);
        TempVideoParams.getInstance().setEditingVideoDuration(duration);
        showWatermark((FrameLayout) $(R.id.rlPlayerContainer));
    }

    /**
     * Title string of each mode that has a tool; 0 marks any other value, which onCreate turns
     * away.
     */
    private static int titleOf(int mode) {
        switch (mode) {
            case SdkEntry.MODE_FILTER:
                return R.string.veliteuisdk_filter;
            case SdkEntry.MODE_TON:
                return R.string.veliteuisdk_toning;
            case SdkEntry.MODE_BEAUTY:
                return R.string.veliteuisdk_camare_fu_beauty;
            case SdkEntry.MODE_EFFECT:
                return R.string.veliteuisdk_effect;
            case SdkEntry.MODE_REVERSE:
                return R.string.veliteuisdk_reverse_play;
            case SdkEntry.MODE_SUBTITLE:
                return R.string.veliteuisdk_subtitle;
            case SdkEntry.MODE_STICKER:
                return R.string.veliteuisdk_sticker;
            case SdkEntry.MODE_COVER:
                return R.string.veliteuisdk_cover;
            case SdkEntry.MODE_COLLAGE:
                return R.string.veliteuisdk_collage;
            case SdkEntry.MODE_SOUND_EFFECT:
                return R.string.veliteuisdk_sound_effect;
            case SdkEntry.MODE_DUBBING:
                return com.dalrivio.publik.R.string.lite_edit_alone_dubbing;
            case SdkEntry.MODE_SPEED:
                return R.string.veliteuisdk_preview_speed;
            case SdkEntry.MODE_TRANSITION:
                return R.string.veliteuisdk_transition;
            case SdkEntry.MODE_GRAFFITI:
                return R.string.veliteuisdk_graffiti;
            case SdkEntry.MODE_IMAGE_DURATION:
                return R.string.veliteuisdk_photo_duration;
            case SdkEntry.MODE_SPLICE:
                return R.string.veliteuisdk_splice_title;
            default:
                return 0;
        }
    }

    /**
     * One scene per media; splice puts the first picture in the scene and the others over it.
     */
    private void initScenes() {
        // Splice uses a single black-backed scene with the first media; layoutSplice then sets
        // every media's box and makes all but the first collage items over it.
        if (mMode == SdkEntry.MODE_SPLICE) {
            Scene scene = VirtualVideo.createScene().addMedia(mMedias.get(0));
            scene.setBackground(Color.BLACK);
            mScenes.add(scene);
            layoutSplice();
        } else {
            for (MediaObject media : mMedias) {
                // Each media becomes its own scene, so mScenes and mMedias share indices outside
                // splice mode.
                mScenes.add(VirtualVideo.createScene().addMedia(media));
            }
        }
    }

    private void initView() {
        mVirtualVideo = new VirtualVideo();
        mPlayerContainer = $(R.id.rlPlayerContainer);
        mPlayer = $(R.id.epvPreview);
        mLinearWords = $(R.id.linear_words);
        mIvPlayState = $(R.id.ivPlayerState);
        mTvCurTime = $(R.id.tvCurTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        mSbEditor = $(R.id.sbEditor);
        // The play button toggles between start and pause, so the icon follows each tap.
        mIvPlayState.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        mSbEditor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether playback ran when the drag began, so it resumes only in that case.
            private boolean isPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onProgress also sets the progress while playing, with fromUser false, so only
                // drags seek.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isPlaying = isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlaying) {
                    start();
                }
            }
        });
        mPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // The player reports seconds; the bar and the time text work in ms.
                mDuration = Utils.s2ms(mPlayer.getDuration());
                mSbEditor.setMax(mDuration);
                mTvTotalTime.setText(DateTimeUtils.stringForMillisecondTime(mDuration, true, true));
                SysAlertDialog.cancelLoadingDialog();
                // a rebuilt preview goes back to where it was
                seekTo(mCurrentTime);
                // The parts read the player, so the tool is shown only once the first build is
                // ready.
                if (isFirst) {
                    isFirst = false;
                    initMode();
                }
                if (mPlayOnPrepared) {
                    mPlayOnPrepared = false;
                    start();
                }
                // Tells each registered part that a new build is ready.
                for (int i = 0; i < mPositionListeners.size(); i++) {
                    mPositionListeners.valueAt(i).onEditorPrepred();
                }
                fixWatermarkRect();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "Player error:" + what + "," + extra);
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertDialog(VideoEditAloneActivity.this, "", getString(R.string.veliteuisdk_preview_error),
                        getString(R.string.veliteuisdk_sure), null, null, null);
                // Returning false leaves the error to the player's own handling after the alert.
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                // Shows the play icon again when playback reaches the end.
                mIvPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
                for (int i = 0; i < mPositionListeners.size(); i++) {
                    mPositionListeners.valueAt(i).onEditorPreviewComplete();
                }
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // Kept in ms so start() and reloadKeep can resume from it.
                mCurrentTime = Utils.s2ms(position);
                onProgress(mCurrentTime);
            }
        });
    }

    /**
     * Moves the bar, the time text and every registered part to the play position in ms.
     */
    private void onProgress(int position) {
        mSbEditor.setProgress(position);
        mTvCurTime.setText(DateTimeUtils.stringForMillisecondTime(position, true, true));
        for (int i = 0; i < mPositionListeners.size(); i++) {
            mPositionListeners.valueAt(i).onEditorGetPosition(position, mDuration);
        }
    }

    private void fixPreviewSize() {
        // Splice lays the media out in a square, so its preview is square.
        if (mMode == SdkEntry.MODE_SPLICE) {
            mPreviewAsp = 1f;
        } else {
            // Asks for the scenes' output size within the player's largest side; when either side
            // comes back 0 or less, mPreviewAsp keeps its value. For 1280x720, the ratio is 1280 /
            // 720 ≈ 1.78.
            VirtualVideo.Size size = new VirtualVideo.Size(mPlayer.getPreviewMaxWH(), 0);
            VirtualVideo.getMediaObjectOutSize(mScenes, 0, size);
            if (size.width > 0 && size.height > 0) {
                mPreviewAsp = size.width / (size.height + 0f);
            }
        }
        mPlayerContainer.setAspectRatio(mPreviewAsp);
        mPlayer.setPreviewAspectRatio(mPreviewAsp);
    }

    /**
     * Fills a project (the preview's or the export's) with the media and what the tool added.
     */
    private void addDataSource(VirtualVideo video) {
        // Added first so the cover plays before the video.
        if (mCoverScene != null) {
            video.addScene(mCoverScene);
        }
        // With any freeze, committed or being shown, the first media is cut around the frozen
        // pictures instead of adding the scenes as they are.
        if (mMode == SdkEntry.MODE_EFFECT && (!mFreezes.isEmpty() || mPreviewFreeze != null)) {
            addFrozenScenes(video);
        } else {
            for (Scene scene : mScenes) {
                video.addScene(scene);
            }
        }
        // A dubbing file that can't be read is logged and left out; the rest of the build goes on.
        if (!TextUtils.isEmpty(mDubbingPath)) {
            try {
                video.addMusic(VirtualVideo.createMusic(mDubbingPath));
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "addDataSource: dubbing " + mDubbingPath, e);
            }
        }
        for (EffectInfo effect : mEffectInfos) {
            video.addEffect(effect);
        }
        for (CaptionObject caption : mCaptions) {
            video.addCaption(caption);
        }
        // The cover caption spans 0..COVER_DURATION, the same span as the cover scene at the head
        // of the timeline.
        if (mCoverCaption != null) {
            video.addCaption(mCoverCaption);
        }
        // Applied on every build, so the chosen lookup survives the rebuilds other steps cause.
        if (mLookup != null) {
            try {
                video.changeFilter(mLookup);
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "addDataSource: filter", e);
            }
        }
        // Collage items, graffiti and splice tiles all come from this list.
        if (!mCollageInfos.isEmpty()) {
            CollageManager.loadMix(video, mCollageInfos);
        }
    }

    /**
     * Shows the part of the tool (once the preview is ready, as the parts read the player). The
     * mode was checked in onCreate.
     */
    private void initMode() {
        // The UI configuration supplies the resource URLs the filter, effect, caption and sticker
        // parts load from.
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        switch (mMode) {
            case SdkEntry.MODE_FILTER:
                // The lookup part applies a pick through changeFilterLookup and reads the player
                // set here.
                FilterFragmentLookup lookup = FilterFragmentLookup.newInstance(ui.filterUrl, true);
                lookup.setUrl(ui.mResTypeUrl, ui.filterUrl);
                lookup.setFragment($(R.id.fl_fragment_container));
                lookup.setVirtualVideoView(mPlayer);
                showPart(lookup);
                break;
            case SdkEntry.MODE_TON:
                mConfigFragment = FilterConfigFragment.newInstance();
                // The toning part writes into mToning through getFilterConfig and calls the slider
                // callbacks below.
                mConfigFragment.setIMediaFilter(this);
                showPart(mConfigFragment);
                break;
            case SdkEntry.MODE_BEAUTY:
                onBeauty();
                break;
            case SdkEntry.MODE_EFFECT:
                onEffect(ui);
                break;
            case SdkEntry.MODE_REVERSE:
                // The button reverses again, and the first reverse runs at once.
                showActionBar(false, R.string.veliteuisdk_reverse_play, v -> onReverse());
                onReverse();
                break;
            case SdkEntry.MODE_SUBTITLE:
                onSubtitle(ui);
                break;
            case SdkEntry.MODE_STICKER:
                onSticker(ui);
                break;
            case SdkEntry.MODE_COVER:
                onCover(ui);
                break;
            case SdkEntry.MODE_COLLAGE:
                onCollage();
                break;
            case SdkEntry.MODE_SOUND_EFFECT:
                onSoundEffect();
                break;
            case SdkEntry.MODE_DUBBING:
                onDubbing();
                break;
            case SdkEntry.MODE_SPEED:
                onSpeed();
                break;
            case SdkEntry.MODE_TRANSITION:
                onTransition();
                break;
            case SdkEntry.MODE_GRAFFITI:
                onGraffiti();
                break;
            case SdkEntry.MODE_IMAGE_DURATION:
                onImageDuration();
                break;
            case SdkEntry.MODE_SPLICE:
                onSplice();
                break;
        }
    }

    /**
     * Shows the part container and puts the part in it.
     */
    private void showPart(Fragment fragment) {
        setViewVisibility(R.id.fl_fragment_container, true);
        changeFragment(R.id.fl_fragment_container, fragment);
    }

    /**
     * The text field (when withText) and the action button of the mode.
     */
    private void showActionBar(boolean withText, int actionText, View.OnClickListener listener) {
        // The bar is shared by subtitle, dubbing, reverse and graffiti; each sets its own label
        // and action.
        setViewVisibility(com.dalrivio.publik.R.id.edit_alone_action_bar, true);
        setViewVisibility(R.id.edText, withText);
        TextView action = $(R.id.btn_add);
        action.setText(actionText);
        action.setOnClickListener(listener);
    }

    private String inputText() {
        EditText input = $(R.id.edText);
        // Trimmed, so text of only spaces counts as empty in the add and dub checks.
        return input.getText().toString().trim();
    }

    /** Rebuilds the preview and goes back to the play position. */
    private void reloadKeep() {
        // Read before reload(false), which resets the player and would lose the position.
        mCurrentTime = getCurrentPosition();
        reload(false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Beauty, toning (per media)
    ///////////////////////////////////////////////////////////////////////////

    private void onBeauty() {
        // The part opens on the beauty setting of the media at the play position.
        BeautyFragment fragment = BeautyFragment.newInstance();
        fragment.setBeautyConfig(mBeauty[currentIndex()]);
        // The apply-to-all option is hidden when there is only one media.
        fragment.setHideCbAll(mMedias.size() < 2);
        fragment.setListener(new BeautyFragment.OnBeautyListener() {
            @Override
            public void change(VisualFilterConfig.SkinBeauty config) {
                // Each change goes straight to the media at the play position for a live preview.
                mBeauty[currentIndex()] = config;
                applyMediaFilters();
            }

            @Override
            public void onCancel(VisualFilterConfig.SkinBeauty config) {
                // Cancel leaves the screen without a result.
                finish();
            }

            @Override
            public void onSure(boolean isAll, VisualFilterConfig.SkinBeauty config) {
                // Apply-to-all gives each slot its own copy, so later edits to one media don't
                // change the others.
                if (isAll) {
                    for (int i = 0; i < mBeauty.length; i++) {
                        mBeauty[i] = config.copy();
                    }
                } else {
                    mBeauty[currentIndex()] = config;
                }
                applyMediaFilters();
                pause();
                // Sure goes on to the export at once; there is no title-bar step for beauty.
                prepareExport();
            }
        });
        showPart(fragment);
    }

    /** The media at the play position. */
    private int currentIndex() {
        // Adds up scene lengths until one ends past the play position. With scenes of 3 s and 5 s
        // and the position at 4 s, the sums are 3 then 8, so index 1 comes back. Past the end, the
        // last media is used.
        float position = Utils.ms2s(getCurrentPosition());
        float end = 0;
        for (int i = 0; i < mScenes.size(); i++) {
            end += mScenes.get(i).getDuration();
            if (position < end) {
                // In splice mode there is one scene but several media, so the index is capped to
                // the media list.
                return Math.min(i, mMedias.size() - 1);
            }
        }
        return mMedias.size() - 1;
    }

    /**
     * Sets each media's beauty and toning filters.
     */
    private void applyMediaFilters() {
        // Each media gets a fresh list of beauty, toning and vignette, so earlier filter lists are
        // replaced rather than added to.
        for (int i = 0; i < mMedias.size(); i++) {
            List<VisualFilterConfig> list = new ArrayList<>();
            if (mBeauty[i] != null) {
                list.add(mBeauty[i]);
            }
            // Toning is added only when at least one of the five values is set, that is, not NaN.
            if (!Float.isNaN(mToning.getBrightness()) || !Float.isNaN(mToning.getContrast())
                    || !Float.isNaN(mToning.getSaturation()) || !Float.isNaN(mToning.getSharpen())
                    || !Float.isNaN(mToning.getWhite())) {
                list.add(new VisualFilterConfig(0).setBrightness(mToning.getBrightness())
                        .setContrast(mToning.getContrast()).setSaturation(mToning.getSaturation())
                        .setSharpen(mToning.getSharpen()).setWhite(mToning.getWhite()));
            }
            // A vignette id of 0 or below means no vignette.
            if (mToning.getVignetteId() > 0) {
                list.add(new VisualFilterConfig(mToning.getVignetteId()).setDefaultValue(mToning.getVignette()));
            }
            try {
                mMedias.get(i).changeFilterList(list);
                mMedias.get(i).refresh();
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "applyMediaFilters", e);
            }
        }
        // While paused, the shown frame is redrawn so the change appears at once.
        if (!isPlaying()) {
            mPlayer.refresh();
        }
    }

    @Override
    public IMediaParamImp getFilterConfig() {
        // Returns the same object, so the part's edits reach applyMediaFilters without a copy.
        return mToning;
    }

    @Override
    public void onProgressChanged(float value) {
        // Each slider step re-applies all filters to every media.
        applyMediaFilters();
    }

    @Override
    public void onStartTrackingTouch(int textId, float value) {
        // Pauses when a drag starts.
        pause();
    }

    @Override
    public void onStopTrackingTouch() {
        // Applies the final value once the drag ends.
        applyMediaFilters();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Effects and freeze frames
    ///////////////////////////////////////////////////////////////////////////

    /** A freeze frame: the picture at position (ms on the timeline) held for duration (s). */
    private static class Freeze {
        /**
         * Not final: other freezes added or removed before it shift it on the timeline.
         */
        int position;
        final EffectFilterInfo info;

        Freeze(int position, EffectFilterInfo info) {
            this.position = position;
            this.info = info;
        }
    }

    private void onEffect(final UIConfiguration ui) {
        setViewVisibility(com.dalrivio.publik.R.id.edit_alone_rg_effect, true);
        RadioGroup tabs = $(com.dalrivio.publik.R.id.edit_alone_rg_effect);
        // Switching tabs pauses and builds a new page, so each page opens on a still position.
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            pause();
            showEffectPart(ui, checkedId == com.dalrivio.publik.R.id.edit_alone_rb_freeze);
        });
        showEffectPart(ui, false);
    }

    /**
     * A new effects or freeze page; both read what was added from this screen.
     */
    private void showEffectPart(UIConfiguration ui, boolean freeze) {
        // The effects page reads and writes mEffectInfos through the IEffectHandler callbacks
        // below.
        if (!freeze) {
            mEffectsFragment = EffectsFragment.newInstance(ui.mResTypeUrl, ui.specialEffectsUrl, true, true);
            showPart(mEffectsFragment);
            return;
        }
        // Cleared so focus changes are no longer forwarded to a page that is gone.
        mEffectsFragment = null;
        EffectFreezeFragment fragment = EffectFreezeFragment.newInstance(ui.mResTypeUrl, ui.specialEffectsUrl, true, true);
        fragment.setIFreezeHandler(this);
        // The freeze page is given the committed freezes, in the form freezeEffects builds.
        fragment.setDinggeList(freezeEffects());
        fragment.setFreeZeCallBack(new EffectFreezeFragment.onFreeZeCallBack() {
            @Override
            public boolean onAddFreeze(EffectFilterInfo info) {
                // A freeze with no picture path is refused, and false tells the part it wasn't
                // added.
                if (TextUtils.isEmpty(info.getFreeZePath())) {
                    return false;
                }
                mPreviewFreeze = null;
                // The new freeze starts at the play position, in ms on the timeline.
                int position = getCurrentPosition();
                // the later ones move on by its length, as the part moves its own
                for (Freeze later : mFreezes) {
                    if (later.position > position) {
                        later.position += Utils.s2ms(info.getDuration());
                    }
                }
                mFreezes.add(new Freeze(position, info));
                reloadKeep();
                return true;
            }

            @Override
            public void removeFreeze(float time) {
                // time is in seconds; the first freeze whose span, ends included, holds it is the
                // one removed.
                for (int i = 0; i < mFreezes.size(); i++) {
                    Freeze freeze = mFreezes.get(i);
                    float start = Utils.ms2s(freeze.position);
                    if (start <= time && time <= start + freeze.info.getDuration()) {
                        mFreezes.remove(i);
                        // the later ones move back by its length, as the part moves its own
                        int length = Utils.s2ms(freeze.info.getDuration());
                        for (Freeze later : mFreezes) {
                            if (later.position >= freeze.position + length) {
                                later.position -= length;
                            }
                        }
                        reloadKeep();
                        break;
                    }
                }
            }
        });
        showPart(fragment);
    }

    /** The freezes as the freeze fragment lists them. */
    private ArrayList<EffectInfo> freezeEffects() {
        // Each freeze becomes an effect over its timeline span in seconds, with a tag naming its
        // file, name, type and a new effect id.
        ArrayList<EffectInfo> list = new ArrayList<>();
        for (Freeze freeze : mFreezes) {
            float start = Utils.ms2s(freeze.position);
            EffectInfo info = new EffectInfo(freeze.info.getCoreFilterId());
            info.setTimelineRange(start, start + freeze.info.getDuration());
            info.setTag(new EffectsTag(freeze.info.getFile(), freeze.info.getName(), freeze.info.getType(), Utils.getEffectId()));
            list.add(info);
        }
        return list;
    }

    /**
     * The first media cut at each freeze, with the frozen picture shown in between.
     */
    private void addFrozenScenes(VirtualVideo video) {
        // Works on a sorted copy, so mFreezes keeps its order and the preview freeze is never
        // stored in it.
        List<Freeze> list = new ArrayList<>(mFreezes);
        if (mPreviewFreeze != null) {
            list.add(mPreviewFreeze);
        }
        Collections.sort(list, (a, b) -> Integer.compare(a.position, b.position));
        // The timeline is cut from the first scene's first media alone; other scenes are not added
        // in this branch.
        MediaObject source = mScenes.get(0).getAllMedia().get(0);
        float from = source.getTrimStart();
        // Seconds of frozen pictures already placed; they push the timeline ahead of the source.
        float frozen = 0;
        for (Freeze freeze : list) {
            // timeline seconds before the cut, less the freezes before it, in source seconds
            float at = Math.min(source.getTrimEnd(),
                    source.getTrimStart() + (Utils.ms2s(freeze.position) - frozen) * source.getSpeed());
            // Skips an empty part, as when two freezes fall on the same spot or a cut is clamped
            // to the trim end.
            if (at > from) {
                video.addScene(part(source, from, at));
                from = at;
            }
            try {
                MediaObject picture = new MediaObject(this, freeze.info.getFreeZePath());
                picture.setIntrinsicDuration(freeze.info.getDuration());
                video.addScene(VirtualVideo.createScene().addMedia(picture));
                frozen += freeze.info.getDuration();
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "addFrozenScenes: " + freeze.info.getFreeZePath(), e);
            }
        }
        // The rest of the source after the last cut, if any is left.
        if (source.getTrimEnd() > from) {
            video.addScene(part(source, from, source.getTrimEnd()));
        }
    }

    private static Scene part(MediaObject source, float from, float to) {
        // Works on a copy, so the source's own range is left unchanged.
        MediaObject media = source.copy();
        media.setTimeRange(from, to);
        return VirtualVideo.createScene().addMedia(media);
    }

    @Override
    public ArrayList<EffectInfo> getEffectInfos() {
        // A copy, so changes made by the caller to the list don't reach mEffectInfos.
        return new ArrayList<>(mEffectInfos);
    }

    @Override
    public VirtualVideoView getPlayer() {
        return mPlayer;
    }

    @Override
    public VirtualVideo getSnapVideo() {
        return getSnapshotEditor();
    }

    @Override
    public MediaObject getReverseMediaObjcet() {
        return null;
    }

    @Override
    public void updateEffects(ArrayList<EffectInfo> list) {
        // Stores a copy and rebuilds at the current position.
        mEffectInfos = new ArrayList<>(list);
        reloadKeep();
    }

    @Override
    public void updateEffectsReload(ArrayList<EffectInfo> list, int position) {
        mEffectInfos = new ArrayList<>(list);
        // Like updateEffects, but the rebuilt preview seeks to the position given.
        mCurrentTime = position;
        reload(false);
    }

    @Override
    public void onEffectSure(ArrayList<EffectInfo> list) {
        updateEffects(list);
    }

    @Override
    public void onEffectBackToMain() {
        onTitleBar(true);
    }

    @Override
    public void updateFreezeEffects(int position, EffectFilterInfo info) {
        // A preview without a picture path is ignored, keeping the current preview.
        if (TextUtils.isEmpty(info.getFreeZePath())) {
            return;
        }
        // Replaces any earlier preview freeze; the preview rebuilds and seeks to its position.
        mPreviewFreeze = new Freeze(position, info);
        mCurrentTime = position;
        reload(false);
    }

    @Override
    public void resetFreeze(int position) {
        // Drops the preview freeze and rebuilds at the position given.
        mPreviewFreeze = null;
        mCurrentTime = position;
        reload(false);
    }

    @Override
    public void onFreezeEffectSure() {
        // The committed freezes were already added in onAddFreeze, so only the preview is dropped
        // here.
        mPreviewFreeze = null;
        reloadKeep();
    }

    @Override
    public void onFreezeEffectBackToMain() {
        onTitleBar(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Reverse
    ///////////////////////////////////////////////////////////////////////////

    private void onReverse() {
        // Reverses the first scene only; the handler reads each media's place from the VideoOb tag
        // set in onCreate.
        pause();
        new ReverseHandler(this).reverseVideo(mScenes.get(0), result -> {
            // A failed reverse leaves the project as it was.
            if (result == null) {
                onToast(com.dalrivio.publik.R.string.lite_edit_alone_not_reversed);
                return;
            }
            // The scene and the media list are swapped together, so index 0 of both refers to the
            // reversed media.
            mScenes.set(0, result);
            mMedias.set(0, result.getAllMedia().get(0));
            // The snapshot copy still holds the old scene, so it is dropped and rebuilt on next
            // use.
            mSnapshotEditor = null;
            mCurrentTime = 0;
            reload(false);
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Subtitle, sticker, cover
    ///////////////////////////////////////////////////////////////////////////

    private void onSubtitle(UIConfiguration ui) {
        final ViewPager pager = $(R.id.viewPager);
        final TabLayout tabs = $(R.id.tabLayout);
        // A tapped style becomes the one for the next caption; one not yet downloaded starts its
        // download on the current page.
        final DataSelectionFragment.OnSelectionListener selection = new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onItemClick(int position, Object data, ISortApi sortApi) {
                mCaptionStyle = (StyleInfo) data;
                if (!mCaptionStyle.isdownloaded) {
                    mPageAdapter.onDown(pager.getCurrentItem(), position);
                }
            }

            @Override
            public void onData(int currentFragment, ArrayList dataList) {
            }
        };
        new SortModel(new StyleSorts() {
            @Override
            public void onSort(ArrayList<ISortApi> list) {
                // Nothing to show when there are no categories or the screen is closing.
                if (list == null || list.isEmpty() || isFinishing()) {
                    return;
                }
                mPageAdapter = new DataPageAdapter(getSupportFragmentManager(), list, ui.subUrl, CAPTION_TYPE, selection);
                pager.setAdapter(mPageAdapter);
                tabs.setupWithViewPager(pager);
                // Labels only as many tabs as both the list and the tab bar have.
                for (int i = 0; i < list.size() && i < tabs.getTabCount(); i++) {
                    tabs.getTabAt(i).setText(list.get(i).getName());
                }
            }
        }, ui.mResTypeUrl, ui.subUrl, CAPTION_TYPE).getApiSort();

        // The animation handler calls previewCaptionAnim whenever an animation is picked.
        mCaptionAnimHandler = new CaptionAnimHandler(this, $(com.dalrivio.publik.R.id.edit_alone_caption_anim), this::previewCaptionAnim);
        mCaptionAnimHandler.resetCheckAnim(0, 0);
        mCaptionPositionHandler = new CaptionPositionHandler();
        mCaptionPositionHandler.init($(com.dalrivio.publik.R.id.edit_alone_caption_position),
                new CaptionPositionHandler.IPositionChangeListener() {
                    @Override
                    public void onChangePosition(int position) {
                        // An alignment moves the centre to the spot the handler computes from the
                        // fixed caption box.
                        mCaptionCenter.set(mCaptionPositionHandler.getFixCenter(captionRect(), position));
                        onCaptionMoved();
                    }

                    @Override
                    public void onMove(float moveLeft, float moveRight, float moveTop, float moveBottom) {
                        // A nudge adds its offsets and clamps each coordinate to 0..1; x at 0.9
                        // nudged by 0.2 ends at 1.
                        mCaptionCenter.set(Math.max(0, Math.min(1, mCaptionCenter.x + moveLeft + moveRight)),
                                Math.max(0, Math.min(1, mCaptionCenter.y + moveTop + moveBottom)));
                        onCaptionMoved();
                    }
                });
        setViewVisibility(com.dalrivio.publik.R.id.edit_alone_rg_caption, true);
        setViewVisibility(com.dalrivio.publik.R.id.edit_alone_caption_style, true);
        RadioGroup group = $(com.dalrivio.publik.R.id.edit_alone_rg_caption);
        // The three tabs each show one panel: style, animation or position.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            setViewVisibility(com.dalrivio.publik.R.id.edit_alone_caption_style, checkedId == com.dalrivio.publik.R.id.edit_alone_rb_style);
            setViewVisibility(com.dalrivio.publik.R.id.edit_alone_caption_anim, checkedId == com.dalrivio.publik.R.id.edit_alone_rb_anim);
            setViewVisibility(com.dalrivio.publik.R.id.edit_alone_caption_position, checkedId == com.dalrivio.publik.R.id.edit_alone_rb_position);
        });
        showActionBar(true, com.dalrivio.publik.R.string.lite_edit_alone_add, v -> {
            String text = inputText();
            if (TextUtils.isEmpty(text)) {
                onToast(com.dalrivio.publik.R.string.lite_edit_alone_text_empty);
                return;
            }
            // A style is used only once downloaded; otherwise the caption is created with a null
            // style.
            String style = mCaptionStyle != null && mCaptionStyle.isdownloaded ? mCaptionStyle.mlocalpath : null;
            // The text field is cleared only when the caption was added.
            if (addItem(new CaptionObject(style).setText(text))) {
                ((EditText) $(R.id.edText)).setText("");
            }
        });
    }

    /** The preview in pixels, as the caption animations take it. */
    private RectF previewRect() {
        // Pixel size of the player view.
        return new RectF(0, 0, mPlayer.getWidth(), mPlayer.getHeight());
    }

    /** The caption's box (0..1 of the frame) around its centre, for the alignments. */
    private RectF captionRect() {
        // A fixed 0.5 by 0.1 box, not the caption's own size; a centre of (0.5, 0.5) gives (0.25,
        // 0.45, 0.75, 0.55).
        return new RectF(mCaptionCenter.x - 0.25f, mCaptionCenter.y - 0.05f,
                mCaptionCenter.x + 0.25f, mCaptionCenter.y + 0.05f);
    }

    private void onCaptionMoved() {
        // Only the last added item follows the position controls; a move before any item is added
        // only changes the centre for the next one.
        if (mLastCaption != null) {
            mLastCaption.setCenter(mCaptionCenter);
            reloadKeep();
        }
    }

    private void previewCaptionAnim(boolean isIn) {
        if (mLastCaption == null) {
            return;
        }
        // The animation is built for the preview's pixel size.
        mLastCaption.setAnimation(mCaptionAnimHandler.getAnimation(previewRect()));
        // An in animation plays from the item's start; an out animation plays from its end less
        // the longest animation length in ms, but never before its start.
        mCurrentTime = isIn ? mLastCaptionStart
                : Math.max(mLastCaptionStart, mLastCaptionEnd - Utils.s2ms(CaptionAnimHandler.CAPTION_ANIM_MAX_DURATION));
        // The rebuilt preview starts playing on its own so the animation can be seen.
        mPlayOnPrepared = true;
        reload(false);
    }

    /**
     * Adds a caption or sticker at the play position for ITEM_LENGTH (up to the end).
     */
    private boolean addItem(CaptionObject item) {
        // For example, with a 10000 ms video and the position at 9000 ms, the item spans
        // 9000..10000; at 10000 the range is empty and a toast is shown.
        int start = Math.max(0, getCurrentPosition());
        int end = Math.min(getDuration(), start + ITEM_LENGTH);
        if (end <= start) {
            onToast(com.dalrivio.publik.R.string.lite_edit_alone_at_end);
            return false;
        }
        // The engine takes seconds, so the ms range is converted.
        item.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end)).setCenter(mCaptionCenter);
        // The handler exists only in subtitle mode, so stickers get no animation.
        if (mCaptionAnimHandler != null) {
            item.setAnimation(mCaptionAnimHandler.getAnimation(previewRect()));
        }
        mCaptions.add(item);
        mLastCaption = item;
        // Kept so previewCaptionAnim can seek to the item without reading it back.
        mLastCaptionStart = start;
        mLastCaptionEnd = end;
        reloadKeep();
        return true;
    }

    /** A SortModel callback that only takes the categories. */
    private abstract class StyleSorts implements SortModel.SortAndDataCallBack {
        @Override
        public void onData(List list, String sortId) {
        }

        @Override
        public void onSuccess(List list) {
        }

        @Override
        public void onFailed() {
            onToast(com.dalrivio.publik.R.string.network_anomaly_txt);
        }
    }

    /**
     * Loads the sticker categories into rv_sort and the styles of the chosen one into rv_data.
     */
    private void loadStyles(String dataUrl, final RecyclerView.Adapter<?> adapter) {
        // Used for both stickers and covers; the adapter passed in receives the styles.
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        final SortAdapter sortAdapter = new SortAdapter();
        RecyclerView rvSort = $(R.id.rv_sort);
        rvSort.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvSort.setAdapter(sortAdapter);
        RecyclerView rvData = $(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvData.setAdapter(adapter);
        setViewVisibility(R.id.rv_sort, true);
        setViewVisibility(R.id.rv_data, true);
        mStyleModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> list) {
                // The first category's styles load at once, so the list is not empty at start.
                sortAdapter.addAll(list, 0);
                if (list != null && !list.isEmpty()) {
                    mStyleModel.getSubtitle(list.get(0).getId());
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onData(List list, String sortId) {
                // onData hands over StyleInfo items; they go to whichever of the two adapters this
                // call was given, compared by identity.
                ArrayList<StyleInfo> styles = new ArrayList<>((List<StyleInfo>) list);
                if (adapter == mStickerAdapter) {
                    mStickerAdapter.addStyles(styles);
                } else if (adapter == mCoverAdapter) {
                    mCoverAdapter.addStyles(styles, -1);
                }
            }

            @Override
            public void onSuccess(List list) {
            }

            @Override
            public void onFailed() {
                onToast(com.dalrivio.publik.R.string.network_anomaly_txt);
            }
        }, ui.mResTypeUrl, dataUrl, STICKER_TYPE);
        // A tapped category loads its own styles into the same adapter.
        sortAdapter.setOnItemClickListener((position, id) -> mStyleModel.getSubtitle((String) id));
        mStyleModel.getApiSort();
    }

    private void onSticker(UIConfiguration ui) {
        mStickerAdapter = new StickerDataAdapter(this, true);
        mStickerAdapter.setOnItemClickListener((position, item) -> {
            StyleInfo info = (StyleInfo) item;
            if (info == null) {
                return;
            }
            // A downloaded sticker is added at once at the play position.
            if (info.isdownloaded) {
                addItem(new CaptionObject(info.mlocalpath));
            } else {
                // The download needs the progress bar of a visible row; a row that is not bound
                // gives no holder, and no download starts.
                RecyclerView.ViewHolder holder = ((RecyclerView) $(R.id.rv_data)).findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    CircleProgressBarView bar = holder.itemView.findViewById(com.dalrivio.publik.R.id.ttf_pbar);
                    mStickerAdapter.onDown(position, bar);
                }
            }
        });
        // a sticker is added once its download ends
        mStickerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The finished item comes in the broadcast's "_group_item" extra and is added only
                // if marked downloaded.
                StyleInfo info = (StyleInfo) intent.getSerializableExtra("_group_item");
                if (info != null && info.isdownloaded) {
                    addItem(new CaptionObject(info.mlocalpath));
                }
            }
        };
        // Local broadcasts only; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mStickerReceiver, new IntentFilter(STICKER_DOWNLOADED));
        loadStyles(ui.effectUrl, mStickerAdapter);
    }

    private void onCover(UIConfiguration ui) {
        mCoverAdapter = new CoverStickerDataAdapter(this, true);
        mCoverAdapter.setOnItemClickListener((position, item) -> {
            StyleInfo info = (StyleInfo) item;
            // A tap only records the sticker; the cover is made when next is pressed.
            if (info != null && info.isdownloaded) {
                mCoverStyle = info;
            }
        });
        loadStyles(ui.effectUrl, mCoverAdapter);
    }

    /**
     * The cover: the picture at the play position, with the chosen sticker, shown before the video.
     */
    private boolean makeCover() {
        // Uses the player's video size and falls back to the first media's size when the player
        // has none.
        MediaObject media = mMedias.get(0);
        int width = mPlayer.getVideoWidth() > 0 ? mPlayer.getVideoWidth() : media.getWidth();
        int height = mPlayer.getVideoHeight() > 0 ? mPlayer.getVideoHeight() : media.getHeight();
        if (width <= 0 || height <= 0) {
            onToast(com.dalrivio.publik.R.string.lite_edit_alone_snapshot_failed);
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        String path = PathUtils.getTempFileNameForSdcard("cover", "jpg");
        // The frame comes from the snapshot copy at the play position; when it fails, the file is
        // not written.
        boolean done = getSnapshotEditor().getSnapshot(this, Utils.ms2s(getCurrentPosition()), bitmap)
                && save(bitmap, path, Bitmap.CompressFormat.JPEG);
        // The bitmap is freed on both outcomes; only the file is kept.
        bitmap.recycle();
        if (!done) {
            onToast(com.dalrivio.publik.R.string.lite_edit_alone_snapshot_failed);
            return false;
        }
        try {
            MediaObject cover = new MediaObject(this, path);
            // The cover shows for COVER_DURATION seconds at the head of the timeline.
            cover.setIntrinsicDuration(COVER_DURATION);
            mCoverScene = VirtualVideo.createScene().addMedia(cover);
        } catch (InvalidArgumentException e) {
            Log.e(TAG, "makeCover", e);
            return false;
        }
        // With no sticker chosen this is null, which also clears a caption from an earlier cover.
        mCoverCaption = mCoverStyle != null ? new CaptionObject(mCoverStyle.mlocalpath).setTimelineRange(0, COVER_DURATION) : null;
        return true;
    }

    private boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // try-with-resources closes the file on both paths; quality 90 applies to JPEG, and PNG
        // ignores it.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "save: " + path, e);
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Collage
    ///////////////////////////////////////////////////////////////////////////

    private void onCollage() {
        View menu = $(com.dalrivio.publik.R.id.edit_alone_collage_menu);
        menu.setVisibility(View.VISIBLE);
        mCollageMenuHandler = new CollageMenuHandler(this, menu);
        // The menu adapts to whether the target is a picture.
        mCollageMenuHandler.setType(Utils.isImage(currentMedia()));
        mCollageMenuHandler.setListener(new BaseMenuListener() {
            @Override
            public void onMask() {
                MaskFragment fragment = MaskFragment.newInstance();
                final MediaObject media = currentMedia();
                if (media.getShowRectF() == null) {
                    // the mask is placed on the media's box, the whole frame here
                    media.setShowRectF(new RectF(0, 0, 1, 1));
                }
                // The mask part edits the target media in place and draws its handles in
                // mLinearWords.
                fragment.setMode(media, mPlayer);
                fragment.setLinearWords(mLinearWords);
                fragment.setTouchListener(new MaskFragment.OnTouchListener() {
                    @Override
                    public void onSure() {
                        closeSub();
                    }

                    @Override
                    public void onCancel() {
                        closeSub();
                    }

                    @Override
                    public void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height, float feather) {
                        // Each drag of the mask refreshes the target so it shows at once.
                        refreshMedia(media);
                    }
                });
                openSub(fragment);
            }

            @Override
            public void onTrim() {
                final MediaObject media = currentMedia();
                MediaTrimFragment fragment = MediaTrimFragment.newInstance(media);
                fragment.setmListener(new MediaTrimFragment.OnTrimListener() {
                    @Override
                    public void onSeek(int pro) {
                        // Seeks as the trim handles move.
                        seekTo(pro);
                    }

                    @Override
                    public void onSure(float min, float max) {
                        // The trim is set only on sure; closeSub then rebuilds the preview.
                        media.setTimeRange(min, max);
                        closeSub();
                    }

                    @Override
                    public void onCancel() {
                        closeSub();
                    }

                    @Override
                    public void onPlayMax(float min, float max) {
                    }

                    @Override
                    public void onPause() {
                        pause();
                    }
                });
                openSub(fragment);
            }

            @Override
            public void onVolume() {
                final MediaObject media = currentMedia();
                ClipeditVolumeFragment fragment = ClipeditVolumeFragment.newInstance();
                // The part starts from the target's current volume and fades.
                fragment.setOld(media.getMixFactor(), media.getAudioFadeIn(), media.getAudioFadeOut());
                fragment.setHideCbAll(true);
                fragment.setListener(new ClipeditVolumeFragment.OnVolumeListener() {
                    @Override
                    public void onSure(boolean isAll, int volume, float fadeInTime, float fadeOutTime) {
                        media.setMixFactor(volume);
                        media.setAudioFadeInOut(fadeInTime, fadeOutTime);
                        closeSub();
                    }

                    @Override
                    public void onCancel(int volume, float fadeInTime, float fadeOutTime) {
                        // Cancel also writes the values the part hands back before closing.
                        media.setMixFactor(volume);
                        media.setAudioFadeInOut(fadeInTime, fadeOutTime);
                        closeSub();
                    }

                    @Override
                    public void changeVolume(int volume, boolean isFinish) {
                        // Volume changes are heard at once; fade changes wait for previewFade.
                        media.setMixFactor(volume);
                        refreshMedia(media);
                    }

                    @Override
                    public void fadeIn(float fadeInTime) {
                        media.setAudioFadeInOut(fadeInTime, media.getAudioFadeOut());
                    }

                    @Override
                    public void fadeOut(float fadeOutTime) {
                        media.setAudioFadeInOut(media.getAudioFadeIn(), fadeOutTime);
                    }

                    @Override
                    public void previewFade() {
                        refreshMedia(media);
                        // Plays from the start so the fade-in can be heard.
                        seekTo(0);
                        start();
                    }
                });
                openSub(fragment);
            }

            @Override
            public void onEdit() {
                // the canvas of the video under the collage items
                BackgroundNewFragment fragment = BackgroundNewFragment.newInstance();
                // Works on the first scene, the video under the collage items.
                fragment.setScene(0, mScenes.get(0), 0);
                fragment.setLinearWords(mLinearWords);
                fragment.setPlayBtn(mIvPlayState);
                fragment.setListener(new BackgroundNewFragment.OnBackgroundListener() {
                    @Override
                    public void onColor(int nSceneIndex, Scene scene, int mNewColor, boolean mIsAll) {
                    }

                    @Override
                    public void onImage(int nSceneIndex, Scene scene, String mTempPath, boolean mIsAll) {
                    }

                    @Override
                    public void onBlur(int nSceneIndex, Scene scene, float mNewBlur, boolean mIsAll) {
                    }

                    @Override
                    public void refreshPlayState() {
                        // The part only asks for the play icon to be reset; its other callbacks do
                        // nothing here.
                        mIvPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
                    }
                });
                openSub(fragment);
            }

            // Menu items not listed above do nothing in this screen.
            @Override
            public void onAlpha() {
            }

            @Override
            public void onBeauty() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onCutout() {
            }

            @Override
            public void onFilter() {
            }

            @Override
            public void onFlipHorizontal() {
            }

            @Override
            public void onFlipVertical() {
            }

            @Override
            public void onMixedMode() {
            }

            @Override
            public void onReplace() {
            }

            @Override
            public void onRotate() {
            }

            @Override
            public void onSpeed() {
            }

            @Override
            public void onSplit() {
            }

            @Override
            public void onToning() {
            }
        });
        menu.findViewById(com.dalrivio.publik.R.id.btn_add_item).setOnClickListener(v -> {
            // Pauses before the album opens; the pick comes back in onActivityResult.
            pause();
            SdkEntry.openAlbum(this, 0, 1, REQUEST_COLLAGE);
        });
        // The menu's back button takes the same route as the system back.
        menu.findViewById(com.dalrivio.publik.R.id.backView).setOnClickListener(v -> onBackPressed());
    }

    /** The collage item being edited, else the video. */
    private MediaObject currentMedia() {
        // The target of the collage menu.
        return mCurrentCollage != null ? mCurrentCollage.getMediaObject() : mMedias.get(0);
    }

    private void refreshMedia(MediaObject media) {
        media.refresh();
        // The collage copy is updated only when the media is the current item's.
        if (mCurrentCollage != null && mCurrentCollage.getMediaObject() == media) {
            CollageManager.udpate(mCurrentCollage);
        }
        if (!isPlaying()) {
            mPlayer.refresh();
        }
    }

    /**
     * A picked picture or video over the whole video, at half size in the middle.
     */
    private void addCollage(String path) {
        // An unreadable file is logged and nothing is added.
        MediaObject media;
        try {
            media = new MediaObject(this, path);
        } catch (InvalidArgumentException e) {
            Log.e(TAG, "addCollage: " + path, e);
            return;
        }
        float duration = Utils.ms2s(getDuration());
        // A picture lasts the whole video and loses its default motion.
        if (Utils.isImage(media)) {
            media.setIntrinsicDuration(duration);
            media.setClearImageDefaultAnimation(true);
        }
        // A video clip is trimmed to at most the video's length; with a 10 s video and a 4 s clip,
        // its range is 0..4 and its timeline 0..10.
        media.setTimeRange(0, Math.min(media.getIntrinsicDuration(), duration));
        media.setTimelineRange(0, duration);
        media.setShowRectF(new RectF(0.25f, 0.25f, 0.75f, 0.75f));
        media.setTag(VideoOb.createVideoOb(path));
        // The new item becomes the menu's target.
        mCurrentCollage = new CollageInfo(media, null, new SubInfo(0, Utils.s2ms(duration), media.hashCode()));
        mCollageInfos.add(mCurrentCollage);
        // Loaded into the live project at once; later rebuilds add it again through addDataSource.
        CollageManager.loadMix(mVirtualVideo, mCollageInfos);
        mCollageMenuHandler.setType(Utils.isImage(media));
        if (!isPlaying()) {
            mPlayer.refresh();
        }
    }

    /**
     * The sub-part takes the place of the menu until closeSub.
     */
    private void openSub(Fragment fragment) {
        pause();
        mSubFragment = fragment;
        setViewVisibility(com.dalrivio.publik.R.id.edit_alone_collage_menu, false);
        showPart(fragment);
    }

    /**
     * Clears what the part drew in mLinearWords, brings the menu back and rebuilds so the edits
     * show.
     */
    private void closeSub() {
        removeFragment(mSubFragment);
        mSubFragment = null;
        mLinearWords.removeAllViews();
        setViewVisibility(R.id.fl_fragment_container, false);
        setViewVisibility(com.dalrivio.publik.R.id.edit_alone_collage_menu, true);
        mCollageMenuHandler.reset();
        reloadKeep();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Sound effect, dubbing
    ///////////////////////////////////////////////////////////////////////////

    private void onSoundEffect() {
        String[] names = getResources().getStringArray(com.dalrivio.publik.R.array.vepub_music_filter_titles);
        ArrayList<MusicEffectInfo> list = new ArrayList<>();
        // the titles start at index 1, in the order of the types
        for (MusicFilterType type : MusicFilterType.values()) {
            // For example, the type with ordinal 0 takes names[1] and keeps 0 as its id.
            list.add(new MusicEffectInfo(names[type.ordinal() + 1], type.ordinal()));
        }
        MusicEffectAdapter adapter = new MusicEffectAdapter(this);
        adapter.addData(list, 0);
        adapter.setOnItemClickListener((position, item) -> {
            // The chosen type is set on every media, then the preview rebuilds.
            MusicFilterType type = MusicFilterType.valueOf(((MusicEffectInfo) item).getTypeId());
            for (MediaObject media : mMedias) {
                media.setMusicFilterType(type);
            }
            reloadKeep();
        });
        showList(adapter);
    }

    /**
     * Shares rv_data with the sticker, sound, speaker and splice lists.
     */
    private void showList(RecyclerView.Adapter<?> adapter) {
        RecyclerView rvData = $(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvData.setAdapter(adapter);
        setViewVisibility(R.id.rv_data, true);
    }

    private void onDubbing() {
        AudioPlayer player = new AudioPlayer(new AudioPlayerCallback() {
            @Override
            public void playStart() {
            }

            @Override
            public void playOver() {
                // The end of playback may come off the UI thread, so the list reset is posted to
                // it.
                runOnUiThread(() -> onVoiceEnd());
            }
        });
        mTts = new TtsBasic(this, player, new TtsCallback() {
            @Override
            public void ttsStart(boolean save) {
            }

            @Override
            public void ttsEnd() {
                // Read on the callback's thread before posting, then stored as the dubbing and
                // heard after the rebuild.
                final String path = mTts.musicPath;
                runOnUiThread(() -> {
                    SysAlertDialog.cancelLoadingDialog();
                    mDubbingPath = path;
                    reloadKeep();
                });
            }

            @Override
            public void ttsError(final int code) {
                runOnUiThread(() -> {
                    SysAlertDialog.cancelLoadingDialog();
                    onVoiceEnd();
                    // Uses the error text known for the code, else a generic message with the
                    // code.
                    String message = TtsErorr.getErorrStr(code);
                    onToast(message != null ? message : getString(com.dalrivio.publik.R.string.lite_edit_alone_tts_failed, code));
                });
            }
        });
        // The token is set up before any synthesis call.
        TtsBasic.initToken(getApplicationContext());
        final String[] labels = getResources().getStringArray(com.dalrivio.publik.R.array.lite_edit_alone_speakers);
        String[] fonts = getResources().getStringArray(com.dalrivio.publik.R.array.lite_edit_alone_speaker_fonts);
        ArrayList<SpeakerModel> speakers = new ArrayList<>();
        // Labels and voices are paired by index, up to the shorter of the two arrays.
        for (int i = 0; i < labels.length && i < fonts.length; i++) {
            speakers.add(new SpeakerModel(labels[i], fonts[i]));
        }
        mFontName = fonts[0];
        mSpeakerAdapter = new SpeakerAdapter();
        mSpeakerAdapter.addAll(speakers);
        // a tapped voice reads the text (or its name) aloud
        mSpeakerAdapter.setOnItemClickListener((position, fontName) -> {
            mFontName = (String) fontName;
            String text = inputText();
            // A tap only previews: save is false and the output is PCM at 16000.
            mTts.startTts(TextUtils.isEmpty(text) ? labels[position] : text, false, mFontName, "pcm", "16000");
        });
        showList(mSpeakerAdapter);
        showActionBar(true, com.dalrivio.publik.R.string.lite_edit_alone_dub, v -> {
            String text = inputText();
            if (TextUtils.isEmpty(text)) {
                onToast(com.dalrivio.publik.R.string.lite_edit_alone_text_empty);
                return;
            }
            pause();
            SysAlertDialog.showLoadingDialog(this, com.dalrivio.publik.R.string.isloading);
            // The dub is saved as MP3 at 16000; ttsEnd or ttsError closes the loading dialog.
            mTts.startTts(text, true, mFontName, "mp3", "16000");
        });
    }

    /**
     * Clears the playing state of the speaker list.
     */
    private void onVoiceEnd() {
        if (mSpeakerAdapter != null) {
            mSpeakerAdapter.setCurrent(false);
            mSpeakerAdapter.setVoiseCancel();
            mSpeakerAdapter.notifyDataSetChanged();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Speed, transition, image duration (a choice of values)
    ///////////////////////////////////////////////////////////////////////////

    private interface ChoiceListener {
        /**
         * index is the 0-based position of the tapped label.
         */
        void onChoice(int index);
    }

    private void showChoices(String[] labels, int checked, ChoiceListener listener) {
        setViewVisibility(R.id.hsv_menu, true);
        RadioGroup group = $(R.id.rg_group);
        int padding = getResources().getDimensionPixelSize(com.dalrivio.publik.R.dimen.menu_item_lr_margin);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            // Button ids are index + 1; the listener subtracts 1, so the third label gives id 3
            // and onChoice(2).
            button.setId(i + 1);
            button.setButtonDrawable(null);
            button.setText(labels[i]);
            button.setPadding(2 * padding, 0, 2 * padding, 0);
            button.setTextColor(getResources().getColorStateList(com.dalrivio.publik.R.color.velite_text_checked));
            group.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT));
        }
        // -1 leaves no button checked.
        if (checked >= 0) {
            group.check(checked + 1);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> listener.onChoice(checkedId - 1));
    }

    private void onSpeed() {
        final String[] values = getResources().getStringArray(R.array.veliteuisdk_speed_array);
        String[] labels = new String[values.length];
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            labels[i] = getString(com.dalrivio.publik.R.string.lite_edit_alone_speed_value, values[i]);
            // Matches by exact float compare against the first media's speed; with no match
            // nothing is checked.
            if (Float.parseFloat(values[i]) == mMedias.get(0).getSpeed()) {
                checked = i;
            }
        }
        showChoices(labels, checked, index -> {
            for (MediaObject media : mMedias) {
                // Every media gets the speed, and the preview rewinds, since its length changes.
                media.setSpeed(Float.parseFloat(values[index]));
            }
            mCurrentTime = 0;
            reload(false);
        });
    }

    private void onTransition() {
        final String[] titles = getResources().getStringArray(com.dalrivio.publik.R.array.lite_edit_alone_transitions);
        // With fewer than two scenes there is only a toast; the list is still shown and any choice
        // changes nothing.
        if (mScenes.size() < 2) {
            onToast(R.string.veliteuisdk_trans_need_two_medias);
        }
        showChoices(titles, 0, index -> {
            // each scene but the last leads into the next one
            for (int i = 0; i < mScenes.size() - 1; i++) {
                // The first entry removes transitions; the others pass their title to Transition.
                mScenes.get(i).setTransition(index == 0 ? null : new Transition(titles[index]));
            }
            reloadKeep();
        });
    }

    private void onImageDuration() {
        final String[] values = getResources().getStringArray(R.array.veliteuisdk_duration_array);
        String[] labels = new String[values.length];
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            labels[i] = getString(com.dalrivio.publik.R.string.lite_edit_alone_seconds_value, values[i]);
            // Compares against the first media even when it is a video.
            if (Float.parseFloat(values[i]) == mMedias.get(0).getIntrinsicDuration()) {
                checked = i;
            }
        }
        showChoices(labels, checked, index -> {
            for (MediaObject media : mMedias) {
                // Only pictures change; videos keep their own length, and the preview rewinds as
                // its length changes.
                if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    media.setIntrinsicDuration(Float.parseFloat(values[index]));
                }
            }
            mCurrentTime = 0;
            reload(false);
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Graffiti
    ///////////////////////////////////////////////////////////////////////////

    private void onGraffiti() {
        final PaintView paintView = $(R.id.paintView);
        paintView.setVisibility(View.VISIBLE);
        // Undo removes the last stroke and the delete button clears the canvas; the drawing is
        // saved only on next.
        showActionBar(false, com.dalrivio.publik.R.string.lite_edit_alone_undo, v -> paintView.revoke());
        setViewVisibility(R.id.btn_delete, true);
        $(R.id.btn_delete).setOnClickListener(v -> paintView.clear());
    }

    /**
     * The drawing, saved as a picture over the whole video.
     */
    private boolean saveGraffiti() {
        PaintView paintView = $(R.id.paintView);
        // Fails when the view has no size, and next then stops before the export.
        if (paintView.getWidth() <= 0 || paintView.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
        paintView.draw(new Canvas(bitmap));
        String path = PathUtils.getTempFileNameForSdcard("graffiti", "png");
        // PNG keeps the transparency around the strokes.
        boolean saved = save(bitmap, path, Bitmap.CompressFormat.PNG);
        bitmap.recycle();
        if (!saved) {
            return false;
        }
        try {
            MediaObject media = new MediaObject(this, path);
            float duration = Utils.ms2s(getDuration());
            media.setIntrinsicDuration(duration);
            media.setClearImageDefaultAnimation(true);
            media.setTimelineRange(0, duration);
            media.setShowRectF(new RectF(0, 0, 1, 1));
            // Only one drawing stays in the project; on the first save mGraffiti is null and the
            // remove finds nothing.
            mCollageInfos.remove(mGraffiti);
            mGraffiti = new CollageInfo(media, null, new SubInfo(0, Utils.s2ms(duration), media.hashCode()));
            mCollageInfos.add(mGraffiti);
            return true;
        } catch (InvalidArgumentException e) {
            Log.e(TAG, "saveGraffiti: " + path, e);
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Splice
    ///////////////////////////////////////////////////////////////////////////

    private void onSplice() {
        // The order of the items matches mSpliceMode: 0 grid, 1 row, 2 column.
        List<SpliceModeInfo> modes = Arrays.asList(
                new SpliceModeInfo("veliteuisdk_splice/grid_n.png", "veliteuisdk_splice/grid_p.png"),
                new SpliceModeInfo("veliteuisdk_splice/row_n.png", "veliteuisdk_splice/row_p.png"),
                new SpliceModeInfo("veliteuisdk_splice/column_n.png", "veliteuisdk_splice/column_p.png"));
        SpliceModeAdapter adapter = new SpliceModeAdapter(modes, mSpliceMode);
        adapter.setOnItemClickListener((position, item) -> {
            mSpliceMode = position;
            layoutSplice();
            // The new layout takes effect on the rebuild at the same position.
            reloadKeep();
        });
        showList(adapter);
    }

    /**
     * Places the pictures in a grid, a row or a column of the square frame; all but the first
     * are collage items over the first one's time.
     */
    private void layoutSplice() {
        int count = mMedias.size();
        // For 5 media in a grid, columns = ceil(√5) = 3 and rows = (5+2)/3 = 2, so media 4 sits at
        // column 1, row 1, with box (1/3, 0.5, 2/3, 1). A row gives 5 columns and 1 row; a column
        // gives 1 and 5.
        int columns = mSpliceMode == 1 ? count : mSpliceMode == 2 ? 1 : (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        // Every tile runs for the first media's length.
        float duration = mMedias.get(0).getDuration();
        // The list is rebuilt from scratch on each layout, so earlier tiles don't pile up.
        mCollageInfos.clear();
        for (int i = 0; i < count; i++) {
            MediaObject media = mMedias.get(i);
            int column = i % columns;
            int row = i / columns;
            media.setShowRectF(new RectF(column / (float) columns, row / (float) rows,
                    (column + 1) / (float) columns, (row + 1) / (float) rows));
            if (i > 0) {
                media.setTimelineRange(0, duration);
                mCollageInfos.add(new CollageInfo(media, null, new SubInfo(0, Utils.s2ms(duration), media.hashCode())));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Title bar, back, export
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onNextClick() {
        // No export while a collage sub-part is open.
        if (mSubFragment != null) {
            return;
        }
        pause();
        if (mMode == SdkEntry.MODE_TON && mConfigFragment != null) {
            // The toning part confirms its values, and they are applied once more before the
            // export.
            mConfigFragment.onSure();
            applyMediaFilters();
        } else if (mMode == SdkEntry.MODE_COVER && !makeCover()) {
            return;
        } else if (mMode == SdkEntry.MODE_GRAFFITI && !saveGraffiti()) {
            return;
        }
        prepareExport();
    }

    @Override
    public void onBackPressed() {
        // An open sub-part handles back; otherwise the cancel-edit dialog is shown.
        if (mSubFragment instanceof BackgroundNewFragment) {
            ((BackgroundNewFragment) mSubFragment).onBack();
        } else if (mSubFragment instanceof BaseFragment) {
            ((BaseFragment) mSubFragment).onBackPressed();
        } else {
            showCancelEditDialog();
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        pause();
        // The export project is filled with the same addDataSource as the preview; a cancel
        // rebuilds the preview, whose player was paused.
        new ExportHandler(this, new ExportHandler.ExportCallBack() {
            @Override
            public void onCancel() {
                reload(false);
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                addDataSource(virtualVideo);
            }
        }).onExport(mPreviewAsp, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COLLAGE) {
            if (resultCode == RESULT_OK && data != null) {
                // The album returns paths under "album_result"; only the first is added.
                ArrayList<String> paths = data.getStringArrayListExtra("album_result");
                if (paths != null && !paths.isEmpty()) {
                    addCollage(paths.get(0));
                }
            }
        } else if (requestCode == BackgroundNewFragment.REQUESTCODE_FOR_BG && mSubFragment != null) {
            // the canvas picks its picture through the activity
            mSubFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTitleBar(boolean show) {
        // INVISIBLE keeps the bar's space, so the layout below does not move.
        $(R.id.titlebar_layout).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded only while the effects page is shown.
        if (mEffectsFragment != null && mEffectsFragment.isVisible()) {
            mEffectsFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null && isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Each resource is checked for null, since onCreate can finish before the views or the
        // project exist.
        super.onDestroy();
        SysAlertDialog.cancelLoadingDialog();
        if (mStickerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mStickerReceiver);
        }
        if (mStickerAdapter != null) {
            mStickerAdapter.onDestory();
        }
        if (mCoverAdapter != null) {
            mCoverAdapter.closeDown();
        }
        if (mTts != null) {
            mTts.ttsQuit();
        }
        if (mPlayer != null) {
            mPlayer.cleanUp();
            mPlayer = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        if (mSnapshotEditor != null) {
            mSnapshotEditor.release();
            mSnapshotEditor = null;
        }
        mPositionListeners.clear();
        // Shared caches are freed with the screen.
        CollageManager.recycle();
        TempVideoParams.getInstance().recycle();
        ThumbNailCache.getInstance().recycle();
    }

    ///////////////////////////////////////////////////////////////////////////
    // IVideoEditorHandler
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public VirtualVideoView getEditor() {
        return mPlayer;
    }

    @Override
    public FrameLayout getSubEditorParent() {
        return mLinearWords;
    }

    @Override
    public VirtualVideo getSnapshotEditor() {
        // Copies the scenes without transitions, once; later changes to mScenes reach it only
        // after the field is cleared, as onReverse does.
        if (mSnapshotEditor == null) {
            mSnapshotEditor = new VirtualVideo();
            for (Scene scene : mScenes) {
                Scene copy = scene.copy();
                copy.setTransition(null);
                mSnapshotEditor.addScene(copy);
            }
        }
        return mSnapshotEditor;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return mVirtualVideo;
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public void registerEditorPostionListener(EditorPreivewPositionListener listener) {
        // Registered by hash code, the same key unregister uses.
        mPositionListeners.append(listener.hashCode(), listener);
    }

    @Override
    public void unregisterEditorProgressListener(EditorPreivewPositionListener listener) {
        mPositionListeners.remove(listener.hashCode());
    }

    @Override
    public void reload(boolean onlyMusic) {
        mPlayer.reset();
        mVirtualVideo.reset();
        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mPlayer);
        } catch (InvalidStateException e) {
            // A failed build is only logged; no prepare callback comes, and the preview stays
            // empty.
            Log.e(TAG, "reload: " + e.getMessage());
        }
    }

    /**
     * A part's sure: the collage part returns to the menu; the filter part's "none" keeps the
     * choice already applied (the export is the title bar's).
     */
    @Override
    public void onSure() {
        // A collage sub-part returns to the menu; otherwise the part's sure only pauses.
        if (mSubFragment != null) {
            closeSub();
        } else {
            pause();
        }
    }

    /** A part's back: the collage part returns to the menu, the others leave without a result. */
    @Override
    public void onBack() {
        // A collage sub-part returns to the menu; otherwise the screen closes without a result.
        if (mSubFragment != null) {
            closeSub();
        } else {
            finish();
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void start() {
        // Within 5 ms of the end, playback starts over; with 10000 ms, a position of 9997 restarts
        // at 0.
        if (mDuration > 0 && mCurrentTime >= mDuration - 5) {
            mCurrentTime = 0;
        }
        seekTo(mCurrentTime);
        mPlayer.start();
        mIvPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
    }

    @Override
    public void pause() {
        // The icon is reset even when nothing was playing.
        if (isPlaying()) {
            mPlayer.pause();
        }
        mIvPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
    }

    @Override
    public void stop() {
        mPlayer.stop();
        mIvPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
    }

    @Override
    public void seekTo(int msec) {
        // Clamped to 0..mDuration: −20 gives 0, and 12000 gives 10000 for a 10000 ms preview;
        // before the first prepare only the lower bound holds.
        int time = Math.max(0, msec);
        if (mDuration > 0) {
            time = Math.min(time, mDuration);
        }
        mPlayer.seekTo(Utils.ms2s(time));
        mCurrentTime = time;
        onProgress(time);
    }

    @Override
    public int getDuration() {
        // 1 ms rather than 0 when there is no player.
        if (mPlayer == null) {
            return 1;
        }
        return Utils.s2ms(mPlayer.getDuration());
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayer != null) {
            return Utils.s2ms(mPlayer.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public int getPlayerProgress() {
        return getCurrentPosition();
    }

    @Override
    public List<Scene> getSceneList() {
        return mScenes;
    }

    @Override
    public void onBackgroundModeChanged(boolean enableTransBg) {
    }

    @Override
    public void onBackgroundColorChanged(int color) {
    }

    @Override
    public void onProportionChanged(float aspect) {
    }

    @Override
    public void changeFilterLookup(VisualFilterConfig config, int index, String groupId) {
        // null or id 0 means no lookup; it is applied to the live project at once and kept for the
        // rebuilds through addDataSource.
        mLookup = config == null || config.getId() == 0 ? null : config;
        mLookupIndex = index;
        try {
            mVirtualVideo.changeFilter(mLookup);
        } catch (InvalidArgumentException e) {
            Log.e(TAG, "changeFilterLookup", e);
        }
    }

    @Override
    public int getCurrentLookupIndex() {
        return mLookupIndex;
    }
}
