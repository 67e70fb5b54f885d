/*
 * Lets the user add, retarget, move and delete special effects on a video timeline, with a live
 * preview on the host player. onAttach and init pull the host's effect list into
 * mArrFilterEffectItem (the editable model) and mTimeEffectItem (the single time effect). After
 * every change, reloadEffect rebuilds mArrEffectInfo from those two, pushes it to mEffectHandler,
 * and refreshes the thumbnail rects and the added-effects list. Effect categories and items come
 * from SortModel callbacks and are applied through mHandler messages. The timeline scroll view,
 * the touch listener, the player position listener and the added-effects list all feed one
 * progress value in milliseconds, which drives seeking, the time text and which added effect is
 * highlighted.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.ExtButton;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.models.EffectInfo;
import com.vecore.models.EffectType;
import com.vecore.utils.MiscUtils;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.TimeEffectItem;
import com.dalrivio.publik.mvp.model.EffectFragmentModel;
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
 * setUI switches between mode 0 (default menu), mode 1 (an added effect selected) and mode 2 (the
 * add panel with categories and items open).
 */
public class EffectsFragment extends BaseFragment implements IWindowFocusChangedCallback {

    private ImageView mFastEnd;
    private ImageView mFastStart;
    private ExtButton mBtnAdd;
    private ExtButton mBtnEdit;
    private ExtButton mBtnDelete, mBtnCory;
    /**
     * Assigned in onAttach only when the activity implements IVideoEditorHandler; init goes
     * straight back to the main screen when it is null.
     */
    private IVideoEditorHandler mEditorHandler;
    /**
     * Host that supplies the starting effect list and receives each rebuilt list through
     * updateEffects, updateEffectsReload or onEffectSure.
     */
    private IEffectHandler mEffectHandler;
    private VideoHandleListener mVideoHandleListener;
    /**
     * Effects as sent to the core; it starts as the host's list in initEffect and is replaced by
     * reloadEffect with a list built from mArrFilterEffectItem and mTimeEffectItem.
     */
    private ArrayList<EffectInfo> mArrEffectInfo;
    /**
     * 编辑
     */
    private boolean isEditItem = false;
    // 编辑 界面
    private LinearLayout mLlMenu, mLlAdd;
    /**
     * mProgress is the player position in ms captured when the add or edit panel opens, and it is
     * the anchor for previews and for the sure check; mDuration is the video length in ms.
     */
    private int mProgress, mDuration;
    private TextView mTvProgress, mTvDuration;
    private ImageView mPlayState;

    private ThumbNailLines mThumbNailLine;
    private TimelineHorizontalScrollView mThScroll;
    //记录已添加的效果列表
    private ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();
    /**
     * Snapshot of the host list taken just before the edit or add panel opens; onShowAlert
     * restores it when the user discards changes.
     */
    private ArrayList<EffectInfo> mBackupList = new ArrayList<>();

    /**
     * 当前的效果信息
     */
    private FilterEffectItem mCurrentInfo;
    /**
     * Set true by onEditorPreviewComplete and false again on the next prepared or position
     * callback; save uses it to end a new effect at the full duration.
     */
    private boolean mLastIsComplete = false;
    private RecyclerView mRvAdded;
    private EffectsAdapter mAddAdapter;
    private LinearLayout lTime;
    /**
     * Index of the selected entry in the added list, -1 when none; onDelete prefers it over the
     * adapter's checked index.
     */
    private int mPosition = -1;
    private EffectsDataAdapter mDataAdapter;
    private RecyclerView mRvSort;
    private ParallaxRecyclerView mRvData;
    private SortAdapter mSortAdapter;
    private ArrayList<EffectFilterInfo> mEffectInfos;
    /**
     * Item chosen in the data list while the add panel is open; null when nothing is chosen or
     * when the chosen item is tapped again.
     */
    private EffectFilterInfo mSelectedInfo = null;
    /**
     * When true, mCurrentInfo is an effect whose end follows the playhead; onScrollToUI stretches
     * its rect and save fixes its end.
     */
    private boolean mIsAdd = false;
    private String mDataUrl;
    private SortModel mModel;
    private String mTypeUrl;
    /**
     * 可以添加时间效果
     */
    private boolean mEnableTimeFilter = true;
    private ArrayList<ISortApi> mSortList = new ArrayList<>();
    private ScrollHandler mScrollHandler;
    /**
     * When true, the next onEditorPrepred rebuilds the thumbnail timeline once and clears the
     * flag.
     */
    private boolean mChangeDingge = false;
    /**
     * Type string from EffectFragmentModel that marks time effects (slow and repeat), which go
     * through mTimeEffectItem instead of a registered filter.
     */
    private String EFFECT_TIME = null;
    /**
     * Set once an item has been previewed in the add panel; the cancel button then asks before
     * discarding instead of just closing the panel.
     */
    private boolean isInstallEffects = false;
    private EffectFragmentModel mEffectFragmentModel = new EffectFragmentModel();
    // 编辑前记录的选中位置
    private int mTempPosition = -1;


    /**
     * Copy of the host list as it was at init; isEqualsSp compares against it on back to tell
     * whether anything changed.
     */
    private ArrayList<EffectInfo> mTempArrEffect = new ArrayList<>();
    /*

        上一次的prev
     */
    private int lastPreId = -1;


    /**
     * Argument keys shared by newInstance and onAttach.
     */
    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_DATE_URL = "param_url";


    public EffectsFragment() {
    }

