/*
 * Lets the user add and remove freeze-frame effects on a video timeline, keeping a thumbnail
 * strip, a horizontal scroll view, a strip of added effects and the editor's player at the same
 * position. On creation, a SortModel fetches the effect catalogue: the first freeze category is
 * requested, its list reaches the main-thread Handler, and initData resolves each entry against
 * the local database and the EffectManager registry before filling the picker. Picking an entry
 * previews it through IFreezeHandler. Confirming it goes through onFreeZeCallBack, appends it to
 * mDinggeList and lengthens the timeline, while deleting one shortens it again. The host activity
 * must implement IEffectHandler and VideoHandleListener, and setIFreezeHandler, setFreeZeCallBack
 * and setDinggeList must be called before the view is created.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.ExtButton;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.models.EffectInfo;
import com.vecore.models.EffectType;
import com.vecore.utils.MiscUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.IFreezeHandler;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.EffectManager;
import com.dalrivio.publik.utils.ScrollHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Freeze effects live in mDinggeList, which is the only list the added-effects strip and the
 * thumbnail ranges are built from. Other effects live in the index-aligned pair
 * mArrFilterEffectItem and mArrEffectInfo, which are what IEffectHandler.updateEffects receives.
 */
public class EffectFreezeFragment extends BaseFragment {
// ------------------------------------------  数据-------------------------------------------------

    private static final String PARAM_DATE_URL = "param_url";
    private static final String PARAM_TYPE_URL = "param_type_url";
    /**
     * Message codes handled in initHandler; they only need to differ from one another.
     */
    private final int MSG_DATA = 1565;
    private final int MSG_UPDATA = 1566;
    private final int MSG_PAUSE = 1567;
    private final int MSG_FRESH = 1568;
    private final int DELAY_REFRESH = 1569;
    private ArrayList<EffectFilterInfo> mEffectInfos;
    /**
     * Editable form of the non-freeze effects, kept index-aligned with mArrEffectInfo:
     * reloadEffect rebuilds that list from this one in the same order, and onTouchUp and save use
     * a single index for both lists.
     */
    @Deprecated
    private ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();

    @Deprecated
    private ArrayList<EffectInfo> mArrEffectInfo;
    /**
     * Freeze effects in insertion order, not time order, with times in seconds on the lengthened
     * output timeline. The EffectInfo objects passed to setDinggeList are stored as they are, so
     * the time shifts in prepareData and onDelete change the caller's objects as well.
     */
    private ArrayList<EffectInfo> mDinggeList = new ArrayList<>();
    /**
     * Snapshot of mArrEffectInfo taken in initEffect; onBackPressed and onBackActivity compare
     * against it element by element to decide whether to warn about discarding changes, and
     * onBackActivity restores from it.
     */
    private ArrayList<EffectInfo> mTempArrEffect = new ArrayList<>();
    /**
     * Set when preview playback reaches the end and cleared on the next position or prepared
     * event; save then closes an item at the full length instead of the playhead.
     */
    private boolean mLastIsComplete = false;
    /**
     * Player position in ms captured when the add panel opens or a snapshot is taken; preview and
     * the confirm button seek back to it, and a value of 0 makes preview capture the current
     * position instead.
     */
    private int mProgress;
    /**
     * Adapter index of the highlighted added item, or -1 when none; the delete button passes it to
     * onDelete.
     */
    private int mPosition = -1;
    private boolean mIsAdd = false;
    /**
     * Timeline length in ms used to size the thumbnail line and to convert times to scroll pixels;
     * addEffect adds a freeze's length and onDelete subtracts it.
     */
    private int mDuration;
    /**
     * Decides whether restoreDataRunnable opens the add panel on entry; every rejection in the
     * two-argument isCanAdd clears it.
     */
    private boolean mIsEnter = false;
    /* 时间长度更改 */
    private boolean mChangeDingge = false;
    /* 仅在刚添加定格后顺延其后的定格 */
    private boolean mShiftAfterAdd = false;
    private SortModel mModel;
    private String mDataUrl;
    private String mTypeUrl;
    /**
     * Localised type string loaded in onAttach; preview and the confirm button do nothing for
     * entries whose type equals it.
     */
    private String EFFECT_TIME = null;
    private IEffectHandler mEffectHandler;
    private IVideoEditorHandler mEditorHandler;
    private VideoHandleListener mVideoHandleListener;
    private Handler mHandler;
    private ScrollHandler mScrollHandler;
    /**
     * Catalogue entry picked in the picker; the picker callback compares its URL to tell a second
     * tap, which reverts the preview, from a new choice.
     */
    private EffectFilterInfo mSelectedInfo;
    /**
     * Item being edited or added; non-null means an edit is pending, and save, the MSG_FRESH
     * message and onBackActivity clear it.
     */
    private FilterEffectItem mCurrentInfo;

    /**
     * When positive, the next user-driven scroll end seeks here instead of to the scroll position,
     * then resets it to 0.
     */
    private int addItemBeginTime = 0;// 添加时间起点
    private boolean bAutoAdd = true;
    /**
     * hashCode of the effect currently highlighted in the strip; -1 (or 0 right after
     * onCreateView) means none, so the next matching effect is always treated as new.
     */
    private int lastPreId = -1;
    /**
     * True while a thumbnail item is being dragged; onScrollThumbHLightByHand returns early so
     * highlighting does not jump during the drag.
     */
    private boolean isScrollIngItem = false;
    /**
     * Supplied through setIFreezeHandler and used unchecked by init, preview, the picker callback
     * and the title-bar confirm, so it must be set before the view is created.
     */
    private IFreezeHandler mIFreezeHandler;
// ------------------------------------------  控件 --------------------------------------------------

    private LinearLayout mLlMenu;
    private LinearLayout mLlAdd;
    private RecyclerView mRvAdded;
    private ParallaxRecyclerView mRvData;
    private EffectsDataAdapter mDataAdapter;
    private EffectsAdapter mAddAdapter;

    /**
     * 标题
     */
    private TextView mTvTitle;
    private TextView mTvProgress;
    private LinearLayout lTime;
    private TextView mTvDuration;
    /**
     * 从头开始
     */
    private ImageView mFastStart;
    /**
     * 跳至结尾
     */
    private ImageView mFastEnd;
    private RelativeLayout mRlBar;
    /**
     * 播放状态
     */
    private ImageView mPlayState;
    /**
     * 滚动条控件
     */
    private TimelineHorizontalScrollView mThScroll;
    private ThumbNailLines mThumbNailLine;
    /**
     * 取消操作
     */
    private ExtButton mBtnCancel;
    /**
     * 添加操作、删除
     */
    private ExtButton mBtnAdd;
    private ExtButton mBtnDelete;