    /**
     * Stores both URLs and two flags in the arguments bundle so they survive fragment recreation;
     * onAttach reads the URLs back.
     */
    public static EffectsFragment newInstance(String typeUrl, String dataUrl, boolean gone_bottom_menu, boolean smallfunction) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_DATE_URL, dataUrl);
        args.putBoolean("param_gone_bottom_menu", gone_bottom_menu);
        args.putBoolean("Small_function", smallfunction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the context to IEffectHandler and the activity to VideoHandleListener, so a host that
     * lacks either fails here with ClassCastException. An empty type URL becomes null, and the
     * model is initialised before init because EFFECT_TIME is needed there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        mEffectHandler = (IEffectHandler) context;
        mVideoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler) {
            mEditorHandler = (IVideoEditorHandler) getActivity();
        }
        Bundle arg = getArguments();
        String typeUrl = arg.getString(PARAM_TYPE_URL);
        mTypeUrl = TextUtils.isEmpty(typeUrl) ? null : typeUrl.trim();
        mDataUrl = arg.getString(PARAM_DATE_URL);
        mEffectFragmentModel.init(getResources());
        EFFECT_TIME = mEffectFragmentModel.getEFFECT_TIME();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the flag false, the scroll listener reads the player position rather than the
        // scroll view's until the first onScrollEnd sets it true.
        enableScrollListener = false;

        lastPreId = 0;
        mRoot = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        TAG = "EffectsFragment";
        // initView must run first because init wires adapters and listeners onto the views it
        // looks up.
        initView();
        init();
        pauseVideo();
        // Read after pausing so the timeline and time text start exactly where the player stopped.
        mProgress = mEditorHandler.getCurrentPosition();
        mThScroll.setPreScrollX(getScrollX(mProgress));
        setProgressText(mProgress, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The added list is filled at once; the thumbnail rects and mode 0 are applied on the next
        // message-loop pass, after the view has been attached.
        notifyAddAdapter();
        mHandler.post(() -> {
            prepareData();
            // 重新 设置默认的prev
            lastPreId = -1;
            setUI(0);
        });
    }

    private void initView() {
        mLlMenu = $(R.id.ll_menu);
        mLlAdd = $(R.id.ll_add);
        mRvAdded = $(R.id.recyclerView);
        lTime = $(R.id.llTime);
        mTvProgress = $(R.id.tvAddProgress);
        mTvDuration = $(R.id.tv_total_duration);
        mFastStart = $(R.id.btn_fast_start);
        mFastEnd = $(R.id.btn_fast_end);

        mThScroll = $(R.id.priview_subtitle_line);
        mThumbNailLine = $(R.id.subline_view);
        mPlayState = $(R.id.ivPlayerState);

        mBtnEdit = $(R.id.btn_edit_item);
        mBtnAdd = $(R.id.btn_add_item);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its intrinsic minimum size.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.vepub_ic_effect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnAdd.setCompoundDrawables(null, drawable, null, null);

        mBtnDelete = $(R.id.btn_del_item);
        mBtnCory = $(R.id.btn_copy_item);
        // The copy button stays disabled and gets no click listener.
        mBtnCory.setEnabled(false);

        mRvSort = $(R.id.rv_sort);
        mRvData = $(R.id.rv_data);
        mThScroll.addScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(mViewTouchListener);
        mThumbNailLine.setScrollView(mThScroll);
        mThumbNailLine.setCantouch(true);
        mThumbNailLine.setMoveItem(true);
        mThumbNailLine.setEnableRepeat(true);
        mThumbNailLine.setNeedOverall(true);
        // Receives drags of effect rects on the thumbnail line; the fields below carry state from
        // updateThumb to onTouchUp.
        mThumbNailLine.setSubtitleThumbNailListener(new IThumbLineListener() {
            boolean overall;
            int tempId, end, start, oldstart;
            boolean bUpdate = false;

            // Called repeatedly during a drag. A pressed thumb of 1 or 2 means an edge handle;
            // anything else means the whole rect is moving, which sets overall and shows an arrow,
            // e.g. start moving from 3500 to 4000 ms shows the right arrow.
            @Override
            public void updateThumb(int id, int start, int end) {
                lTime.setVisibility(View.GONE);
                oldstart = this.start;
                this.start = start;
                this.end = end;
                overall = false;
                tempId = id;
                if (mEditorHandler != null) {
                    // Blocks onScrollThumbHLightByHand from changing the selection while a rect is
                    // being dragged.
                    isScrollIngItem = true;
                    if (mThumbNailLine.getPressedThumb() != 2
                            && mThumbNailLine.getPressedThumb() != 1) {
                        overall = true;
                    }
                    int progress = mThScroll.getProgress();
                    mEditorHandler.seekTo(progress);
                    setProgressText(progress);
                }
                if (overall) {
                    if (start > oldstart) {
                        $(R.id.arrow_left).setVisibility(View.GONE);
                        $(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (start < oldstart) {
                        $(R.id.arrow_left).setVisibility(View.VISIBLE);
                        $(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }

            }

            // Writes the final ms bounds (as seconds) into the FilterEffectItem found by tempId,
            // rebuilds the core list and pushes it. The item stays selected only when the player
            // position lies inside its new range.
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
                int index = mEffectFragmentModel.getIndex(mArrFilterEffectItem, tempId);
                int progress = mEditorHandler.getCurrentPosition();
                if (index >= 0 && mArrFilterEffectItem.size() > index) {
                    FilterEffectItem effectItem = mArrFilterEffectItem.get(index);
                    if (effectItem != null) {
                        effectItem.setStartTime(Utils.ms2s(start));
                        effectItem.setEndTime(Utils.ms2s(end));
                        mArrFilterEffectItem.set(index, effectItem);
                        reloadEffect();
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        float currentTime = MiscUtils.ms2s(progress);
                        // E.g. an item moved to 5.0–8.0 s while the player is at 2.0 s gives index
                        // -1, so the list shows nothing checked and onNoneEditUI runs.
                        if (effectItem.getStartTime() > currentTime || currentTime > effectItem.getEndTime()) {
                            index = -1;
                        }
                    }

                }
                notifyAddAdapter(index);
                // Clears the dragged id so a later touch-up without updateThumb matches nothing.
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

            @Override
            public void onCheckItem(boolean teach, int id) {

            }
        });

        mPlayState.setOnClickListener(v -> playOrPause());
        // Backs up the host list, remembers the selected index so sure can replace that item, and
        // opens the add panel at the current position. The category and filter of the top effect
        // at that position are preselected, the filter after 500 ms through SELECT_DATA, replacing
        // any pending one.
        mBtnEdit.setOnClickListener(v -> {
            onBackupList();
            mTempPosition = mPosition;
            isEditItem = true;
            lastPreId = -1;
            pauseVideo();
            mProgress = mEditorHandler.getCurrentPosition();
            setUI(2);
            // 点击编辑按钮：获取当前进度所在的效果，选中其分类，并按 ID 选中对应特效
            EffectInfo topItem = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), mProgress, -1);
            if (topItem != null) {
                mSortAdapter.setSelect(((EffectsTag) topItem.getTag()).getEffectType());
                selectData = topItem.getFilterId();
                mHandler.removeMessages(SELECT_DATA);
                mHandler.sendEmptyMessageDelayed(SELECT_DATA, 500);
            }
        });
        // In default mode the button shows add_effect and opens the panel; when its text is the
        // confirm string it saves instead (onBtnAddClick).
        mBtnAdd.setOnClickListener(v -> {
            onBackupList();
            // 新增
            onBtnAddClick();
        });
        mBtnDelete.setOnClickListener(v -> onDelete());
        if (bGoneMenu) {
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
        }
        $(R.id.btnLeft).setOnClickListener(v -> getActivity().onBackPressed());
        // After a preview the user must confirm discarding through onShowAlert; otherwise the
        // panel simply closes and the title bar returns.
        $(R.id.ivEffectCancel).setOnClickListener(v -> {
            pauseVideo();
            if (isInstallEffects) {
                onShowAlert();
            } else {
                mLlAdd.setVisibility(View.GONE);
                mLlMenu.setVisibility(View.VISIBLE);
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(true);
                }
            }
        });
        // Confirms the chosen item. A checked item with no mSelectedInfo means it is still
        // downloading. The position checks match isCanAdd with toasts.
        $(R.id.ivEffectSure).setOnClickListener(v -> {
            if (mDataAdapter.getChecked() >= 0 && mSelectedInfo == null) {
                onToast(getString(R.string.dialog_download_ing));
                return;
            }
            if (mSelectedInfo == null) {
                onToast(getString(R.string.toast_effects));
                return;
            }
            if (mSelectedInfo != null) {
                pauseVideo();
                mEditorHandler.seekTo(mProgress);
                int start = mProgress;
                int headertime = TempVideoParams.getInstance().getThemeHeader();
                if (start < headertime) {
                    onToast(R.string.addeffects_video_head_failed);
                    return;
                }
                int lasttime = TempVideoParams.getInstance().getThemeLast();
                int end = mEditorHandler.getDuration() - 10 - lasttime - headertime;
                if (start > end) {
                    onToast(R.string
                            .addeffects_video_end_failed);
                    return;
                }
                // E.g. duration 10000 ms and no theme header or tail: end = 9990, subDurationTime
                // = min(499, 500) = 499, so any start after 9491 ms is rejected.
                int subDurationTime = Math.min((end) / 20, 500);
                if (start > end + headertime - subDurationTime) {
                    onToast(R.string.addeffects_video_between_failed);
                    return;
                }
                if (mHandler != null) {
                    // Drops every pending message, including a MSG_PAUSE from preview, so a late
                    // pause does not hit the confirmed state.
                    mHandler.removeCallbacksAndMessages(null);
                }

                if (EFFECT_TIME.equals(mSelectedInfo.getType())) {
                    addEffectTime(mSelectedInfo);
                } else {
                    // A registered id of 0 means the effect file is not available to the core yet,
                    // so nothing is added.
                    if (EffectManager.getInstance().getRegistered(mSelectedInfo.getFile()) != 0) {
                        FilterEffectItem filterEffectItem = null;
                        EffectInfo effectInfo = null;
                        // Editing replaces the old effect: the FilterEffectItem with the same nId
                        // is removed, its rect is deleted and the list rebuilt; addEffect then
                        // reuses the old start time from effectInfo.
                        if (isEditItem) {
                            effectInfo = mAddAdapter.getItem(mTempPosition);
                            if (effectInfo != null) {
                                int nId = ((EffectsTag) effectInfo.getTag()).getNId();
                                for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                                    if (nId == mArrFilterEffectItem.get(i).getNId()) {
                                        filterEffectItem = mArrFilterEffectItem.remove(i);
                                        effectInfoEnd = -1;
                                        reloadEffect();
                                        if (filterEffectItem != null)
                                            mThumbNailLine.removeById(filterEffectItem.getNId());
                                        break;
                                    }
                                }
                            }
                            if (filterEffectItem != null) {
                                reset();
                            }
                            effectInfoEnd = -1;
                        }
                        addEffect(mSelectedInfo, effectInfo);
                        mTempPosition = -1;
                        isEditItem = false;
                        mSelectedInfo = null;
                        // One second later DELAY_REFRESH reloads the scene list into the thumbnail
                        // line and redraws it.
                        mHandler.removeMessages(DELAY_REFRESH);
                        mHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 1000);
                    } else {
                        onToast(getString(R.string.dialog_download_ing));
                    }
                }
            }
            // Returns the player to the position captured when the panel opened, also after a time
            // effect was added.
            mEditorHandler.seekTo(mProgress);

            isEditItem = false;
            isInstallEffects = false;
        });
        // Confirm for the whole screen: a pending selected item is saved, otherwise the current
        // list is handed to the host, and the player re-seeks to its own position.
        $(R.id.btnRight).setOnClickListener(v -> {
            if (mCurrentInfo != null) {
                save();
            } else {
                mEffectHandler.onEffectSure(mArrEffectInfo);
                mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
            }
        });
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));

        mFastStart.setOnClickListener(v -> {
            if (mEditorHandler.isPlaying()) {
                mEditorHandler.pause();
                mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
            }
            // Jumps to 50 ms rather than 0; the time text shows 50 ms to match.
            onScrollTo(getScrollX(50));
            setProgressText(0 + 50, false);
        });
        mFastEnd.setOnClickListener(v -> {
            if (mEditorHandler.isPlaying()) {
                mEditorHandler.pause();
                mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
            }
            // Scrolls to the very end but shows duration minus 50 ms as the time.
            onScrollTo(getScrollX(mDuration));
            setProgressText(mDuration - 50, false);
        });
    }

    /**
     * ArrayList.addAll copies references, so the backup holds the same EffectInfo objects as the
     * host list.
     */
    private void onBackupList() {
        ArrayList<EffectInfo> effectInfos = mEffectHandler.getEffectInfos();
        mBackupList.clear();
        mBackupList.addAll(effectInfos);
    }

    /**
     * Everything here needs mEditorHandler. The order matters: duration first, then the timeline,
     * then initEffect (core list and time effect) before initFilterEffect, which reads both
     * mArrEffectInfo and mDuration.
     */
    private void init() {


        if (mEditorHandler != null) {

            mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);
            mDuration = mEditorHandler.getDuration();
            initThumbTimeLine();

            initEffect();

            initFilterEffect();
            // 第一次 加载 取消动画
            mThumbNailLine.setEnableAnim(false);

            mEnableTimeFilter = mEffectHandler != null && mEffectHandler.getReverseMediaObjcet() != null;
            // With the flag ending false, onSort appends no time-effect category and the
            // last-category branch of the sort click is skipped.
            mEnableTimeFilter = false;
            mModel = new SortModel(new SortModel.SortAndDataCallBack() {

                @Override
                public void onSort(ArrayList<ISortApi> list) {
                    mSortList.clear();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ISortApi sortItem = list.get(i);
                            if (!EffectsDataAdapter.isFreeze(sortItem.getName())) {
                                mSortList.add(sortItem);
                            }
                        }
                    }
                    if (mEnableTimeFilter) {
                        ISortApi sortItem = getEffectTimeSort();
                        mSortList.add(sortItem);
                    }

                    mSortAdapter.addAll(mSortList, 0);
                    if (mSortList.size() > 0) {
                        ISortApi sortItem = mSortList.get(0);
                        mModel.getEffectsData(sortItem.getId(), sortItem.getName());
                        int n = mSortList.size();
                        for (int i = 1; i < n; i++) {
                            sortItem = mSortList.get(i);
                            mModel.preLoad(sortItem.getId(), "specialeffects");
                        }
                    }
                }

                @Override
                public void onData(List list, String path) {
                    SysAlertDialog.cancelLoadingDialog();
                    mDataAdapter.setCurrentSortIndex(mSortAdapter.getChecked());
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DATA);
                        mHandler.obtainMessage(MSG_DATA, list).sendToTarget();
                    }

                }

                @Override
                public void onSuccess(List list) {

                }

                @Override
                public void onFailed() {
                    SysAlertDialog.cancelLoadingDialog();
                }
            }, mTypeUrl, mDataUrl, "specialeffects");
            mSortAdapter = new SortAdapter();
            mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRvSort.setAdapter(mSortAdapter);
            // Records the chosen category on the data adapter, then either builds the two local
            // time items or requests the category's data by id and name.
            mSortAdapter.setOnItemClickListener((postion, obj) -> {
                // 赋值当前选择的 分组 信息
                if (mDataAdapter != null) {
                    mDataAdapter.setCurrentSortIndex(postion);
                }

                if (mEnableTimeFilter && postion == mSortAdapter.getItemCount() - 1) {
                    mEffectInfos = new ArrayList<>();

                    EffectFilterInfo timeSlowItem = new EffectFilterInfo(getString(R.string.effect_time_slow),
                            null, String.valueOf(R.drawable.vepub_effect_time_slow), 0, EFFECT_TIME);
                    EffectFilterInfo timeRepeatItem = new EffectFilterInfo(getString(R.string.effect_time_repeat),
                            null, String.valueOf(R.drawable.vepub_effect_time_repeat), 0, EFFECT_TIME);
                    mEffectInfos.add(timeSlowItem);
                    mEffectInfos.add(timeRepeatItem);
                    mDataAdapter.setEnableRepeatClick(false);
                    mHandler.removeMessages(MSG_UPDATA);
                    mHandler.sendEmptyMessage(MSG_UPDATA);
                    return;
                }
                String s = mSortAdapter.get(postion).getName().trim();
                // In English the two category names are replaced with their Chinese names before
                // the request.
                if (ChangeLanguageHelper.isEn(getContext())) {
                    if ("Freeze-Frame".equals(s)) {
                        s = "定格";
                    } else if ("Transition".equals(s)) {
                        s = "转场";
                    }
                }
                mModel.getEffectsData((String) obj, s);
            });

            mDataAdapter = new EffectsDataAdapter(getContext());
            mRvData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            ((SimpleItemAnimator) mRvData.getItemAnimator()).setSupportsChangeAnimations(false);
            mRvData.setAdapter(mDataAdapter);
            // Pulling or pushing past the ends of the data list moves to the previous or next
            // category.
            mRvData.setListener(new ParallaxRecyclerView.OnLoadListener() {
                @Override
                public void firstItem(int postion) {

                }


                @Override
                public void onPull() {
                    mSortAdapter.loadUp();
                }

                @Override
                public void onPush() {
                    mSortAdapter.loadDown();
                }
            });
            mDataAdapter.setEnableRepeatClick(true);
            mDataAdapter.setCallback(new EffectsDataAdapter.ICallBack() {
                @Override
                public VirtualVideoView getPlayer() {
                    return mEffectHandler.getPlayer();
                }

                // Taps count only while the add panel is open. Tapping the selected item again
                // deselects it, clears the previewed effect from the player and resumes playback;
                // any other item becomes mSelectedInfo and is previewed.
                @Override
                public void onItemClick(EffectFilterInfo info) {
                    if (mLlAdd != null && mLlAdd.getVisibility() == View.VISIBLE) {
                        if (mSelectedInfo != null && TextUtils.equals(info.getUrl(), mSelectedInfo.getUrl())) {
                            mSelectedInfo = null;
                            mDataAdapter.clearChecked();
                            mEffectHandler.updateEffects(new ArrayList<>());
                            mEditorHandler.start();
                            return;
                        } else {
                            isInstallEffects = true;
                            mSelectedInfo = info;
                            preview(info);
                        }
                    } else {
                        Log.e(TAG, "onItemClick: give up add effect.. ");
                    }
                }
            });
            // Without both URLs no category request is made and a URL error is shown instead.
            if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl)) {
                SysAlertDialog.cancelLoadingDialog();
                onToast(R.string.net_url_error);
            } else {
                mModel.getApiSort();
            }

            mAddAdapter = new EffectsAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            mRvAdded.setLayoutManager(manager);
            mRvAdded.setAdapter(mAddAdapter);

            // When the user scrolls the added list, ScrollHandler reports a progress which seeks
            // the player and timeline; the reports are ignored while enableRVScroll is false, i.e.
            // during playback and touch.
            mScrollHandler = new ScrollHandler(mRvAdded, manager, mAddAdapter, progress -> {
                if (enableRVScroll) {
                    if (mEditorHandler != null) {
                        mEditorHandler.seekTo(progress);
                    }
                    onScrollToUI(progress, true);
                }
            });
            mScrollHandler.register();

            // Selects the tapped effect in mode 1 and moves the player inside its range with a 10
            // ms margin: for an item at 2.0–5.0 s with the player at 1000 ms, it seeks to 2010.
            // mCurrentInfo is rebuilt from the item so save and playback can drop the edit state.
            mAddAdapter.setOnItemClickListener((OnItemClickListener<EffectInfo>) (postion, item) -> {
                mPosition = postion;
                mIsAdd = false;
                setUI(1);
                pauseVideo();
                lastPreId = item.hashCode();
                int time = mEditorHandler.getCurrentPosition();
                if (Utils.s2ms(item.getStartTime()) > time) {
                    int ms = Utils.s2ms(item.getStartTime()) + 10;
                    mEditorHandler.seekTo(ms);
                    onScrollToUI(ms);
                } else if (Utils.s2ms(item.getEndTime()) < time) {
                    int ms = Utils.s2ms(item.getEndTime()) - 10;
                    mEditorHandler.seekTo(ms);
                    onScrollToUI(ms);
                }
                EffectsTag tag = (EffectsTag) item.getTag();
                int id = tag.getNId();
                mCurrentInfo = new FilterEffectItem(item.getFilterId(), tag.getUrl(), item.getStartTime(),
                        item.getEndTime(), 0, id);
                setThumbState(item, tag);

                if ("转场".equals(tag.getEffectType())) {
                    mThumbNailLine.setNeedOverall(true);
                }
                // Marks the item as current on the thumbnail line and puts its rect into edit.
                mThumbNailLine.showCurrent(id);
                mThumbNailLine.editSub(tag.getNId());
                setThumbState(item, tag);

            });
        } else {
            mEffectHandler.onEffectBackToMain();
        }

    }

    /**
     * True between updateThumb and onTouchUp of a rect drag.
     */
    private boolean isScrollIngItem = false;

    /**
     * Synthetic category with a fixed id, named EFFECT_TIME so clicks on it can be told apart from
     * network categories.
     */
    private ISortApi getEffectTimeSort() {
        ISortApi sortItem = new ISortApi();
        sortItem.setId("555");
        sortItem.setName(EFFECT_TIME);
        return sortItem;

    }

    /**
     * The first call records the player position; later calls rewind to it so each preview starts
     * at the same place. Only the previewed effect is sent to the core, so effects already added
     * are not shown during preview.
     */
    private void preview(EffectFilterInfo info) {

        if (mProgress == 0) {
            mProgress = mEditorHandler.getCurrentPosition();
        } else {
            mEditorHandler.seekTo(mProgress);
        }
        int filterId = EffectManager.getInstance().getRegistered(info.getFile());

        if (EFFECT_TIME.equals(info.getType())) {
            previewEffectTime(info, mProgress, true);
            mHandler.removeMessages(MSG_PAUSE);
            mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(mTimeEffectItem.getDuration()));
        } else if (filterId != 0) {
            float start = Utils.ms2s(mProgress);
            float duration = Utils.ms2s(mEditorHandler.getDuration());
            if (start >= duration) {
                start = 0;
            }
            // A freeze effect with no duration gets 3 s, which also persists on the info for
            // addEffect.
            if ("定格".equals(info.getType()) && info.getDuration() == 0) {
                info.setDuration(3);
            }
            float end = start + info.getDuration();
            // Items with no duration still preview over 3 s but are paused after 1 s.
            if (info.getDuration() <= 0) {
                end += 3;
            }
            // E.g. mProgress 4000 ms, item duration 2 s, video 5 s: the range is 4.0–5.0 s and
            // playback pauses after 3 s (duration plus one).
            if (end > duration) {
                end = duration;
            }
            ArrayList<EffectInfo> list = new ArrayList<>();
            enableRVScroll = false;
            if (info.getDuration() > 0) {
                EffectInfo effectInfo = new EffectInfo(filterId);

                effectInfo.setTimelineRange(start, end);
                list.add(effectInfo);
                mEffectHandler.updateEffects(list);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                if ("定格".equals(info.getType())) {
                    mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(info.getDuration()));
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(info.getDuration() + 1));
                }
            } else {
                EffectInfo effectInfo = new EffectInfo(filterId);

                effectInfo.setTimelineRange(start, end);
                list.add(effectInfo);
                mEffectHandler.updateEffects(list);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_PAUSE, 1000);
            }
        }
    }

    /**
     * Applies the time effect at mProgress without auto-play, then refreshes rects, the added list
     * and the default mode.
     */
    private void addEffectTime(EffectFilterInfo info) {
        previewEffectTime(info, mProgress, false);
        prepareData();
        notifyAddAdapter();
        setUI(0);
    }

    /**
     * Maps the localized name to SLOW or REPEAT (NONE if neither) and sets a 3 s window from the
     * given position, cut at the video end; the host reloads from that start in ms.
     */
    private void previewEffectTime(EffectFilterInfo info, int progressTime, boolean isAutoPlay) {
        EffectType type = EffectType.NONE;
        if (info.getName().equals(getString(R.string.effect_time_slow))) {
            type = EffectType.SLOW;
        } else if (info.getName().equals(getString(R.string.effect_time_repeat))) {
            type = EffectType.REPEAT;
        }
        mTimeEffectItem.setType(type);
        mTimeEffectItem.setStartTime(Utils.ms2s(progressTime));
        float duration = Utils.ms2s(mEditorHandler.getDuration());
        mTimeEffectItem.setEndTime(Math.min(mTimeEffectItem.getStartTime() + 3, duration));

        reloadEffect();

        mEffectHandler.updateEffectsReload(mArrEffectInfo, Utils.s2ms(mTimeEffectItem.getStartTime()));
        if (isAutoPlay) {
            playVideo();
        }
    }

    /**
     * When above 0, the next user scroll end seeks here instead of the scroll position and then
     * clears it.
     */
    private int addItemBeginTime = 0;

    /**
     * Start comes from the edited item, or else the player position, wrapping to 0 at or past the
     * end. The new item goes into three places with one fresh id: the model list, a thumbnail rect
     * and the core list. E.g. position 8.5 s, duration 3 s, video 10 s gives 8.5–10.0 s.
     */
    private void addEffect(EffectFilterInfo info, EffectInfo item) {
        float start = 0;
        if (isEditItem && item != null) {
            start = item.getStartTime();
        } else {
            start = Utils.ms2s(mEditorHandler.getCurrentPosition());
        }

        float duration = Utils.ms2s(mEditorHandler.getDuration());
        if (start >= duration) {
            start = 0;
        }
        if (info.getDuration() == 0) {
            // A zero duration is stored back on the info as 3 s, so later adds of the same item
            // use it too.
            info.setDuration(3);
        }
        float end = start + info.getDuration();
        if (end > duration) {
            end = duration;
        }
        int id = Utils.getEffectId();
        FilterEffectItem effectInfo = new FilterEffectItem(info.getCoreFilterId(), info.getUrl(), start, end,
                info.getColor(), id);
        effectInfo.setName(info.getName());
        effectInfo.setEffectType(info.getType());
        mArrFilterEffectItem.add(effectInfo);

        mThumbNailLine.addRect(Utils.s2ms(start), Utils.s2ms(end), "", id);

        EffectInfo effectItem = new EffectInfo(info.getCoreFilterId());
        effectItem.setTimelineRange(start, end);

        effectItem.setTag(new EffectsTag(info.getFile(), info.getName(), info.getType(), id));
        // While a time effect is set, the new entry is inserted before the current last entry so
        // that entry stays last.
        if (mTimeEffectItem.getType() != EffectType.NONE) {
            mArrEffectInfo.add(Math.max(0, mArrEffectInfo.size() - 1), effectItem);
        } else {
            mArrEffectInfo.add(effectItem);
        }
        // 把效果传入核心
        mEffectHandler.updateEffects(mArrEffectInfo);

        notifyAddAdapter();
        setUI(0);
        int progress = mVideoHandleListener.getCurrentPosition();
        onScrollThumbHLightByHand(progress, -1);
        onScrollToUI(progress);

    }

    /**
     * For a following-the-playhead effect, fixes the end of the last added item at the current
     * position, or at the full duration after playback completed or when the start lies past that
     * end. It then drops the current item, returns to mode 0 and re-highlights.
     */
    private void save() {
        if (mCurrentInfo == null) return;
        if (mIsAdd) {
            pauseVideo();

            float endTime;
            if (mLastIsComplete) {
                endTime = Utils.ms2s(mEditorHandler.getDuration());
            } else {
                endTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
            }

            int index = mArrFilterEffectItem.size() - 1;
            if (index >= 0) {
                if (mCurrentInfo.getStartTime() > endTime) {
                    endTime = Utils.ms2s(mEditorHandler.getDuration());
                }
                // Uses the same index in mArrEffectInfo and mArrFilterEffectItem, so both lists
                // must stay in the same order.
                mArrEffectInfo.get(index).setTimelineRange(mCurrentInfo.getStartTime(), endTime);
                mEffectHandler.updateEffects(mArrEffectInfo);
            }

            if (index >= 0) {
                FilterEffectItem effectInfo = mArrFilterEffectItem.get(index);
                effectInfo.setStartTime(mCurrentInfo.getStartTime());
                effectInfo.setEndTime(endTime);
                mThumbNailLine.update(effectInfo.getNId(), MiscUtils.s2ms(effectInfo.getStartTime()),
                        MiscUtils.s2ms(effectInfo.getEndTime()));
            }
            mThumbNailLine.setShowCurrentFalse();
            lastPreId = -1;
        }
        mCurrentInfo = null;
        setUI(0);
        onNotify();
    }

    private TimeEffectItem mTimeEffectItem;

    /**
     * Takes the host's list, snapshots it into mTempArrEffect for change checks, and rebuilds the
     * time effect from it; if several REPEAT, REVERSE or SLOW entries exist, the last one wins.
     */
    private void initEffect() {
        mArrFilterEffectItem.clear();
        mArrEffectInfo = mEffectHandler.getEffectInfos();

        mTempArrEffect.clear();
        mTempArrEffect.addAll(mArrEffectInfo);

        // 预初始化
        mTimeEffectItem = new TimeEffectItem(getContext());
        for (EffectInfo info : mArrEffectInfo) {
            float start = info.getStartTime();
            float end = info.getEndTime();
            EffectType type = info.getEffectType();
            if (type == EffectType.REPEAT || type == EffectType.REVERSE || type == EffectType.SLOW) {
                mTimeEffectItem.setType(type);
                mTimeEffectItem.setStartTime(start);
                mTimeEffectItem.setEndTime(end);
            }
        }
    }

    /**
     * Turns each core entry with a real filter id and an EffectsTag into a FilterEffectItem;
     * entries without an EffectsTag or with id -1 are skipped. Colour comes from the registry, red
     * if unregistered. A range of 0–0 means the whole video, e.g. mDuration 12000 gives 0–12.0 s.
     */
    private void initFilterEffect() {
        for (EffectInfo info : mArrEffectInfo) {
            float start = info.getStartTime();
            float end = info.getEndTime();
            if (info.getFilterId() != -1) {
                EffectFilterInfo effectInfo = EffectManager.getInstance().getRegisterFilterInfo(info.getFilterId());
                int color;
                if (effectInfo != null) {
                    color = effectInfo.getColor();
                } else {
                    color = Color.RED;
                }

                Object obj = info.getTag();
                if (obj instanceof EffectsTag) {
                    EffectsTag tag = (EffectsTag) obj;
                    FilterEffectItem effectItem = null;
                    if (start == end && start == 0) {
                        effectItem = new FilterEffectItem(info.getFilterId(), tag.getUrl(), start, Utils.ms2s(mDuration),
                                color, tag.getNId());
                    } else {
                        effectItem = new FilterEffectItem(info.getFilterId(), tag.getUrl(), start, end,
                                color, tag.getNId());
                    }
                    effectItem.setName(tag.getName());
                    effectItem.setEffectType(tag.getEffectType());
                    effectItem.setType(info.getEffectType());
                    mArrFilterEffectItem.add(effectItem);
                }
            }
        }
    }

    private void notifyAddAdapter() {
        notifyAddAdapter(-1);
    }

    /**
     * checked is an index into the added list; -1 leaves nothing checked.
     */
    private void notifyAddAdapter(int checked) {
        mAddAdapter.addAll(mArrEffectInfo, checked);
    }


    /**
     * Builds the thumbnail rects in ms from every tagged entry and removes untagged ones from
     * mArrEffectInfo in place; i-- re-checks the index the next entry shifted into.
     */
    private void prepareData() {
        ArrayList<SubInfo> list = new ArrayList<SubInfo>();
        int i = 0;
        for (; i < mArrEffectInfo.size(); i++) {
            EffectInfo info = mArrEffectInfo.get(i);
            if (info.getTag() instanceof EffectsTag) {
                EffectsTag tag = (EffectsTag) info.getTag();
                list.add(new SubInfo(Utils.s2ms(info.getStartTime()), Utils.s2ms(info.getEndTime()), tag.getNId()));
            } else {
                mArrEffectInfo.remove(info);
                i--;
            }
        }
        if (mThumbNailLine != null) {
            mThumbNailLine.prepareData(list);
        }
    }

    /**
     * Branches on the button's current text: the confirm string saves, add_effect opens the add
     * panel at the current position with nothing checked.
     */
    private void onBtnAddClick() {
        String btntext = mBtnAdd.getText().toString();
        if (btntext.equals(getString(R.string.right))) {
            save();
        } else if (btntext.equals(getString(R.string.add_effect))) {
            lastPreId = -1;
            pauseVideo();
            mProgress = mEditorHandler.getCurrentPosition();
            setUI(2);
            mDataAdapter.clearChecked();
        }
    }

    /**
     * An active time effect is removed first, whatever is selected. Otherwise the selected index
     * (mPosition, or the adapter's checked one) is matched to a FilterEffectItem by nId, which is
     * removed from the model, core list and thumbnail line.
     */
    private void onDelete() {
        if (mTimeEffectItem.getType() != EffectType.NONE) {
            mTimeEffectItem.setType(EffectType.NONE);
            reloadEffect();
            mEffectHandler.updateEffectsReload(mArrEffectInfo, mEditorHandler.getCurrentPosition());
            reset();
        } else {

            int id = mPosition >= 0 && mPosition < mArrFilterEffectItem.size() ?
                    mPosition :
                    mAddAdapter.getChecked();
            if (id >= 0 && id < mArrFilterEffectItem.size()) {
                EffectInfo selInfo = mAddAdapter.getItem(id);
                int nId = ((EffectsTag) selInfo.getTag()).getNId();

                for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                    if (nId == mArrFilterEffectItem.get(i).getNId()) {
                        FilterEffectItem effectInfo = mArrFilterEffectItem.remove(i);
                        effectInfoEnd = -1;
                        reloadEffect();
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        if (effectInfo != null) {
                            mThumbNailLine.removeById(effectInfo.getNId());
                            mCurrentInfo = null;
                            reset();
                        }
                        return;
                    }
                }
                // When no model item has that nId, MSG_FRESH runs after 100 ms to refresh
                // selection and layout.
                effectInfoEnd = -1;
                mHandler.removeMessages(MSG_FRESH);
                mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);

            }
        }
    }

    /**
     * Selects whichever added effect lies on top at the scroll position, or none, and highlights
     * it.
     */
    private void onNotify() {
        int progress = mThScroll.getProgress();

        EffectInfo effect = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), progress, -1);
        int mChecked = effect != null ? ((EffectsTag) effect.getTag()).getIndex() : -1;
        notifyAddAdapter(mChecked);
        onScrollThumbHLightByHand(progress, mChecked);
    }

    private void reloadEffect() {
        // Replaces the list reference, so any earlier reference to mArrEffectInfo no longer sees
        // later changes.
        mArrEffectInfo = mEffectFragmentModel.reloadEffect(mArrFilterEffectItem, mTimeEffectItem);
    }

    // 0  默认状态
    // 1 编辑状态
    // 2 新增状态
    private void setUI(int mode) {
        // 默认状态
        if (mode == 0) {
            if (mBarCallBack != null) mBarCallBack.onTitleBar(true);
            mBtnEdit.setEnabled(false);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.add_effect));
        } else if (mode == 1) {
            // 编辑状态
            if (mBarCallBack != null) mBarCallBack.onTitleBar(false);
            mBtnEdit.setEnabled(true);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(true);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
        } else if (mode == 2) {
            if (mBarCallBack != null) mBarCallBack.onTitleBar(false);
            // Mode 2 stops here with a toast when the position is not allowed, so the title bar is
            // hidden but the panel does not open.
            if (!isCanAdd(mProgress, true)) return;
            mBtnEdit.setEnabled(true);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mLlMenu.setVisibility(View.GONE);
            mLlAdd.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            if (mBarCallBack != null) mBarCallBack.onTitleBar(false);
            mBtnEdit.setEnabled(true);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the button shows add_effect and the position fails the checks; the highlight
     * pass disables the add button in exactly that case.
     */
    private boolean isCanAdd(int time) {
        return getString(R.string.add_effect).equals(mBtnAdd.getText().toString().trim())
                && !isCanAdd(time, false);
    }

    /**
     * Negative positions count as 0. The effect must start after the theme header, before the
     * usable end, and at least subDurationTime before the end of header plus usable span. E.g. no
     * header or tail and duration 10000: end 9990, subDurationTime 499, so 9500 passes the second
     * check but fails the third.
     */
    private boolean isCanAdd(int progress, boolean showToast) {
        progress = Math.max(0, progress);
        int headertime = TempVideoParams.getInstance().getThemeHeader();
        if (progress < headertime) {
            if (showToast) onToast(R.string.addeffects_video_head_failed);
            return false;
        }
        int lasttime = TempVideoParams.getInstance().getThemeLast();
        int end = mEditorHandler.getDuration() - 10 - lasttime - headertime;
        if (progress > end) {
            if (showToast) onToast(R.string
                    .addeffects_video_end_failed);
            return false;
        }
        int subDurationTime = Math.min((end) / 20, 500);
        if (progress > end + headertime - subDurationTime) {
            if (showToast) onToast(R.string.addeffects_video_between_failed);
            return false;
        }
        return true;
    }

    /**
     * For each fetched item with a local record at least as new as the server's, the local path is
     * used. An already registered file reuses its id, colour and duration; otherwise the item is
     * registered now. MSG_UPDATA then shows the list.
     */
    private void initData() {
        List<EffectFilterInfo> listDb = EffectData.getInstance().queryAll();
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectFilterInfo info = mEffectInfos.get(i);
            EffectFilterInfo db = getDBItem(listDb, info.getFile());
            if (db != null && info.getUpdatetime() <= db.getUpdatetime()) {
                info.setLocalPath(db.getLocalPath());
                int filterId = EffectManager.getInstance().getRegistered(info.getFile());
                if (filterId != 0) {
                    info.setCoreFilterId(filterId);
                    EffectFilterInfo effectInfo = EffectManager.getInstance().getRegisterFilterInfo(filterId);
                    if (effectInfo != null) {
                        info.setColor(effectInfo.getColor());
                        info.setDuration(effectInfo.getDuration());
                    }
                } else if (EffectManager.getInstance().init(getContext(), info)) {
                    EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
                }
            }
        }
        mHandler.removeMessages(MSG_UPDATA);
        mHandler.sendEmptyMessage(MSG_UPDATA);
    }

    /**
     * Linear search by file; returns the first match, or null for a null list or no match.
     */
    private EffectFilterInfo getDBItem(List<EffectFilterInfo> list, String urlPath) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                EffectFilterInfo item = list.get(i);
                if (item.getFile().equals(urlPath)) {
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
     * A selected, not-following item is saved first; list scrolling is disabled so ScrollHandler
     * does not seek while the player runs.
     */
    private void playVideo() {
        if (mCurrentInfo != null && !mIsAdd) {
            save();
        }
        enableRVScroll = false;
        mEditorHandler.start();
        mPlayState.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    /**
     * Re-enables list-driven seeking, which is only applied while paused.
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

    /**
     * Message codes handled by mHandler below.
     */
    private static final int MSG_DATA = 1565;
    private static final int MSG_UPDATA = 1566;
    private static final int MSG_PAUSE = 1567;
    private static final int MSG_FRESH = 1568;
    private static final int DELAY_REFRESH = 1569;
    private final int SELECT_DATA = 1560;
    /**
     * Filter id that SELECT_DATA checks in the data list.
     */
    private int selectData = -1;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_PAUSE:
                    pauseVideo();
                    break;
                case MSG_DATA:
                    if (mDataAdapter != null && message.obj instanceof List) {
                        // SortModel delivers the list; an empty one leaves the shown items
                        // unchanged.
                        mEffectInfos = (ArrayList<EffectFilterInfo>) message.obj;
                        if (mEffectInfos.size() > 0) {
                            initData();
                        }
                    }
                    break;
                case MSG_UPDATA:
                    mDataAdapter.addAll(mEffectInfos);
                    // The data list scrolls to the checked item only if it belongs to the category
                    // now shown, otherwise back to the start.
                    boolean isSame = mDataAdapter.getCheckedSortIndex() == mSortAdapter.getChecked();
                    if (isSame && mDataAdapter.getChecked() != -1) {
                        mRvData.scrollToPosition(mDataAdapter.getChecked());
                    } else {
                        mRvData.scrollToPosition(0);
                    }
                    mPosition = -1;
                    break;
                case DELAY_REFRESH:
                    mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
                    if (isSmallFunction) {
                        mThumbNailLine.smallFunctionLoadPicture();
                    }
                    mThumbNailLine.postInvalidate();
                    break;
                case MSG_FRESH:
                    // Every item starting after effectInfoEnd is moved 3 s earlier, with the core
                    // list rebuilt and pushed after each shift.
                    if (effectInfoEnd > -1) {
                        for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                            if (effectInfoEnd < mArrFilterEffectItem.get(i).getStartTime()) {
                                FilterEffectItem itemInfo = mArrFilterEffectItem.get(i);
                                float start = itemInfo.getStartTime() - 3;
                                float end = itemInfo.getEndTime() - 3;
                                itemInfo.setStartTime(start);
                                itemInfo.setEndTime(end);
                                reloadEffect();
                                mEffectHandler.updateEffects(mArrEffectInfo);
                            }
                        }
                    }
                    mCurrentInfo = null;
                    reset();
                    break;
                case SELECT_DATA:
                    mDataAdapter.setEffectChecked(selectData);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void initThumbTimeLine() {
        // Keeps the previous duration when the player reports 0.
        mDuration = mEditorHandler.getDuration() == 0 ? mDuration : mEditorHandler.getDuration();

        fixThumbNail(CoreUtils.getMetrics().widthPixels / 2, mThumbNailLine, mDuration, mThScroll);
        mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
        if (isSmallFunction) {
            mThumbNailLine.smallFunctionLoadPicture();
            mPlayState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Player callbacks: each position update moves the timeline, and during playback it drops a
     * selected, not-following item through save.
     */
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {
        @Override
        public void onEditorPrepred() {
            mLastIsComplete = false;
            if (mChangeDingge) {
                initThumbTimeLine();
                mChangeDingge = false;
            }

        }

        @Override
        public void onEditorGetPosition(int progress, int duration) {
            mLastIsComplete = false;
            onScrollToUI(progress);
            if (!mIsAdd && mCurrentInfo != null && mEditorHandler.isPlaying()) {

                save();
            }

        }

        @Override
        public void onEditorPreviewComplete() {
            mLastIsComplete = true;
            onScrollCompleted();
            String s = mBtnAdd.getText().toString();
            // When the button shows the complete string, playback end rewinds to 0 and saves the
            // item being drawn.
            if (s.equals(mContext.getString(R.string.complete))) {
                mEditorHandler.seekTo(0);
                onScrollToUI(0);
                save();
            }
        }
    };

    /**
     * List-driven seeking allowed; true while paused, false during playback and touch.
     */
    private boolean enableRVScroll = true;
    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {
        @Override
        public void onScrollProgress(View scrollView, int l, int t, boolean appScroll) {
            // Scrolls made by the app are ignored while playing or before thumbnails load, so
            // following playback never seeks the player.
            if (appScroll && (!mThumbNailLine.isLoadProgress() || mEditorHandler.isPlaying())) {
                return;
            }
            /*先读取进度*/
            int progress = getProgress();
            /*校正进度*/
            int time = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            mEditorHandler.seekTo(time);
            /*更新时间*/
            setProgressText(time);
            onScrollThumbHLight(time);
        }

        @Override
        public void onScrollEnd(View scrollView, int l, int t, boolean appScroll) {
            if (!appScroll) {
                int progress = getProgress();
                int time = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
                if (addItemBeginTime > 0) {
                    time = addItemBeginTime;
                    addItemBeginTime = 0;
                }
                mEditorHandler.seekTo(time);
                setProgressText(time);
                onScrollThumbHLight(time);
            }
            // From the first scroll end on, getProgress reads the scroll view instead of the
            // player.
            if (!enableScrollListener) enableScrollListener = true;
        }

        @Override
        public void onScrollBegin(View scrollView, int l, int t, boolean appScroll) {
            // A user scroll pauses playback and seeks to where it starts.
            if (appScroll && (!mThumbNailLine.isLoadProgress() || mEditorHandler.isPlaying())) {
                return;
            }
            int progress = getProgress();
            pauseVideo();
            setProgressText(progress);
            mEditorHandler.seekTo(progress);
            onScrollThumbHLight(progress);
        }

        private int getProgress() {
            return enableScrollListener ? mThScroll.getProgress() : mEditorHandler.getCurrentPosition();
        }

    };

    /**
     * Touch on the timeline pauses playback and saves an effect being drawn; list-driven seeking
     * stays off while the finger is down.
     */
    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            pauseVideo();
            if (mCurrentInfo != null && mIsAdd) {
                save();
            } else {
                int progress = mThScroll.getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress);
                onScrollThumbHLight(progress);
            }
            enableRVScroll = false;
        }

        @Override
        public void onActionMove() {
            int progress = mThScroll.getProgress();
            int time = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            mEditorHandler.seekTo(time);
            setProgressText(time);
            onScrollThumbHLight(time);
        }

        @Override
        public void onActionUp() {

            mThScroll.resetForce();
            int progress = mThScroll.getProgress();
            int time = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            setProgressText(time);
            onScrollThumbHLight(time);
            // Re-enabled after 100 ms so list scroll callbacks caused by the touch do not seek the
            // player.
            mThScroll.postDelayed(() -> enableRVScroll = true, 100);

        }
    };

    /**
     * Moves the timeline, updates the time and also refreshes the highlighted effect.
     */
    private void onScrollToUI(int progress) {
        onScrollToUI(progress, false);
        onScrollThumbHLight(progress);
    }

    /**
     * While drawing an effect its rect is stretched to progress; progress 0 is skipped. isScroll
     * true stops the list being scrolled back by setProgressText.
     */
    private void onScrollToUI(int progress, boolean isScroll) {
        if (mCurrentInfo != null && mIsAdd && progress != 0) {
            mThumbNailLine.update(mCurrentInfo.getFilterId(), Utils.s2ms(mCurrentInfo.getStartTime()), progress);
        }
        int tempX = getScrollX(progress);
        onScrollTo(tempX);
        setProgressText(progress, isScroll);
    }

    private void onScrollThumbHLight(int progress) {
        onScrollThumbHLightByHand(progress, -1);
    }

    /**
     * Index of the highlighted entry in the added list, found by hashCode, or -1.
     */
    private int getPosition() {
        int n = mAddAdapter.getEffectList().size();
        int mtemPosition = -1;
        for (int i = 0; i < n; i++) {
            if (mAddAdapter.getEffectList().get(i).hashCode() == lastPreId) {
                mtemPosition = i;
                break;
            }
        }
        return mtemPosition;
    }

    /**
     * Picks the top effect at progress (mChecked is passed through) and selects it only when it
     * differs from the last one, so steady scrolling does not redo the selection on each tick.
     * Edit and delete are enabled whenever an effect lies under the playhead.
     */
    private void onScrollThumbHLightByHand(int progress, int mChecked) {
        // 拖动效果条时不更新选中状态
        if (isScrollIngItem) {
            return;
        }
        mBtnAdd.setEnabled(!isCanAdd(progress));
        EffectInfo current = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), progress, mChecked);

        if (current != null) {
            if (current.hashCode() != lastPreId) {
                mAddAdapter.setChecked(current);
                EffectsTag mEffectsTag = (EffectsTag) current.getTag();
                mPosition = mEffectsTag.getIndex();
                mThumbNailLine.editSub(mEffectsTag.getNId());
                setThumbState(current, mEffectsTag);
            }

            lastPreId = current.hashCode();

            mBtnEdit.setEnabled(true);
            mBtnDelete.setEnabled(true);
        } else {
            lastPreId = -1;
            mPosition = -1;
            onNoneEditUI();
        }

    }

    /**
     * Time effects, freeze and transition effects can only be resized at their edges; others can
     * also be moved whole.
     */
    private void setThumbState(EffectInfo current, EffectsTag mEffectsTag) {

        if (current.getEffectType() == EffectType.SLOW || current.getEffectType() == EffectType.REPEAT || current.getEffectType() == EffectType.REVERSE || "定格".equals(mEffectsTag.getEffectType()) || "转场".equals(mEffectsTag.getEffectType())) {
            mThumbNailLine.setMoveItem(false);
            mThumbNailLine.setNeedOverall(true);
        } else {
            mThumbNailLine.setMoveItem(true);
            mThumbNailLine.setNeedOverall(true);
        }
    }

    /**
     * Clears the highlighted rect and list check and disables edit and delete.
     */
    private void onNoneEditUI() {
        mThumbNailLine.setShowCurrentFalse();
        mAddAdapter.setCheck(-1);
        mBtnDelete.setEnabled(false);
        mBtnEdit.setEnabled(false);
    }

    private void onScrollTo(int scrollX) {
        mThScroll.appScrollTo(scrollX, false);
    }

    /**
     * Linear map from ms to pixels, e.g. thumb width 3000 px, duration 60000 ms, progress 20000 ms
     * gives 1000 px; 0 when the line is gone.
     */
    private int getScrollX(long progress) {
        int scrollX = mThumbNailLine != null ?
                (int) (progress * (mThumbNailLine.getThumbWidth() / (float) mDuration)) :
                0;
        return scrollX;
    }

    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    /**
     * Last list position scrolled to, so the list only scrolls when the position changes.
     */
    private int nLastRVPosition;

    /**
     * Negative progress shows as 0. The added list is shown only when more than one effect covers
     * the position.
     */
    private void setProgressText(int progress, boolean isScroll) {

        progress = progress < 0 ? 0 : progress;
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
        mThumbNailLine.setDuration(progress);
        int position = mAddAdapter.setProgress(progress);
        if (position != nLastRVPosition) {
            if (!isScroll)
                scrollToPosition(position, mRvAdded);
            nLastRVPosition = position;
        }
        if (mAddAdapter.getProgresItem(progress) > 1) {
            mRvAdded.setVisibility(View.VISIBLE);
        } else {
            mRvAdded.setVisibility(View.GONE);
        }

    }

    /**
     * 播放结束
     */
    private void onScrollCompleted() {
        // Snaps the timeline to its far end and shows the full duration.
        onScrollTo((int) mThumbNailLine.getThumbWidth());
        setProgressText(mDuration);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
    }

    public boolean isMenuLayoutVisible() {
        return mLlMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public int onBackPressed() {

        // Return codes go to the host: with the panel open onBackActivity decides; with the menu
        // open a changed list is committed (-2) and an unchanged one returns -3.
        if (mLlAdd.getVisibility() == View.VISIBLE) {
            return onBackActivity();

        } else if (mLlMenu.getVisibility() == View.VISIBLE) {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
                if (mCurrentInfo != null) {
                    save();
                } else {
                    mEffectHandler.onEffectSure(mArrEffectInfo);
                    mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
                }
                return -2;
            } else {
                return -3;
            }
        }
        return super.onBackPressed();
    }


    /**
     * A selected item is saved first (1). A changed list prompts before discarding (-2); an
     * unchanged one with the panel open restores the init snapshot and returns to the main screen
     * (-2).
     */
    private int onBackActivity() {
        if (mCurrentInfo != null) {
            save();
            return 1;
        }
        if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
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
            mEffectHandler.onEffectBackToMain();
            setUI(0);
            onNotify();
            return -2;
        } else {
            return 1;
        }
    }

    /**
     * Equal only with the same size and equal entries in the same order.
     */
    private boolean isEqualsSp(ArrayList<EffectInfo> templist, ArrayList<EffectInfo> savelist) {
        if (templist.size() != savelist.size()) return false;
        for (int i = 0; i < templist.size(); i++) {
            if (!templist.get(i).equals(savelist.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancel leaves everything as is; confirm restores the list backed up when the panel opened,
     * pushes it to the host and closes the panel.
     */
    private void onShowAlert() {
        int resId = R.string.cancel_all_changed;
        SysAlertDialog.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips),
                mContext.getString(resId), mContext.getString(R.string.cancel),
                (dialog, which) -> {
                },
                mContext.getString(R.string.sure), (dialog, which) -> {
                    if (mBarCallBack != null) mBarCallBack.onTitleBar(true);

                    dialog.dismiss();

                    mArrEffectInfo.clear();
                    mArrEffectInfo.addAll(mBackupList);
                    mEffectHandler.updateEffects(mArrEffectInfo);
                    mLlAdd.setVisibility(View.GONE);
                    mLlMenu.setVisibility(View.VISIBLE);
                    isEditItem = false;
                    isInstallEffects = false;

                },
                false, null).show();
    }

    /**
     * Order matters: rects from the current list, then the added list, default mode, and finally
     * the highlight, which reads the refreshed list.
     */
    private void reset() {
        prepareData();
        notifyAddAdapter();
        setUI(0);
        onNotify();
    }

    /**
     * Unregisters player, list and scroll listeners and drops every pending message, so no
     * callback touches the views after they are gone.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeMessages(DELAY_REFRESH);
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        if (mScrollHandler != null) mScrollHandler.unRegister();
        super.onDestroyView();
        mThScroll.removeScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(DELAY_REFRESH);

        if (mThumbNailLine != null) {
            // With the field nulled, later prepareData calls skip the thumbnail line.
            mThumbNailLine.recycle(true);
            mThumbNailLine = null;
        }


    }

    /**
     * End time in seconds compared with item starts in MSG_FRESH; -1 turns the shift off.
     */
    private float effectInfoEnd = -1;

    /**
     * On regaining focus the UI is set to match the player; playVideo also saves a selected,
     * not-following item.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (mEditorHandler.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }
}