    /**
     * onAttach reads back only the type and data URLs; the two boolean extras are stored under
     * literal keys that nothing in this class reads.
     */
    public static EffectFreezeFragment newInstance(String type, String url, boolean goneMenu, boolean isSmallFunction) {
        Bundle extras = new Bundle();
        extras.putString(PARAM_TYPE_URL, type);
        extras.putString(PARAM_DATE_URL, url);
        extras.putBoolean("param_gone_bottom_menu", goneMenu);
        extras.putBoolean("Small_function", isSmallFunction);
        EffectFreezeFragment fragment = new EffectFreezeFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * The casts below throw ClassCastException if the host does not implement IEffectHandler or
     * VideoHandleListener, while IVideoEditorHandler is optional and leaves mEditorHandler null
     * when missing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        mEffectHandler = (IEffectHandler) context;
        mVideoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler)
            mEditorHandler = (IVideoEditorHandler) getActivity();
        Bundle arguments = getArguments();
        // A blank type URL becomes null and any other value is trimmed before SortModel receives
        // it.
        mTypeUrl = arguments.getString(PARAM_TYPE_URL);
        if (TextUtils.isEmpty(mTypeUrl)) {
            mTypeUrl = null;
        } else {
            mTypeUrl = mTypeUrl.trim();
        }
        mDataUrl = arguments.getString(PARAM_DATE_URL);
        EFFECT_TIME = getString(R.string.effcet_time);
    }

    /**
     * Runs initView before init because init attaches adapters and listeners to the views that
     * initView looks up; initView itself already reads the duration from mEditorHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With this flag cleared, the thumbnail scroll listener reads the player position rather
        // than the scroll view until the first scroll end.
        enableScrollListener = false;
        lastPreId = 0;
        mSelectedInfo = null;

        mRoot = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        TAG = "EffectFreezeFragment";
        initView();
        init();

        addedUI();

        if (isSmallFunction) {
            mPlayState.setVisibility(View.VISIBLE);
        }
        return mRoot;
    }

    /**
     * restoreDataRunnable is posted so that it runs after this layout pass; removing it first
     * keeps a repeated call from queueing it twice.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyAddAdapter();
        mHandler.removeCallbacks(restoreDataRunnable);
        mHandler.post(restoreDataRunnable);
    }

    /**
     * Looks up every view, then wires the thumbnail drag listener, the buttons and the
     * jump-to-start and jump-to-end icons.
     */
    private void initView() {
        mLlMenu = (LinearLayout) $(R.id.ll_menu);
        mLlAdd = (LinearLayout) $(R.id.ll_add);
        mRlBar = (RelativeLayout) $(R.id.tmpBar);
        mRvAdded = (RecyclerView) $(R.id.recyclerView);
        mTvTitle = (TextView) $(R.id.tvTitle);
        mTvTitle.setText(R.string.dingge);
        ((TextView) $(R.id.tvEffectTitle)).setText(R.string.dingge);
        mTvProgress = (TextView) $(R.id.tvAddProgress);
        lTime = (LinearLayout) $(R.id.llTime);
        mTvDuration = (TextView) $(R.id.tv_total_duration);
        mFastStart = (ImageView) $(R.id.btn_fast_start);
        mFastEnd = (ImageView) $(R.id.btn_fast_end);
        mThScroll = (TimelineHorizontalScrollView) $(R.id.priview_subtitle_line);
        mThumbNailLine = (ThumbNailLines) $(R.id.subline_view);
        mThumbNailLine.setIsMoved(false);
        mPlayState = (ImageView) $(R.id.ivPlayerState);

        mBtnCancel = (ExtButton) $(R.id.btn_edit_item);
        mBtnAdd = (ExtButton) $(R.id.btn_add_item);
        mBtnDelete = (ExtButton) $(R.id.btn_del_item);
        $(R.id.rv_sort).setVisibility(View.GONE);
        mRvData = (ParallaxRecyclerView) $(R.id.rv_data);

        mThScroll.addScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(mViewTouchListener);
        mThumbNailLine.setScrollView(mThScroll);
        mThumbNailLine.setCantouch(true);
        mThumbNailLine.setMoveItem(true);
        mThumbNailLine.setEnableRepeat(true);// 允许重复点击
        mThumbNailLine.setNeedOverall(true);
        // Remembers the last range reported during a drag so onTouchUp can write it back; oldstart
        // holds the previous callback's start for arrow direction.
        mThumbNailLine.setSubtitleThumbNailListener(new IThumbLineListener() {

            boolean overall = false;
            boolean bUpdate = false;
            int oldstart, start, end, tempId;


            @Override
            public void onCheckItem(boolean bThmbTake, int nId) {
            }

            // Called repeatedly while an item on the thumbnail line is dragged: it hides the time
            // bar, seeks the player to the scroll position and, when the whole item is moving,
            // shows one arrow by direction.
            @Override
            public void updateThumb(int id, int timeBegin, int timeEnd) {
                lTime.setVisibility(View.GONE);
                oldstart = start;

                start = timeBegin;
                end = timeEnd;
                overall = false;
                tempId = id;

                if (mEditorHandler == null) {
                    return;
                }
                isScrollIngItem = true;
                // Any pressed-thumb value other than 1 or 2 sets overall, which enables the
                // direction arrows here and the final seek in onTouchUp.
                if (mThumbNailLine.getPressedThumb() != 2 && mThumbNailLine.getPressedThumb() != 1) {
                    overall = true;
                }
                int nTime = mThScroll.getProgress();
                mEditorHandler.seekTo(nTime);
                setProgressText(nTime);

                // Example: with a previous start of 4000 and a new start of 4500 the right arrow
                // shows; with 3500 the left arrow shows; an unchanged start leaves both arrows as
                // they were.
                if (overall) {
                    if (timeBegin > oldstart) {
                        $(R.id.arrow_left).setVisibility(View.GONE);
                        $(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (timeBegin < oldstart) {
                        $(R.id.arrow_left).setVisibility(View.VISIBLE);
                        $(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }


            }

            // Ends a drag: it writes the dragged range into the matching item, rebuilds
            // mArrEffectInfo, sends it to the effect handler and keeps the highlight only if the
            // playhead still lies inside the new range.
            @Override
            public void onTouchUp() {
                lTime.setVisibility(View.VISIBLE);
                isScrollIngItem = false;
                if (overall) {
                    mEditorHandler.seekTo(mThScroll.getProgress());
                    $(R.id.arrow_left).setVisibility(View.GONE);
                    $(R.id.arrow_right).setVisibility(View.GONE);
                }
                isScrollIngItem = false;
                // Looks the dragged id up in mArrEffectInfo and uses that index on
                // mArrFilterEffectItem, relying on reloadEffect keeping both lists in the same
                // order; a miss gives -1 and skips the update.
                int index = getIndex(tempId);
                int progress = mEditorHandler.getCurrentPosition();

                if (index >= 0) {
                    FilterEffectItem currentInfo = mArrFilterEffectItem.get(index);
                    if (currentInfo != null) {
                        currentInfo.setStartTime(Utils.ms2s(start));
                        currentInfo.setEndTime(Utils.ms2s(end));
                        mArrFilterEffectItem.set(index, currentInfo);
                        reloadEffect(false);

                        mEffectHandler.updateEffects(mArrEffectInfo);

                        float fProgress = MiscUtils.ms2s(progress);
                        // Example: the item is moved to 2.0–5.0 s while the playhead is at 6000
                        // ms, so 6.0 > 5.0 and index becomes -1, which clears the highlight
                        // through onNoneEditUI.
                        if (currentInfo.getStartTime() > fProgress || fProgress > currentInfo.getEndTime()) {
                            index = -1;
                        }
                    }
                }
                notifyAddAdapter(index);

                tempId = 0;
                bUpdate = false;

                if (index >= 0) {
                    onScrollThumbHLightByHand(progress, index);
                } else {
                    onNoneEditUI();
                }

            }


            @Override
            public void onDown() {
                pauseVideo();
            }


        });

        // The play icon toggles playback; playing first saves a pending edit of an existing item.
        mPlayState.setOnClickListener(view -> playOrPause());

        mBtnCancel.setOnClickListener(view -> onCancel());
        mBtnAdd.setOnClickListener(view -> onBtnAddClick());
        mBtnDelete.setOnClickListener(view -> onDelete(mPosition));

        if (bGoneMenu) {
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }

        // Back arrow defers to the activity's back handling, which reaches onBackPressed below.
        $(R.id.btnLeft).setOnClickListener(view -> getActivity().onBackPressed());
        $(R.id.ivEffectCancel).setOnClickListener(view -> onShowAlert());
        // Confirms the picked catalogue entry at the captured position mProgress, rejecting
        // positions near the end and entries whose effect file is not registered yet.
        $(R.id.ivEffectSure).setOnClickListener(view -> {
            if (mSelectedInfo == null) {
                onToast(getString(R.string.toast_effects));
                return;
            }
            pauseVideo();
            mEditorHandler.seekTo(mProgress);
            // Example: a 20010 ms video gives duration 20000 and margin min(1000, 500) = 500, so
            // any mProgress above 19500 ms is refused with a toast.
            int duration = mEditorHandler.getDuration() - 10;
            if (mProgress > duration - Math.min(duration / 20, 500)) {
                onToast(R.string.addeffects_video_between_failed);
                return;
            }
            if (mHandler != null) {
                // Drops every pending message and runnable, including the MSG_PAUSE that preview
                // scheduled, before the effect is committed.
                mHandler.removeCallbacksAndMessages(null);
            }
            // Entries with a positive duration go through addEffect (freeze types only); a zero or
            // negative duration takes addEffectPlay. DELAY_REFRESH reloads the scene thumbnails
            // one second later, after the freeze has changed the timeline.
            if (!EFFECT_TIME.equals(mSelectedInfo.getType())) {
                int filterId = EffectManager.getInstance().getRegistered(mSelectedInfo.getFile());
                if (filterId != 0) {
                    if (mSelectedInfo.getDuration() > 0) {
                        addEffect(mSelectedInfo);
                        mSelectedInfo = null;
                        mHandler.removeMessages(DELAY_REFRESH);
                        mHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 1000);
                    } else {
                        addEffectPlay(mSelectedInfo);
                    }
                } else {
                    onToast(getString(R.string.dialog_download_ing));
                }
            }
            mEditorHandler.seekTo(mProgress);
        });
        // With an edit pending it saves; otherwise it tells IFreezeHandler that freezes are
        // confirmed and reseeks to the current position.
        $(R.id.btnRight).setOnClickListener(view -> {
            if (mCurrentInfo != null) {
                save();
            } else {
                mIFreezeHandler.onFreezeEffectSure();
                mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
            }
        });

        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        // Both jump icons pause and then move only the scroll view and progress text, landing 50
        // ms inside the start or end rather than on the exact ends.
        mFastStart.setOnClickListener(view -> {
            if (mEditorHandler.isPlaying())
                mEditorHandler.pause();
            onScrollTo(getScrollX(50));
            setProgressText(50, false);
        });
        mFastEnd.setOnClickListener(view -> {
            if (mEditorHandler.isPlaying())
                mEditorHandler.pause();
            onScrollTo(getScrollX(mDuration - 50));
            setProgressText(mDuration - 50, false);
        });
    }

    /**
     * Needs mEditorHandler; without it the fragment asks IFreezeHandler to return to the main
     * screen and skips all setup. The Handler is created before SortModel starts, because the
     * model's callbacks post to it.
     */
    private void init() {
        if (mEditorHandler != null) {
            mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);
            mDuration = mEditorHandler.getDuration();
            initThumbTimeLine();
            initHandler();
            initEffect();
            initFilterEffect();
            mThumbNailLine.setEnableAnim(false);
            // onSort requests data only for the first category whose name
            // EffectsDataAdapter.isFreeze accepts and ignores the others; null or empty results do
            // nothing.
            mModel = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> iSortApis) {
                    if (iSortApis == null || iSortApis.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < iSortApis.size(); i++) {
                        ISortApi iSortApi = iSortApis.get(i);
                        if (EffectsDataAdapter.isFreeze(iSortApi.getName())) {
                            mModel.getEffectsData(iSortApi.getId(), iSortApi.getName());
                            break;
                        }
                    }
                }

                // Hands the list to the main-thread Handler as MSG_DATA, replacing any earlier
                // list not yet handled.
                @Override
                public void onData(List list, String name) {
                    SysAlertDialog.cancelLoadingDialog();
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DATA);
                        mHandler.obtainMessage(MSG_DATA, list).sendToTarget();
                    }
                }

                @Override
                public void onSuccess(List data) {

                }

                @Override
                public void onFailed() {
                    SysAlertDialog.cancelLoadingDialog();
                }
            }, mTypeUrl, mDataUrl, "specialeffects");

            mDataAdapter = new EffectsDataAdapter(getContext());
            mRvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mRvData.setAdapter(mDataAdapter);
            mDataAdapter.setEnableRepeatClick(true);
            // The picker asks this callback for the player, the snapshot video and the snapshot
            // time; getSnapAtTime also records the current position into mProgress.
            mDataAdapter.setCallback(new EffectsDataAdapter.FreezeCallback() {
                @Override
                public VirtualVideoView getPlayer() {
                    return mEffectHandler.getPlayer();
                }

                @Override
                public boolean isRevokeFreeze(EffectFilterInfo info) {
                    return mSelectedInfo != null && TextUtils.equals(info.getUrl(), mSelectedInfo.getUrl());
                }

                @Override
                public VirtualVideo getThumbVirtualVideo() {
                    return mEffectHandler.getSnapVideo();
                }

                @Override
                public int getSnapAtTime() {
                    mProgress = mEditorHandler.getCurrentPosition();
                    return mProgress;
                }

                @Override
                public void onItemClick(EffectFilterInfo info) {
                    if (isRevokeFreeze(info)) {//  撤销定格
                        mDataAdapter.clearChecked();
                        mIFreezeHandler.resetFreeze(mProgress);
                        mEditorHandler.start();
                        mSelectedInfo = null;
                    } else {
                        mSelectedInfo = info;
                        preview(info);
                    }
                }
            });
            mModel.getApiSort();

            mAddAdapter = new EffectsAdapter();
            LinearLayoutManager lmAdd = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRvAdded.setLayoutManager(lmAdd);
            mRvAdded.setAdapter(mAddAdapter);
            // Scrolling the added-effects strip seeks to the reported position only while
            // enableRVScroll is true, which pauseVideo sets and playVideo clears, so the strip
            // drives the player only while paused.
            mScrollHandler = new ScrollHandler(mRvAdded, lmAdd, mAddAdapter, position -> {
                if (enableRVScroll) {
                    if (mEditorHandler != null)
                        mEditorHandler.seekTo(position);
                    onScrollToUI(position, true);
                }
            });
            mScrollHandler.register();
            // Tapping an added item pauses playback, switches to edit mode (setUI(1)) and builds
            // mCurrentInfo from the item with color 0, then marks it on the thumbnail line.
            mAddAdapter.setOnItemClickListener(new OnItemClickListener<EffectInfo>() {
                @Override
                public void onItemClick(int position, EffectInfo info) {
                    mPosition = position;
                    mIsAdd = false;
                    setUI(1);
                    pauseVideo();

                    lastPreId = info.hashCode();

                    /* 判断是否需要修正进度 */
                    int xScroll = mEditorHandler.getCurrentPosition();
                    // Pulls the playhead 10 ms inside the item when it lies outside. Example: for
                    // an item at 4–7 s, a playhead at 2000 ms moves to 4010 ms, and one at 9000 ms
                    // moves to 6990 ms.
                    if (Utils.s2ms(info.getStartTime()) > xScroll) {
                        xScroll = Utils.s2ms(info.getStartTime()) + 10;
                        mEditorHandler.seekTo(xScroll);
                        onScrollToUI(xScroll);
                    } else if (Utils.s2ms(info.getEndTime()) < xScroll) {
                        xScroll = Utils.s2ms(info.getEndTime()) - 10;
                        mEditorHandler.seekTo(xScroll);
                        onScrollToUI(xScroll);
                    }

                    EffectsTag tag = (EffectsTag) info.getTag();
                    int id = tag.getNId();

                    mCurrentInfo = new FilterEffectItem(info.getFilterId(), tag.getUrl(), info.getStartTime(), info.getEndTime(), 0, id);

                    setThumbState(info, tag);
                    // setThumbState is called before and after showCurrent and editSub, so the
                    // movable and overall flags hold whatever those two calls changed.
                    if ("转场".equals(tag.getEffectType()))
                        mThumbNailLine.setNeedOverall(true);
                    mThumbNailLine.showCurrent(id);
                    mThumbNailLine.editSub(tag.getNId());
                    setThumbState(info, tag);
                }
            });
            pauseVideo();

            // The add panel opens on entry only with auto-add on and no existing effects;
            // otherwise the fragment opens in browse mode.
            if (bAutoAdd) {
                if (mArrEffectInfo.size() > 0 || mDinggeList.size() > 0) {
                    mIsEnter = false;
                } else {
                    mIsEnter = true;
                }
            } else {
                mIsEnter = false;
            }
            // Posted so the scroll view is laid out before it is moved to the player's position.
            mThScroll.post(new Runnable() {
                @Override
                public void run() {
                    onScrollToUI(mEditorHandler.getCurrentPosition(), false);
                }
            });
        } else {
            mIFreezeHandler.onFreezeEffectBackToMain();
        }
    }

    /**
     * Plays a preview of the picked entry from mProgress through IFreezeHandler and pauses after
     * the entry's duration; a zero mProgress is taken as not yet captured and is filled from the
     * player.
     */
    private void preview(EffectFilterInfo info) {
        if (mProgress == 0) {
            mProgress = mEditorHandler.getCurrentPosition();
        } else {
            mEditorHandler.seekTo(mProgress);
        }
        int filterId = EffectManager.getInstance().getRegistered(info.getFile());

        // Only registered entries (non-zero filter id) whose type is not EFFECT_TIME are
        // previewed; anything else is silently ignored.
        if (!EFFECT_TIME.equals(info.getType()) && filterId != 0) {

            float startTime = Utils.ms2s(mProgress);
            float videoDuration = Utils.ms2s(mEditorHandler.getDuration());
            if (startTime >= videoDuration)
                startTime = 0;
            // Entries whose type equals the literal string and whose duration is 0 are given 3
            // seconds, so the preview and later adds use that length.
            if (TextUtils.equals("定格", info.getType()) && info.getDuration() == 0) {
                info.setDuration(3);
            }
            float endTime = startTime + info.getDuration();
            if (info.getDuration() <= 0) {
                endTime += 3;
            }
            if (endTime > videoDuration) {
                endTime = videoDuration;
            }
            enableRVScroll = false;
            // Clearing enableRVScroll stops strip-driven seeks while the preview plays; MSG_PAUSE
            // fires after the duration converted to ms, so a 3 s freeze is paused 3000 ms after
            // start.
            if (info.getDuration() > 0) {
                EffectInfo mfilter = new EffectInfo(filterId);
                mfilter.setTimelineRange(startTime, endTime);
                mIFreezeHandler.updateFreezeEffects(mProgress, info);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(info.getDuration()));
            } else {
                Log.e(TAG, "preview: duration: " + info.getDuration());
            }
        }
    }


    /**
     * Adds a freeze at the playhead with the entry's duration (0 becomes 3 s). Non-freeze types
     * add nothing, but every path ends back in browse mode.
     */
    private void addEffect(EffectFilterInfo info) {

        float startTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
        float videoDuration = Utils.ms2s(mEditorHandler.getDuration());
        // A playhead at or past the end wraps the start to 0 seconds.
        if (startTime >= videoDuration)
            startTime = 0;

        if (info.getDuration() == 0) {
            info.setDuration(3);
        }
        float endTime = startTime + info.getDuration();

        boolean mHasDinggeInReqpautTime = false;

        if (EffectsDataAdapter.isFreeze(info.getType())) {

            // Rejects a start that lies strictly inside an existing freeze. Example: with a freeze
            // at 4–7 s, a start of 5 s is refused, while a start of exactly 4 s or 7 s is allowed.
            for (int i = 0, len = mDinggeList.size(); i < len; i++) {
                EffectInfo freezeInfo = mDinggeList.get(i);
                if (freezeInfo.getStartTime() < startTime && freezeInfo.getEndTime() > startTime) {
                    mHasDinggeInReqpautTime = true;
                    break;
                }
            }
            mChangeDingge = true;
            // The host callback gets the final say; on success the freeze is appended with a fresh
            // effect id and mShiftAfterAdd makes prepareData push later freezes back by this one's
            // length.
            if (!mHasDinggeInReqpautTime && !TextUtils.isEmpty(info.getFreeZePath())
                    && mFreeZeCallBack != null && mFreeZeCallBack.onAddFreeze(info)) {
                // mChangeDingge, set just above, makes the next onEditorPrepred rebuild the
                // thumbnail timeline for the new length; a rejection clears it again.
                mDuration += (Utils.s2ms(info.getDuration()));
                EffectInfo effectInfo = new EffectInfo(info.getCoreFilterId());
                effectInfo.setTimelineRange(startTime, endTime);
                effectInfo.setTag(new EffectsTag(info.getFile(), info.getName(), info.getType(), Utils.getEffectId()));
                mDinggeList.add(effectInfo);
                mShiftAfterAdd = true;
                prepareData();
                notifyAddAdapter();

                mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
            } else {
                mChangeDingge = false;
                onToast(getString(R.string.effect_dingge_error));
            }

        }
        setUI(0);
    }


    /**
     * Adds a non-freeze effect to both index-aligned lists and draws its range on the thumbnail
     * line. The added-effects strip shows only freezes, so the item appears on the line but not in
     * the strip.
     */
    private void addEffectPlay(EffectFilterInfo mSelectedInfo) {
        float startTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
        float videoDuration = Utils.ms2s(mEditorHandler.getDuration());
        if (mSelectedInfo.getDuration() == 0) {
            mSelectedInfo.setDuration(3);
        }
        // End is clamped to the video length. Example: start 18 s, 3 s duration, 20 s video gives
        // 18–20 s.
        float endTime = Math.min(videoDuration, startTime + mSelectedInfo.getDuration());
        // 添加特效
        int id = Utils.getEffectId();
        FilterEffectItem info = new FilterEffectItem(mSelectedInfo.getCoreFilterId(), mSelectedInfo.getUrl(),
                startTime, endTime, mSelectedInfo.getColor(), id);
        info.setEffectType(mSelectedInfo.getType());
        info.setName(mSelectedInfo.getName());

        mArrFilterEffectItem.add(info);

        mCurrentInfo = new FilterEffectItem(mSelectedInfo.getCoreFilterId(), mSelectedInfo.getUrl(),
                startTime, endTime, mSelectedInfo.getColor(), id);

        mThumbNailLine.addRect(Utils.s2ms(startTime), Utils.s2ms(endTime), "", id);

        EffectInfo effectInfo = new EffectInfo(mSelectedInfo.getCoreFilterId());
        effectInfo.setTimelineRange(startTime, endTime);
        effectInfo.setTag(new EffectsTag(mSelectedInfo.getFile(), mSelectedInfo.getName(), mSelectedInfo.getType(), id));
        mArrEffectInfo.add(effectInfo);

        notifyAddAdapter();
        setUI(0);
        // mCurrentInfo is set and cleared within this call, so no edit stays pending afterwards.
        mCurrentInfo = null;
    }

    /**
     * Commits a pending edit. In add mode it pauses and closes the last item of both lists at the
     * playhead, or at the full length after playback completed or when the playhead is before the
     * start; it then leaves edit mode and re-highlights.
     */
    private void save() {
        if (mCurrentInfo == null) {
            return;
        }

        if (mIsAdd) {
            pauseVideo();
            float duration = 0;
            if (mLastIsComplete)
                duration = Utils.ms2s(mEditorHandler.getDuration());
            else
                duration = Utils.ms2s(mEditorHandler.getCurrentPosition());


            // Both lists are indexed with the size of mArrFilterEffectItem, so they must stay the
            // same length for this to address the matching entries.
            int lastIndex = mArrFilterEffectItem.size() - 1;

            if (lastIndex >= 0) {
                if (mCurrentInfo.getStartTime() > duration) {
                    duration = Utils.ms2s(mEditorHandler.getDuration());
                }
                EffectInfo mEffectInfo = mArrEffectInfo.get(lastIndex);

                mEffectInfo.setTimelineRange(mCurrentInfo.getStartTime(), duration);

                mEffectHandler.updateEffects(mArrEffectInfo);
            }

            if (lastIndex >= 0) {
                FilterEffectItem current = mArrFilterEffectItem.get(lastIndex);
                current.setStartTime(mCurrentInfo.getStartTime());
                current.setEndTime(duration);
                int start = MiscUtils.s2ms(current.getStartTime());
                int end = MiscUtils.s2ms(current.getEndTime());
                mThumbNailLine.update(current.getNId(), start, end);
            }
            mThumbNailLine.setShowCurrentFalse();
            lastPreId = -1;
        }
        mCurrentInfo = null;
        setUI(0);
        onNotify();
    }

    /**
     * Starts each session with empty effect lists, so the snapshot used for change detection is
     * empty too.
     */
    private void initEffect() {
        mArrFilterEffectItem.clear();
        mArrEffectInfo = new ArrayList<>();
        mTempArrEffect.clear();
        mTempArrEffect.addAll(mArrEffectInfo);
    }

    /**
     * Builds editable items from mArrEffectInfo, skipping filter id -1 and entries without an
     * EffectsTag; the colour comes from the registry, falling back to opaque red.
     */
    private void initFilterEffect() {
        for (EffectInfo info : mArrEffectInfo) {
            float start = info.getStartTime();
            float end = info.getEndTime();
            if (info.getFilterId() != -1) {
                int color;
                EffectFilterInfo filterInfo = EffectManager.getInstance().getRegisterFilterInfo(info.getFilterId());
                if (filterInfo != null) {
                    color = filterInfo.getColor();
                } else {
                    color = 0xffff0000;
                }

                Object tag = info.getTag();
                EffectsTag et = null;
                if (tag instanceof EffectsTag) {
                    et = (EffectsTag) tag;
                }
                if (et == null) {
                    continue;
                }
                FilterEffectItem item;
                // A 0–0 range is read as spanning the whole timeline. Example: with mDuration
                // 30000 ms it becomes 0–30 s.
                if (start == end && start == 0) {
                    item = new FilterEffectItem(info.getFilterId(), et.getUrl(), start, Utils.ms2s(mDuration), color, et.getNId());
                } else {
                    item = new FilterEffectItem(info.getFilterId(), et.getUrl(), start, end, color, et.getNId());
                }
                item.setName(et.getName());
                item.setEffectType(et.getEffectType());
                item.setType(info.getEffectType());
                mArrFilterEffectItem.add(item);

            }


        }
    }

    private void notifyAddAdapter() {
        notifyAddAdapter(-1);
    }

    /**
     * Gives the adapter a new list holding only the freezes; preVIndex is forwarded, and the
     * no-argument overload passes -1.
     */
    private void notifyAddAdapter(int preVIndex) {

        ArrayList<EffectInfo> effectList = new ArrayList<>();
        effectList.addAll(mDinggeList);
        mAddAdapter.addAll(effectList, preVIndex);
    }

    /**
     * Refreshes the total duration text and rebuilds the thumbnail ranges from mDinggeList,
     * treating the last element as the freeze just added because adds always append.
     */
    private void prepareData() {
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        ArrayList<SubInfo> lineInfos = new ArrayList<>();
        if (mDinggeList.size() > 0) {

            // The strict > comparison leaves the added freeze itself, and any freeze starting at
            // the same time, unshifted.
            EffectInfo lastInfo = mDinggeList.get(mDinggeList.size() - 1);
            float time = lastInfo.getEndTime() - lastInfo.getStartTime();
            for (EffectInfo info : mDinggeList) {
                // Right after an add, freezes starting after the last-added one are pushed later
                // by its length. For example, if the last freeze is 4–7 s, one at 10–13 s becomes
                // 13–16 s. The thumb item is built from the times after the shift.
                if (mShiftAfterAdd && info.getStartTime() > lastInfo.getStartTime())
                    info.setTimelineRange(info.getStartTime() + time, info.getEndTime() + time);
                SubInfo item = new SubInfo(
                        Utils.s2ms(info.getStartTime()),
                        Utils.s2ms(info.getEndTime()),
                        ((EffectsTag) (info.getTag())).getNId());
                lineInfos.add(item);
            }
        }
        // Cleared after every call so that later rebuilds, such as after a delete, never shift
        // again.
        mShiftAfterAdd = false;
        mThumbNailLine.prepareData(lineInfos);
    }

    /**
     * Only acts during an add; it deletes by the last index of mArrFilterEffectItem, which
     * onDelete reads as a strip position.
     */
    private void onCancel() {
        if (mCurrentInfo != null && mIsAdd) {
            onDelete(mArrFilterEffectItem.size() - 1);
        }
    }

    /**
     * Dispatches on the button label that setUI last set: the confirm label saves, and the add
     * label opens the add panel.
     */
    private void onBtnAddClick() {
        String txt = mBtnAdd.getText().toString();
        if (txt.equals(getString(R.string.right))) {
            save();
        } else if (txt.equals(getString(R.string.add))) {
            pauseVideo();
            // Clamped to at least 1 ms so preview does not read a playhead at 0 as an uncaptured
            // position.
            mProgress = Math.max(mEditorHandler.getCurrentPosition(), 1);
            setUI(2);
            mDataAdapter.clearChecked();
        }
    }

    /**
     * Removes the freeze at a strip position, matched by effect id, and tells the host to undo it;
     * an empty slot or no matching id does nothing.
     */
    private void onDelete(int preVIndex) {
        EffectInfo info = mAddAdapter.getItem(preVIndex);
        if (info == null)
            return;
        int id = ((EffectsTag) (info.getTag())).getNId();
        float endTime = -1, time = 0;
        int delIndex = -1;
        for (int i = 0; i < mDinggeList.size(); i++) {
            if (id == ((EffectsTag) (mDinggeList.get(i).getTag())).getNId()) {
                EffectInfo nfo = mDinggeList.remove(i);
                mChangeDingge = true;
                // The host receives the midpoint in seconds. Example: removing a 4–7 s freeze
                // calls removeFreeze(5.5) and shortens mDuration by 3 s worth of ms.
                mFreeZeCallBack.removeFreeze((nfo.getStartTime() + nfo.getEndTime()) / 2f);
                endTime = nfo.getEndTime();
                time = nfo.getEndTime() - nfo.getStartTime();
                mDuration -= Utils.s2ms(time);
                delIndex = i;
                if (nfo.getTag() != null)
                    mThumbNailLine.removeById(id);
                break;
            }
        }
        if (delIndex >= 0) {
            // Checks every freeze because the list is in insertion order, not time order. Freezes
            // at or after the removed end move back by its length. For example, removing 4–7 s
            // moves 13–16 s to 10–13 s.
            for (int i = 0; i < mDinggeList.size(); i++) {
                EffectInfo nfo = mDinggeList.get(i);
                if (nfo.getStartTime() >= endTime) {
                    nfo.offset(-time);
                }
            }

            // The rebuild runs 100 ms later through MSG_FRESH, which clears mCurrentInfo and calls
            // reset; repeated deletes within that time collapse into one rebuild.
            mHandler.removeMessages(MSG_FRESH);
            mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);

        }

    }

    /**
     * Re-highlights whichever freeze is on top at the scroll view's position, taking the index
     * from its tag, or clears the highlight when none covers it.
     */
    private void onNotify() {
        int nCurrentTime = mThScroll.getProgress();
        int effectIndex = -1;

        EffectInfo effectInfo = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), nCurrentTime, effectIndex);
        if (effectInfo != null) {
            effectIndex = ((EffectsTag) effectInfo.getTag()).getIndex();
        }
        notifyAddAdapter(effectIndex);
        onScrollThumbHLightByHand(nCurrentTime, effectIndex);
    }


    /**
     * 重新添加特效到列表
     */
    private void reloadEffect(boolean all) {

        // Rebuilds mArrEffectInfo one entry per item in the same order, so index i in both lists
        // describes the same effect; the argument is not read.
        mArrEffectInfo.clear();
        EffectsTag effectsTag;

        EffectInfo mEffectInfo;
        for (FilterEffectItem item : mArrFilterEffectItem) {
            mEffectInfo = new EffectInfo();
            mEffectInfo.setEffectType(item.getType());
            int filterId = item.getFilterId();
            mEffectInfo.setFilterId(filterId);
            effectsTag = new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId());
            mEffectInfo.setTag(effectsTag);
            mEffectInfo.setTimelineRange(item.getStartTime(), item.getEndTime());
            mArrEffectInfo.add(mEffectInfo);
        }

    }

    /**
     * Mode 0 is browse, 1 edits a selected item, 2 opens the add panel and 3 hides the bar; the
     * button label set here is what onBackPressed-related and add-button dispatch read. Mode 2
     * returns early when the position is rejected, after already hiding the title bar.
     */
    private void setUI(int operate) {
        switch (operate) {
            case 0:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(true);
                }
                mBtnCancel.setVisibility(View.GONE);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(false);
                mRlBar.setVisibility(View.VISIBLE);
                mLlMenu.setVisibility(View.VISIBLE);
                mLlAdd.setVisibility(View.GONE);
                mBtnAdd.setText(getText(R.string.add));
                addedUI();
                break;
            case 1:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(false);
                }
                mBtnCancel.setVisibility(View.GONE);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(true);
                mRlBar.setVisibility(View.VISIBLE);
                mLlMenu.setVisibility(View.VISIBLE);
                mLlAdd.setVisibility(View.GONE);
                mBtnAdd.setText(getText(R.string.right));
                addedUI();
                break;
            case 2:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(false);
                }
                if (!isCanAdd(mProgress, true))
                    return;
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(false);
                mRlBar.setVisibility(View.VISIBLE);
                mLlMenu.setVisibility(View.GONE);
                mLlAdd.setVisibility(View.VISIBLE);
                mBtnAdd.setText(getText(R.string.right));
                break;
            case 3:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(false);
                }
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(false);
                mRlBar.setVisibility(View.INVISIBLE);
                mLlMenu.setVisibility(View.VISIBLE);
                mLlAdd.setVisibility(View.GONE);
                mBtnAdd.setText(getText(R.string.right));
                addedUI();
                break;
        }
    }

    /**
     * 是否能添加
     *
     * @param progress 当前进度
     * @return false = ok, true = no
     */
    private boolean isCanAdd(int progress) {
        // The add button is enabled with the negation of this, so it is disabled only when the
        // label reads add and the position fails the two-argument check.
        return getString(R.string.add).equals(mBtnAdd.getText().toString().trim()) && !isCanAdd(progress, false);
    }

    /**
     * 是否能添加
     *
     * @param progress 当前进度
     * @return false = no, true = ok
     */
    private boolean isCanAdd(int progress, boolean bToast) {
        // Rejects positions inside the theme header, past the usable end, or within the closing
        // margin, clearing mIsEnter each time; bToast chooses whether the reason is shown.
        int nTime = Math.max(0, progress);
        int themeHeader = TempVideoParams.getInstance().getThemeHeader();
        if (nTime < themeHeader) {// 插入头部
            if (bToast) {
                onToast(R.string.addeffects_video_head_failed);
            }
            mIsEnter = false;
            return false;
        }
        int themeLast = TempVideoParams.getInstance().getThemeLast();

        // Example: header 0, tail 0 and a 20010 ms video give videoDuration 20000; the next check
        // then rejects anything above 20000 + 0 − min(1000, 500) = 19500 ms.
        int videoDuration = mEditorHandler.getDuration() - 10 - themeLast - themeHeader;
        if (nTime > videoDuration) {// 插入尾部
            if (bToast) {
                onToast(R.string.addeffects_video_end_failed);
            }
            mIsEnter = false;
            return false;
        }
        if (nTime > videoDuration + themeHeader - Math.min(videoDuration / 20, 500)) {
            if (bToast) {
                onToast(R.string.addeffects_video_between_failed);
            }
            mIsEnter = false;
            return false;
        }
        return true;
    }


    /**
     * Hides the title once any effect or freeze exists; nothing here shows it again.
     */
    private void addedUI() {
        if (mArrEffectInfo.size() > 0 || mDinggeList.size() > 0) {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * For each catalogue entry with a database record at least as new, it takes the local path,
     * then either reuses the registered core filter id with its colour and duration, or registers
     * the entry and records its id. Entries without a current record are left as they came.
     */
    private void initData() {
        List<EffectFilterInfo> data = EffectData.getInstance().queryAll();
        List<EffectFilterInfo> resource = new ArrayList<>();
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectFilterInfo info;
            info = mEffectInfos.get(i);
            EffectFilterInfo item = getDBItem(data, info.getFile());
            if (item != null && info.getUpdatetime() <= item.getUpdatetime()) {
                info.setLocalPath(item.getLocalPath());
                int coreFilterId = EffectManager.getInstance().getRegistered(info.getFile());
                if (coreFilterId != 0) {
                    info.setCoreFilterId(coreFilterId);
                    EffectFilterInfo filterInfo = EffectManager.getInstance().getRegisterFilterInfo(coreFilterId);
                    if (filterInfo != null) {
                        info.setColor(filterInfo.getColor());
                        info.setDuration(filterInfo.getDuration());
                    }
                } else if (EffectManager.getInstance().init(getContext(), info)) {
                    EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
                }
            }
            resource.add(info);
        }
        // The picker is filled by MSG_UPDATA from mEffectInfos, so the entries updated in place
        // above are what it shows.
        mHandler.removeMessages(MSG_UPDATA);
        mHandler.sendEmptyMessage(MSG_UPDATA);
    }

    /**
     * Returns the first record whose file equals file, or null when the list is null or nothing
     * matches.
     */
    private EffectFilterInfo getDBItem(List<EffectFilterInfo> list, String file) {
        EffectFilterInfo item = null;
        if (list != null) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                item = list.get(i);
                if (item.getFile().equals(file)) {
                    return item;
                }
            }
        }
        return null;
    }


    private void playOrPause() {
        if (mEditorHandler.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Saves a pending edit of an existing item before playing, and stops the strip from driving
     * seeks while playback runs.
     */
    private void playVideo() {
        if (mCurrentInfo != null && !mIsAdd) {
            save();
        }
        enableRVScroll = false;
        mEditorHandler.start();
        onPlayerPlayUI();
    }

    /**
     * Re-enables strip-driven seeking while paused and resets the play icon.
     */
    private void pauseVideo() {
        enableRVScroll = true;
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }

    @Override
    public void onPlayerPauseUI() {
        if (mPlayState != null) {
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
        }

    }

    public void onPlayerPlayUI() {
        if (mPlayState != null) {
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_pause);
        }
    }

    /**
     * Sizes the thumbnail line for mDuration, keeping the old value if the player reports 0. Both
     * side margins equal half the screen width minus the selected-bitmap width, so time 0 and the
     * end can reach the centre.
     */
    private void initThumbTimeLine() {
        int screenWidth = CoreUtils.getMetrics().widthPixels / 2;
        mThScroll.setHalfParentWidth(screenWidth);
        mDuration = mEditorHandler.getDuration() == 0 ? mDuration : mEditorHandler.getDuration();
        int[] size = mThumbNailLine.setDuration(mDuration, screenWidth);
        mThScroll.setLineWidth(size[0] - 2 * mThumbNailLine.getSelectedBmpWidth());
        mThScroll.setDuration(mDuration);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size[0], size[1]);
        int padding = screenWidth - mThumbNailLine.getSelectedBmpWidth();
        params.setMargins(padding, 0, padding, 0);
        mThumbNailLine.setLayoutParams(params);

        // Reloads the scene thumbnails; onEditorPrepred calls this whole method again after the
        // freeze list has changed the timeline length.
        mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
        if (getActivity() instanceof IPlayerCallBack) {
            mThumbNailLine.setCallBack((IPlayerCallBack) getActivity());
        }
        if (isSmallFunction)
            mThumbNailLine.smallFunctionLoadPicture();
    }

    /**
     * Moves the UI to a time and also re-highlights the effect under it; the two-argument form
     * skips the highlight.
     */
    private void onScrollToUI(int value) {
        onScrollToUI(value, false);
        onScrollThumbHLight(value);
    }

    private void onScrollToUI(int value, boolean scroll) {
        // During an add, stretches the current item's end to value; a value of 0 is ignored so a
        // reset to the start does not collapse it.
        if (mCurrentInfo != null && mIsAdd) {
            if (value != 0) {
                int id = mCurrentInfo.getFilterId();
                int start = Utils.s2ms(mCurrentInfo.getStartTime());
                mThumbNailLine.update(id, start, value);
            }
        }
        onScrollTo(getScrollX(value));
        setProgressText(value, scroll);
    }

    /**
     * HLight when scroll -position
     */
    private void onScrollThumbHLight(int value) {
        // Highlights by the position of the last highlighted effect, so an overlapping effect
        // already shown keeps priority.
        onScrollThumbHLightByHand(value, getPosition());
    }

    /**
     * Returns the strip index of the effect whose hashCode equals lastPreId, or -1.
     */
    private int getPosition() {
        int size, position = -1;
        size = mAddAdapter.getEffectList().size();
        for (int i = 0; i < size; i++) {
            if (mAddAdapter.getEffectList().get(i).hashCode() == lastPreId) {
                return i;
            }
        }
        return position;
    }

    /**
     * Skipped during a drag. Otherwise it updates the add button, checks the top effect at value
     * in the strip and opens it for editing on the thumbnail line when it differs from the last
     * one; no effect clears the selection.
     */
    private void onScrollThumbHLightByHand(int value, int index) {
        if (isScrollIngItem)
            return;
        mBtnAdd.setEnabled(!isCanAdd(value));
        EffectInfo current = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), value, index);
        if (current != null) {
            if (current.hashCode() != lastPreId) {
                mAddAdapter.setChecked(current);
                EffectsTag effectsTag = (EffectsTag) current.getTag();
                mPosition = effectsTag.getIndex();
                mThumbNailLine.editSub(effectsTag.getNId());
                setThumbState(current, effectsTag);
                lastPreId = current.hashCode();
            }
            // Delete is enabled whenever an effect lies under the playhead, even if it was already
            // highlighted.
            mBtnDelete.setEnabled(true);
        } else {
            lastPreId = -1;
            mPosition = -1;
            onNoneEditUI();
        }
    }

    /**
     * Slow, repeat and reverse effects, and tags carrying either literal type string, are fixed in
     * place on the thumbnail line; other effects can be moved. Both branches keep overall mode on.
     */
    private void setThumbState(EffectInfo current, EffectsTag effectsTag) {
        if (current.getEffectType() == EffectType.SLOW || current.getEffectType() == EffectType.REPEAT
                || current.getEffectType() == EffectType.REVERSE
                || "定格".equals(effectsTag.getEffectType())
                || "转场".equals(effectsTag.getEffectType())
        ) {
            mThumbNailLine.setMoveItem(false);
            mThumbNailLine.setNeedOverall(true);
        } else {
            mThumbNailLine.setMoveItem(true);
            mThumbNailLine.setNeedOverall(true);
        }
    }


    /**
     * Clears all selection state shown to the user without touching the effect lists.
     */
    private void onNoneEditUI() {
        mThumbNailLine.setShowCurrentFalse();
        mAddAdapter.setCheck(-1);
        mBtnDelete.setEnabled(false);
    }

    private void onScrollTo(int scrollTo) {
        mThScroll.appScrollTo(scrollTo, false);
    }

    /**
     * Converts ms to scroll pixels linearly over the thumbnail width, so a time at half of
     * mDuration maps to half the width.
     */
    private int getScrollX(long duration) {
        return (int) (duration * (mThumbNailLine.getThumbWidth() / mDuration));
    }

    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    /**
     * Negative progress is clamped to 0 before the text, the thumbnail line and the strip are
     * updated.
     */
    private void setProgressText(int progress, boolean scroll) {
        progress = progress < 0 ? 0 : progress;
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
        mThumbNailLine.setDuration(progress);
        int position = mAddAdapter.setProgress(progress);
        // The strip scrolls to the adapter position for this time only when it changed and the
        // call did not come from the strip's own scrolling, so a user scroll is not fought.
        if (position != nLastRVPosition) {
            if (!scroll) {
                scrollToPosition(position, mRvAdded);
            }
            nLastRVPosition = position;
        }
        // The strip is shown only when the adapter reports more than one item for this time.
        if (mAddAdapter.getProgresItem(progress) > 1) {
            mRvAdded.setVisibility(View.VISIBLE);
        } else {
            mRvAdded.setVisibility(View.GONE);
        }
    }

    //------------------------------------------------ ScrollViewListener ----------------------------------------------------------------

    //------------------------------------------Thumb ScrollViewListener -------------------------------------------------------------------
    private final ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {

        // Events with callBy set are dropped while thumbnails are not loaded or while playing;
        // otherwise the position is clamped to 0..duration before seeking.
        @Override
        public void onScrollProgress(View view, int l, int t, boolean callBy) {
            if (callBy && (!mThumbNailLine.isLoadProgress() || mEditorHandler.isPlaying())) {
                return;
            }
            int currentX = getProgress();
            currentX = Math.max(0, Math.min(mEditorHandler.getDuration(), currentX));
            mEditorHandler.seekTo(currentX);

            setProgressText(currentX);
            onScrollThumbHLight(currentX);

        }


        @Override
        public void onScrollEnd(View view, int l, int t, boolean callBy) {
            if (!callBy) {
                int currentX = getProgress();
                currentX = Math.max(0, Math.min(mEditorHandler.getDuration(), currentX));
                // A pending addItemBeginTime overrides the scroll position once and is consumed.
                if (addItemBeginTime > 0) {
                    currentX = addItemBeginTime;
                    addItemBeginTime = 0;
                }
                mEditorHandler.seekTo(currentX);

                setProgressText(currentX);
                onScrollThumbHLight(currentX);
            }

            // The first scroll end switches getProgress from the player position to the scroll
            // view.
            if (!enableScrollListener) {
                enableScrollListener = true;
            }

        }

        @Override
        public void onScrollBegin(View view, int l, int t, boolean callBy) {
            if (callBy && (!mThumbNailLine.isLoadProgress() || mEditorHandler.isPlaying())) {
                return;
            }
            int currentX = getProgress();
            pauseVideo();
            setProgressText(currentX);
            mEditorHandler.seekTo(currentX);
            onScrollThumbHLight(currentX);
        }

        // Until the first scroll end, reads the player position instead of the scroll view.
        private int getProgress() {
            return enableScrollListener ? mThScroll.getProgress() : mEditorHandler.getCurrentPosition();
        }
    };

    private final IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        // A touch pauses playback and either commits a pending add or seeks to the touched
        // position; strip-driven seeking stays off until 100 ms after the finger lifts.
        @Override
        public void onActionDown() {
            pauseVideo();
            if (mCurrentInfo != null && mIsAdd) {
                save();
            } else {

                int currentX = mThScroll.getProgress();
                mEditorHandler.seekTo(currentX);

                setProgressText(currentX);
                onScrollThumbHLight(currentX);
            }
            enableRVScroll = false;
        }

        @Override
        public void onActionMove() {
            int currentX = mThScroll.getProgress();
            currentX = Math.max(0, Math.min(mEditorHandler.getDuration(), currentX));
            mEditorHandler.seekTo(currentX);
            setProgressText(currentX);
            onScrollThumbHLight(currentX);
        }

        @Override
        public void onActionUp() {
            // On release it only refreshes the text and highlight; unlike onActionMove it does not
            // seek.
            mThScroll.resetForce();
            int value = mThScroll.getProgress();
            value = Math.max(0, Math.min(mEditorHandler.getDuration(), value));
            setProgressText(value);
            onScrollThumbHLight(value);
            mThScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableRVScroll = true;
                }
            }, 100);
        }
    };

    /**
     * 移动完成后
     */
    private void onScrollCompleted() {
        // Parks the scroll view at the end and shows mDuration as the progress.
        onScrollTo((int) mThumbNailLine.getThumbWidth());
        setProgressText(mDuration);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * With the add panel showing, it defers to onBackActivity. With the menu showing it returns -2
     * after showing the discard alert when effects changed, or -3 when nothing changed.
     */
    @Override
    public int onBackPressed() {
        if (mLlAdd.getVisibility() == View.VISIBLE) {
            return onBackActivity();
        }

        if (mLlMenu.getVisibility() == View.VISIBLE) {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
                onShowAlert();
                return -2;
            } else {
                return -3;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Saves a pending edit first, then warns when effects changed; only with no changes and the
     * add panel visible does it restore the snapshot and return to the main screen.
     */
    private int onBackActivity() {
        if (mCurrentInfo != null) {
            save();
        } else if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
            onShowAlert();
            return -2;
        } else if (mLlAdd.getVisibility() == View.VISIBLE) {
            mArrEffectInfo.clear();
            mArrEffectInfo.addAll(mTempArrEffect);
            mEffectHandler.updateEffects(mArrEffectInfo);
            if (mCurrentInfo != null) {
                mThumbNailLine.removeById(mCurrentInfo.getNId());
                mCurrentInfo = null;
            }
            mIFreezeHandler.onFreezeEffectBackToMain();
            setUI(0);
            onNotify();
        }
        return 1;
    }

    /**
     * Equal only with the same size and pairwise EffectInfo.equals in the same order.
     */
    private boolean isEqualsSp(ArrayList<EffectInfo> templist, ArrayList<EffectInfo> savelist) {
        if (templist.size() != savelist.size())
            return false;
        for (int i = 0; i < templist.size(); i++) {
            if (!templist.get(i).equals(savelist.get(i)))
                return false;
        }
        return true;
    }

    /**
     * Confirming repeats the activity's back press; cancelling only closes the dialog.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (dialog, which) -> {
                },
                mContext.getString(R.string.sure), (dialog, which) -> getActivity().onBackPressed(), false, null)
                .show();
    }

    private void initHandler() {
        // Created on the thread running onCreateView, so every message is handled there; returning
        // false leaves the message to Handler.handleMessage as well.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_DATA:
                    if (mDataAdapter == null)
                        break;
                    // The list from SortModel.onData is cast without a check; an empty or null
                    // list leaves the picker unchanged.
                    mEffectInfos = (ArrayList<EffectFilterInfo>) msg.obj;
                    if (mEffectInfos != null && mEffectInfos.size() > 0) {
                        initData();
                    }
                    break;
                case MSG_UPDATA:
                    mDataAdapter.addAll(mEffectInfos);
                    mDataAdapter.setCurrentSortIndex(0);
                    mRvData.scrollToPosition(0);
                    mPosition = -1;
                    break;
                case MSG_PAUSE:
                    pauseVideo();
                    break;
                case MSG_FRESH:// 删除定格
                    mCurrentInfo = null;
                    reset();
                    break;
                // Scheduled one second after a freeze is confirmed so the scene list already
                // reflects it.
                case DELAY_REFRESH:
                    mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
                    if (isSmallFunction)
                        mThumbNailLine.smallFunctionLoadPicture();
                    mThumbNailLine.postInvalidate();
                    break;


            }
            return false;
        });
    }

    /**
     * 删除定格
     */
    private void reset() {
        // prepareData runs first so the strip and the highlight are built from the shifted times.
        prepareData();
        notifyAddAdapter();
        setUI(0);
        onNotify();
    }

    /**
     * Runs after view creation: builds the thumbnail ranges, syncs to the player position and
     * opens the add panel or browse mode according to mIsEnter.
     */
    private Runnable restoreDataRunnable = new Runnable() {
        @Override
        public void run() {
            prepareData();
            mProgress = mEditorHandler.getCurrentPosition();
            lastPreId = -1;
            onScrollToUI(mProgress);
            if (mIsEnter) {
                setUI(2);
            } else {
                setUI(0);
            }
        }
    };

    /**
     * Last strip position scrolled to by setProgressText; it starts at 0.
     */
    private int nLastRVPosition;
    /**
     * Gates seeking from the added-effects strip: true while paused, false during playback,
     * previews and touches.
     */
    private boolean enableRVScroll = true;
    //-------------------------------------------------------------------------------------------------------------------------------
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {

        // onEditorPrepred rebuilds the thumbnail timeline once after a freeze add or delete, then
        // clears the flag.
        @Override
        public void onEditorPrepred() {
            mLastIsComplete = false;
            if (mChangeDingge) {
                initThumbTimeLine();
                mChangeDingge = false;
            }
        }

        // Moves the UI with playback, which also stretches an item being added.
        @Override
        public void onEditorGetPosition(int nPosition, int nDuration) {
            mLastIsComplete = false;
            onScrollToUI(nPosition);
            // 添加时保存 seek
            if (!mIsAdd && mCurrentInfo != null) {
                // Playing while an existing item is selected commits it, so the edit does not stay
                // open during playback.
                if (mEditorHandler.isPlaying())
                    save();
            }
        }

        // Marks completion for save and parks the UI at the end; the label check restarts from 0
        // and saves.
        @Override
        public void onEditorPreviewComplete() {
            mLastIsComplete = true;
            onScrollCompleted();
            if (mBtnAdd.getText().toString().equals(mContext.getString(R.string.complete))) {
                int position = 0;
                mEditorHandler.seekTo(position);
                onScrollToUI(position);
                save();
            }
        }
    };

    /**
     * Unregisters the position listener before the view goes away, then drops the posted runnable,
     * every pending message, and the scroll and touch listeners.
     */
    @Override
    public void onDestroyView() {
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        super.onDestroyView();
        mHandler.removeCallbacks(restoreDataRunnable);
        if (mScrollHandler != null)
            mScrollHandler.unRegister();
        mThScroll.removeScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Frees the thumbnail bitmaps and drops the reference so no later call reaches the recycled
     * line.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThumbNailLine != null) {
            mThumbNailLine.recycle(true);
            mThumbNailLine = null;
        }
    }

    /**
     * Freeze
     */
    private onFreeZeCallBack mFreeZeCallBack;

    /**
     * Replaces the freeze list with the caller's EffectInfo objects; a null or empty list just
     * clears it. It must run before the view is created, because init and restoreDataRunnable read
     * it.
     */
    public void setDinggeList(ArrayList<EffectInfo> list) {
        mDinggeList.clear();
        if (list != null && list.size() > 0) {
            mDinggeList.addAll(list);
        }
    }

    /**
     * Must be set before a freeze is deleted; onDelete calls it without a null check, while
     * addEffect treats a missing callback as a rejection.
     */
    public void setFreeZeCallBack(onFreeZeCallBack freeZeCallBack) {
        mFreeZeCallBack = freeZeCallBack;
    }

    /**
     * Finds the first entry in mArrEffectInfo whose tag id matches, or -1; every entry must carry
     * an EffectsTag.
     */
    private int getIndex(int id) {
        int size = mArrEffectInfo.size();
        for (int i = 0; i < size; i++) {
            if (((EffectsTag) (mArrEffectInfo.get(i).getTag())).getNId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 添加删除定格回调
     */
    public interface onFreeZeCallBack {

        /**
         * Returning false rejects the freeze: nothing is added and an error toast is shown.
         */
        boolean onAddFreeze(EffectFilterInfo info);

        /**
         * Receives the midpoint in seconds of the removed freeze's range.
         */
        void removeFreeze(float time);
    }

    /**
     * Must be called before the view is created, since init falls back to this handler when no
     * editor handler exists.
     */
    public void setIFreezeHandler(IFreezeHandler iFreezeHandler) {
        mIFreezeHandler = iFreezeHandler;
    }

}
