/*
 * Edits a list of rectangular blur, pixelate and watermark-removal boxes that are drawn over a
 * video preview and placed on a timeline. onCreateView loads the style models and builds the
 * views. init() puts an OSDCropView over the editor's parent layout, reloads the boxes from
 * TempVideoParams and posts the timeline data, and onViewCreated then adds a first box. Touches on
 * the crop view go to OsdSelect, which picks the box under the finger. The timeline and position
 * listeners keep the playhead, the recycler list and the crop view in step. mCurrentInfo,
 * mMOInfoList, isAddStep, isMenuIng and lastPreId are shared by nearly every handler, and the
 * right button saves the list back to TempVideoParams while the back path can restore the copies
 * taken on entry.
 */
package com.dalrivio.lite.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.DewatermarkObject;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.OSDMOAdapter;
import com.dalrivio.lite.crop.OSDCropView;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.fragment.IWindowFocusChangedCallback;
import com.dalrivio.publik.fragment.RBaseFragment;
import com.dalrivio.publik.fragment.helper.IFragmentHandler;
import com.dalrivio.publik.listener.ExitListener;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.ICommon;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.mvp.model.MOFragmentModel;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.OSDThumbNailLines;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ScrollHandler;
import com.dalrivio.publik.utils.StringUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement both VideoHandleListener and IVideoEditorHandler, because
 * onAttach casts it to each. setHandler must be called before the title buttons are used, since
 * both title handlers call mFragmentHandler.
 */
public class OSDToolFragment extends RBaseFragment implements IWindowFocusChangedCallback {
    private ImageView mTvAddSubtitle;
    private OSDCropView mCropView;
    private VideoHandleListener mVideoHandleListener;
    private TextView mTvProgress, mTvDuration;
    private ImageView mRbClur, mRbPixel, mRbOsd, mPlayState;
    /**
     * 记录当前播放的时间战戳
     */
    private int currentprogress,oldStyleId;
    private View mAddLayout, mMenuLayout;
    private Button btnCancel, btnSure;
    private IVideoEditorHandler mEditorHandler;
    /**
     * Filled in onCreateView. The add, edge and style code reads indices 0 to 2, so the add and
     * edge handlers do nothing while it holds fewer than three models.
     */
    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();
    /**
     * Margin in milliseconds kept inside a box's range when the timeline is dragged in
     * onActionMove; for a box spanning 1000 to 5000 the seek is held between 1030 and 4970.
     */
    private final int OFF_TIME = 30;

    private RecyclerView mRecyclerView;
    private ArrayList<MOInfo> mMOInfoList = new ArrayList<>();//存放仿鞭最终数据列表
    private OSDMOAdapter mAdapter;
    /**
     * Filled by onListReset(true) with copies of each box; onShowAlert re-applies these copies
     * when the user discards all changes, and onBackToActivity(false) copies them back by
     * position.
     */
    private ArrayList<MOInfo> mTempWordList = new ArrayList<>(); //这里保存进入前仿鞭数据备份
    /**
     * Filled by copyData just before a box enters the edit menu; cancelEdit compares it with
     * mMOInfoList index by index, so the two lists must line up.
     */
    private ArrayList<MOInfo> copyMOInfoList = new ArrayList<>();//取消时复制的数据备份
    private RelativeLayout osdBarLayout;
    /**
     * Becomes true once a box is saved or a timeline handle is dragged; onBackPressed and
     * onBackToActivity read it to decide whether to close without asking.
     */
    private boolean mIsUpdate = false;
    private FrameLayout mLinearWords;
    private TextView sbarText;
    private SeekBar mStrengthBar;
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mPlayer;
    private TimelineHorizontalScrollView mScrollView;
    private OSDThumbNailLines mSubtitleLine;
    private DisplayMetrics mDisplay;
    private MOInfo mCurrentInfo;
    private int recordId;
    /**
     * Pixel size of the overlay parent; boxes store their rectangles as 0 to 1 fractions, which
     * are multiplied by these values. init replaces the 1024 defaults with the parent's real size.
     */
    private int mLayoutWidth = 1024, mLayoutHeight = 1024;
    private ExitListener mExitListener;
    /**
     * offset is the step in milliseconds a timeline handle must move before the preview seeks
     * again; nLastRVPosition is the last adapter position setProgressText scrolled the recycler
     * to.
     */
    private int offset = 50, nLastRVPosition;
    /**
     * True only during the box that onViewCreated adds automatically; the add button and
     * onViewCreated both clear it.
     */
    private boolean defAdd = true;
    /**
     * isEdit is set when a box is selected and lets onScrollThumbHide make that box current again;
     * isCancel is the result of the last OsdSelect, true when a touch fell within 50 px of an
     * active box.
     */
    private boolean isEdit = false,isCancel = false;
    private LinearLayout add_osd_btn;


    /**
     * Packs the two flags into the fragment arguments under fixed keys, with the download flag
     * stored as the small-function flag.
     */
    public static OSDToolFragment newInstance(boolean goneMenu, boolean isDownload) {
        OSDToolFragment fragment = new OSDToolFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Small_function", isDownload);
        bundle.putBoolean("param_gone_bottom_menu", goneMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    private IFragmentHandler mFragmentHandler;

    public void setHandler(IFragmentHandler mISubtitle) {
        mFragmentHandler = mISubtitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "OSDToolFragment";
        mPageName = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host does not implement the interface.
        mVideoHandleListener = (VideoHandleListener) getActivity();
        mEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While this is false, the scroll listener takes progress from the editor rather than from
        // the scroll view; the first onScrollEnd turns it on.
        enableScrollListener = false;
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_osd_layout_tool, container, false);
        mStrengthBar = (SeekBar) $(R.id.sbarStrength);
        sbarText = (TextView) $(R.id.sbarText);
        osdBarLayout = (RelativeLayout) $(R.id.osdBarLayout);
        // The overlay parent belongs to the editor, not to this fragment's layout; the model list
        // is built from that parent's width and height at this moment.
        mLinearWords = mEditorHandler.getSubEditorParent();
        MOFragmentModel mModel = new MOFragmentModel(mLinearWords.getWidth(), mLinearWords.getHeight());
        mModelList = mModel.getOSDData(getContext());
        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean isFromUser = false;
            private int lastProgress = -1;

            // The box value is updated only when the thumb is more than 5 steps from the last
            // applied value: with 40 applied, 44 is skipped and 46 is applied as 46 divided by
            // max. The label follows every user change.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isFromUser = fromUser;
                if (fromUser) {
                    if (mCurrentInfo != null && Math.abs(lastProgress - progress) > 5) {
                        lastProgress = progress;
                        mCurrentInfo.setValue(progress / (mStrengthBar.getMax() + 0.0f));
                    }
                    sbarText.setText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Applies the exact final position so that steps skipped by the 5-step filter are not
            // lost when the finger lifts.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isFromUser && mCurrentInfo != null) {
                    mCurrentInfo.setValue(seekBar.getProgress() / (mStrengthBar.getMax() + 0.0f));
                }
            }
        });
        // initView must run before init, because init uses the menu, add layout and timeline views
        // it looks up; the scroll view is then preset to the editor's current time.
        initView();
        init();
        mScrollView.setCaller("osdtool");
        int cPos = mEditorHandler.getCurrentPosition();
        mScrollView.setPreScrollX(getScrollX(cPos));
        setProgressText(cPos);
        return mRoot;
    }

    /**
     * Hides the title when boxes exist outside the menu. Otherwise it shows the title in the menu,
     * or when the bottom menu is not hidden, and in the second case also shows tmpBar.
     */
    private void checkTitleLayout() {
        if (mMOInfoList.size() > 0 && !isMenuIng)
            tvTitle.setVisibility(View.GONE);
        else {
            tvTitle.setVisibility(isMenuIng || !bGoneMenu ? View.VISIBLE : View.GONE);
            if (!bGoneMenu)
                setViewVisibility(R.id.tmpBar, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the adapter and then adds a box while defAdd is still true, so initItemWord marks
        // adapter position 0 for it; defAdd is cleared afterwards.
        checkTitleLayout();
        mAdapter.addAll(mMOInfoList, -1);
        addOSD();
        defAdd = false;
    }

    @Override
    public void onLeftClick() {
        // Clearing isMenuIng first sends onBackPressed down its non-menu path. A result of 1 only
        // happens when the fragment was entered directly with one unchanged box, and then it
        // closes without a dialog.
        if (mMenuLayout.getVisibility() == View.VISIBLE) isMenuIng = false;
        if (onBackPressed() == 1) {
            mPlayer.refresh();
            mCropView.setVisibility(View.GONE);
            mFragmentHandler.onBackPressed();
        }
    }

    @Override
    public void onRightClick() {
        // In the menu, the box is saved with the full duration as end time. A box being added is
        // then shown again on the timeline and finalized, while an edited one is simply
        // deselected. Outside the menu, the selected box is committed, the list is published to
        // TempVideoParams and the fragment closes.
        if (isMenuIng) {
            onSaveBtnItem(Utils.s2ms(mPlayer.getDuration()), false);
            if (isAddStep) {
                if (mCurrentInfo != null) {
                    //检测当前保存的是否为新增的混淆框
                    mSubtitleLine.showCurrent(mCurrentInfo.getId());
                    long st = mCurrentInfo.getStart();
                    mSubtitleLine.update(mCurrentInfo.getId(), st, mCurrentInfo.getEnd());
                    mTvAddSubtitle.setEnabled(true);
                    // Passes the end divided by 1000, which is the unit onCurrentSave hands back
                    // to Utils.s2ms.
                    onCurrentSave(mCurrentInfo.getEnd() / 1000f);
                }
            } else {
                mCurrentInfo = null;
                resetMenuUI();
                checkTitleLayout();
                mAdapter.addAll(mMOInfoList, -1);
            }

            mIsUpdate = true;
        } else {
            if (mCurrentInfo != null) {
                onEditSure();
                mCurrentInfo = null;
            }

            mCropView.setVisibility(View.GONE);
            // With true, onBackToActivity saves the current box and calls mEditorHandler.onSure
            // before the list is published.
            onBackToActivity(true);
            TempVideoParams.getInstance().setMosaics(mMOInfoList);
            mFragmentHandler.onBackPressed();
        }
        // Clearing lastPreId means no box counts as selected for the timeline highlight.
        lastPreId = -1;
    }

    /**
     * Rectangle of the box at the moment it was selected (set in onEditWordImp); onEditSure writes
     * the crop back only if it has moved away from this.
     */
    private RectF lastRectF = null;

    /**
     * If the box still has a timeline entry, its crop rectangle is copied in only when it differs
     * from the one it was selected with. If the entry is gone, add mode is left and the selection
     * is cleared.
     */
    private void onEditSure() {
        if (mSubtitleLine.getCurrent(mCurrentInfo.getId()) != null) {
            RectF rectF = mCropView.getCropF();
            if (rectF != null && lastRectF != null && !rectF.equals(lastRectF)) {
                mCurrentInfo.setShowRectF(new RectF(rectF));
            }
            lastRectF = null;
        } else {
            isAddStep = false;
            resetMenuUI();
            mSubtitleLine.setShowCurrentFalse();
            mCurrentInfo = null;
        }
    }

    /**
     * Requires a selected box. The box's effect is removed from the preview first, then the model
     * at index 0, 1 or 2 is applied through onItemMosaicChecked for the matching button, which
     * also re-initializes the crop view. The strength bar is seeded with the floored value times
     * 100, so 0.457 becomes 45. An id that matches no button clears all three highlights and
     * applies nothing.
     */
    private void editLogicStyle(int id){
        mCurrentInfo.getObject().remove();
        int i = (int) Math.floor(mCurrentInfo.getValue() * 100);
        if (id != R.id.rb_blur){
            mRbClur.setImageDrawable(null);
        }else {
            mRbClur.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
            onItemMosaicChecked(mModelList.get(0));
            osdBarLayout.setVisibility(View.VISIBLE);
            mStrengthBar.setProgress(i);
            sbarText.setText(i + "");
        }
        if (id != R.id.rb_pixl) {
            mRbPixel.setImageDrawable(null);
        }else {
            mRbPixel.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
            onItemMosaicChecked(mModelList.get(1));
            osdBarLayout.setVisibility(View.VISIBLE);
            mStrengthBar.setProgress(i);
            sbarText.setText(i + "");
        }
        if (id != R.id.rb_osd) {
            mRbOsd.setImageDrawable(null);
        }else {
            mRbOsd.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
            onItemMosaicChecked(mModelList.get(2));
            // INVISIBLE rather than GONE keeps the bar's space in the layout for the third style,
            // which has no strength.
            osdBarLayout.setVisibility(View.INVISIBLE);
        }
        if (mCurrentInfo != null)
            mCurrentInfo.getObject().quitEditCaptionMode(true);
    }

    /**
     * Style id 0 maps to the blur button, 1 to pixel and 2 to the OSD button; any other id leaves
     * 0, which only clears the highlights.
     */
    private void selectStyleCheck() {
        int styleId = mCurrentInfo.getStyleId();
        int id = 0;
        if (styleId == 0) {
            id = R.id.rb_blur;
        } else if (styleId == 1){
            id = R.id.rb_pixl;
        } else if (styleId == 2){
            id = R.id.rb_osd;
        }
        editLogicStyle(id);
    }

    /**
     * Selects a box: pauses playback, records its id in lastPreId, makes it current, and shows or
     * hides the crop view depending on whether the playhead lies in its range. It then stores the
     * style and id that the cancel path and onNoneEditUI restore.
     */
    public void actLogic(MOInfo mMOInfo) {
        if (mMenuLayout.getVisibility() == View.GONE) {
            mCropView.mCropIndicators.get(1).setAlpha(255);
        }
        if (mEditorHandler.isPlaying())
            pauseVideo();
        lastPreId = mMOInfo.getId();
        onEditWordImp(mMOInfo);
        onScrollThumbHide(mEditorHandler.getCurrentPosition(), getIndex(lastPreId));
        oldStyleId = mCurrentInfo.getStyleId();
        recordId = mCurrentInfo.getId();
    }

    private void initView() {
        tvTitle = (TextView) $(R.id.tvTitles);
        mRecyclerView = (RecyclerView) $(R.id.recyclerView);
        add_osd_btn = (LinearLayout) $(R.id.add_osd_btn);
        LinearLayoutManager mWordManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mWordManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OSDMOAdapter(getContext());
        // Tapping a list item moves the playhead to the start time getFixBeginTime returns for it,
        // seeking only if that differs from now, and then selects the item.
        mAdapter.setOnItemClickListener(new OnItemClickListener<MOInfo>() {
            @Override
            public void onItemClick(int position, MOInfo item) {
                if (mMenuLayout.getVisibility() == View.GONE) {
                    mCropView.mCropIndicators.get(1).setAlpha(255);
                }
                if (mEditorHandler.isPlaying())
                    pauseVideo();
                lastPreId = item.getId();
                //当点击混淆条进行选中的时候，进度条要移动到该单词开始处
                int nProgress = mEditorHandler.getCurrentPosition();
                int _st = getFixBeginTime(nProgress, item);
                if (nProgress != _st)
                    mEditorHandler.seekTo(_st);
                onScrollProgress(_st);

                onEditWordImp(item);
                oldStyleId = mCurrentInfo.getStyleId();
                recordId = mCurrentInfo.getId();
            }
        });
        // Scrolling the recycler reports a progress value; passing true stops setProgressText from
        // scrolling the recycler back and fighting the user.
        mScrollHandler = new ScrollHandler(mRecyclerView, mWordManager, mAdapter, new ScrollHandler.ICallBack() {
            @Override
            public void onProgress(int progress) {
                if (mEditorHandler != null)
                    mEditorHandler.seekTo(progress);
                onScrollProgress(progress, true);
            }
        });
        mScrollHandler.register();
        mAdapter.setThumb(new OSDMOAdapter.IThumb() {
            @Override
            public int getThumb(int flag) {
                return getModelThumb(flag);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Stays hidden until onCurrentSave finishes the first box; deleteItemImp hides it again
        // when the list empties.
        mRecyclerView.setVisibility(View.GONE);

        mTvAddSubtitle = (ImageView) $(R.id.btn_add_item);
        mTvProgress = (TextView) $(R.id.tvAddProgress);
        mTvDuration = (TextView) $(R.id.tv_total_duration);

        mAddLayout = $(R.id.add_layout_tool);
        mMenuLayout = $(R.id.osd_menu_layout_tool);

        mPlayState = (ImageView) $(R.id.ivPlayerState);
        btnCancel = (Button) $(R.id.btnCancel);
        btnCancel.setOnClickListener(btnCancelListener);
        btnSure = (Button) $(R.id.btnSure);
        btnSure.setOnClickListener(btnSureListener);

        mTvAddSubtitle.setOnClickListener(onAddListener);

        //Thumb Line
        mScrollView = (TimelineHorizontalScrollView) $(R.id.priview_subtitle_line);
        mScrollView.enableUserScrolling(true);
        mSubtitleLine = (OSDThumbNailLines) $(R.id.subline_view);
        mSubtitleLine.setEnableRepeat(true);
        mSubtitleLine.setEnableAnim(false);
        mSubtitleLine.setScrollView(mScrollView);
        mSubtitleLine.setNeedOverall(true);
        mSubtitleLine.setSceneList(mVideoHandleListener.getSceneList());
        // Only in the small-function mode does the timeline load its own pictures and the play
        // button appear.
        if (isSmallFunction) {
            mSubtitleLine.smallFunctionLoadPicture();
            mPlayState.setVisibility(View.VISIBLE);
        }
        mSubtitleLine.setSubtitleThumbNailListener(mThumbLineListener);

        mRbClur = (ImageView) $(R.id.rb_blur);
        mRbPixel = (ImageView) $(R.id.rb_pixl);
        mRbOsd = (ImageView) $(R.id.rb_osd);
        mRbClur.setOnClickListener(mOsdClickListener);
        mRbPixel.setOnClickListener(mOsdClickListener);
        mRbOsd.setOnClickListener(mOsdClickListener);
        mPlayState.setOnClickListener(onStateChangeListener);
        mScrollView.addScrollListener(mThumbOnScrollListener);
        mScrollView.setViewTouchListener(mViewTouchListener);
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.veliteuisdk_ic_watermark_delete);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    private boolean isAddStep = false, isMenuIng = false;

    /**
     * Guards in order: models not loaded yet, four boxes already present, playback running. defAdd
     * is cleared so the new box is marked by its real adapter index.
     */
    private View.OnClickListener onAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mModelList.size() < 3){
                Log.e(TAG, "onAddListener: recovering sub data ...");
                return;
            }
            if (mMOInfoList.size() >= 4){
                onToast(R.string.veliteuisdk_maxadd_4);
                return;
            }
            if (mEditorHandler != null && mEditorHandler.isPlaying())
                pauseVideo();
            defAdd = false;
            addOSD();
        }
    };
    private View.OnClickListener mOsdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's id goes straight to editLogicStyle, which compares it with the
            // three button ids.
            int i = v.getId();
            editLogicStyle(i);
        }
    };
    private View.OnClickListener btnCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelEdit(false);
        }
    };
    private View.OnClickListener btnSureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // saveEdit clears the selection, and the box with recordId is selected again so
            // editing continues on it; recordId must still be in the list.
            saveEdit();
            actLogic(mMOInfoList.get(getIndex(recordId)));
        }
    };
    private View.OnClickListener onStateChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEditorHandler.isPlaying()) {
                pauseVideo();
            } else {
                //接近结尾时从头播放
                if (Math.abs(mEditorHandler.getCurrentPosition() - mEditorHandler.getDuration()) < 300) {
                    mEditorHandler.seekTo(0);
                }
                if (removewatermarkActivity != null) {
                    removewatermarkActivity.popupDottedTips.dismissPopOSD();
                }
                playVideo();
            }
        }
    };
    /**
     * The callback handles nothing; the handler only serves postDelayed for restoreDataRunnable
     * and its removal in onDestroy.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private void unRegisterDrawRectListener() {
        mCropView.setVisibility(View.GONE);
    }

    /**
     * 删除列表中该MOInfo
     */
    private MOInfo deleteItemImp(int id) {
        MOInfo mInfo = null;
        int len = mMOInfoList.size();
        for (int i = 0; i < len; i++) {
            if (mMOInfoList.get(i).getId() == id) {
                mInfo = mMOInfoList.remove(i);
                try {
                    mInfo.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if (mInfo != null) {
            mSubtitleLine.removeById(mInfo.getId());
            mInfo.getObject().remove();
            mPlayer.refresh();
        }
        checkTitleLayout();
        unRegisterDrawRectListener();
        if (mMOInfoList.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = add_osd_btn.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            add_osd_btn.setLayoutParams(layoutParams);
        }
        return mInfo;
    }

    /**
     * 恢复标题栏ui
     */
    private void resetMenuUI() {
        if (mBarCallBack != null) {
            mBarCallBack.onTitleBar(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the listeners set in init and initView. The crop view has to be removed from the
        // editor's parent by hand because it was added there, not to this fragment's root.
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        mSubtitleLine.setSubtitleThumbNailListener(null);
        mScrollView.removeScrollListener(mThumbOnScrollListener);
        mScrollView.setViewTouchListener(null);
        if (mLinearWords != null && mCropView != null)
            mLinearWords.removeView(mCropView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending timeline load so it cannot run against recycled views.
        super.onDestroy();
        bUIPrepared = false;
        mHandler.removeCallbacks(restoreDataRunnable);
        if (mSubtitleLine != null)
            mSubtitleLine.recycle(true);
        mModelList.clear();
    }

    /**
     * Reloads the working list from TempVideoParams' checked list, holding those same object
     * references. With flag set, it also keeps a copy of each box in mTempWordList as the point to
     * restore to.
     */
    private void onListReset(boolean flag) {
        if (flag)
            mTempWordList.clear();
        ArrayList<MOInfo> tempList = TempVideoParams.getInstance().getMosaicDuraionChecked();
        mMOInfoList.clear();
        int sizeTemp = tempList.size();
        for (int i = 0; i < sizeTemp; i++) {
            MOInfo info = tempList.get(i);
            info.resetChanged();
            mMOInfoList.add(info);
            if (flag) {
                mTempWordList.add(info.copy());
            }
        }
    }

    /**
     * Video length in milliseconds from the editor; init sets it and getScrollX divides by it.
     */
    private int mDuration = 1000;
    private int lastPreId = -1;
    private boolean mIsEnter = false;

    /**
     * Read in init, which keeps the menu state only when no box covers the current time, and in
     * onBackPressed, which then allows closing at once.
     */
    public void setEnterDirectly() {
        mIsEnter = true;
    }

    /**
     * Chooses model index 1 when true, or index 2 when false, for every box addOSD creates.
     */
    private boolean mIsMosaic = true;

    public void setMosaic(boolean isMosaic) {
        mIsMosaic = isMosaic;
    }

    public void setHideEdit() {
        if (mSubtitleLine != null) {
            mSubtitleLine.setHideCurrent();
            mAdapter.addAll(mMOInfoList, -1);
        }
    }

    /**
     * Takes the video, player and layout size from the editor, builds the crop view and adds it
     * over the editor's parent, then loads the list and the timeline. It also registers for
     * playhead updates. The timeline data is posted 100 ms later unless it is already prepared.
     */
    private void init() {
        mVirtualVideo = mEditorHandler.getEditorVideo();
        mPlayer = mEditorHandler.getEditor();
        mDuration = mEditorHandler.getDuration();
        isAddStep = false;
        mLayoutWidth = mLinearWords.getWidth();
        mLayoutHeight = mLinearWords.getHeight();

        mCropView = new OSDCropView(mContext);
        mCropView.setOverlayShadowColor(Color.TRANSPARENT);
        mCropView.setEnableDrawSelectionFrame(false);
        mCropView.setVisibility(View.GONE);
        // A touch pauses playback and closes the activity's tip popup; every move and lift writes
        // the crop rectangle back into the selected box.
        mCropView.setTouchListener(new OSDCropView.ITouchListener() {
            @Override
            public void onTouchDown() {
                if (mEditorHandler != null && mEditorHandler.isPlaying())
                    pauseVideo();

                if (removewatermarkActivity != null) {
                    removewatermarkActivity.popupDottedTips.dismissPopOSD();
                }
            }

            @Override
            public void onTouchUp() {
                //手指触摸完之后，需要从将当前编辑的属性进行存储
                mShowRectF();
            }

            @Override
            public void onMove() {
                mShowRectF();
            }
        });
        mCropView.setEdgeListener(new OSDCropView.EdgeListener() {
            @Override
            public void onDelete() {
                pauseVideo();
                if (mCurrentInfo != null) {
                    MOInfo currentInfo = getIndex(lastPreId) >= 0 ? mMOInfoList.get(getIndex(lastPreId)) : null;
                    MOInfo infoTemp = deleteItemImp(mCurrentInfo.getId());
                    if (infoTemp != mCurrentInfo) {
                        mCurrentInfo.getObject().remove();
                        mPlayer.refresh();
                    }
                    mCurrentInfo = null;
                }
                mPlayer.refresh();
                mAdapter.addAll(mMOInfoList, -1);
                mSubtitleLine.setShowCurrentFalse();
                isEdit = false;
                // When the menu was open, the snapshot is cut down to the surviving ids in list
                // order, so cancelEdit's index-by-index compare still lines up. With A, B and C
                // and B deleted, the snapshot becomes copies of A and C, which then revert any
                // other edits.
                if (mMenuLayout.getVisibility() == View.VISIBLE) {
                    mMenuLayout.setVisibility(View.GONE);
                    mAddLayout.setVisibility(View.VISIBLE);
                    mCropView.mCropIndicators.get(1).setAlpha(255);
                    ArrayList<MOInfo> copyList = new ArrayList<>();
                    for (int i = 0; i < mMOInfoList.size(); i++) {
                        for (int j = 0; j < copyMOInfoList.size(); j++) {
                            if (mMOInfoList.get(i).getId() == copyMOInfoList.get(j).getId()) {
                                copyList.add(copyMOInfoList.get(j));
                            }
                        }
                    }
                    copyData(copyList);
                    cancelEdit(true);
                }
            }

            @Override
            public void onEdge() {
                if (mModelList.size() < 3){
                    Log.e(TAG, "onAddListener: recovering sub data ...");
                    return;
                }
                if (mEditorHandler != null && mEditorHandler.isPlaying()){
                    pauseVideo();
                }
                copyData(mMOInfoList);
                editOSD();
            }
        });
        // onisOSD hit-tests the touch; onCancelEdit deselects only when the last OsdSelect found
        // no active box within its 50 px margin.
        mCropView.setisOSDListener(new OSDCropView.isOSDListener() {
            @Override
            public void onisOSD(float x, float y) {
                OsdSelect(x, y);
            }

            @Override
            public void onCancelEdit(float x, float y) {
                if (!isCancel) onNoneEditUI();
            }
        });
        mLinearWords.addView(mCropView);
        mMenuLayout.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.VISIBLE);
        onListReset(true);
        onInitThumbTimeLine();
        setImage(R.drawable.veliteuisdk_tool_edit_music_play);
        mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);

        // bUIPrepared stays false until restoreDataRunnable has run, so the timeline is fed only
        // once while it stays prepared.
        if (!bUIPrepared) {
            //延迟0.1s加载时间线数据
            mHandler.postDelayed(restoreDataRunnable, 100);
        }

        mSubtitleLine.setCantouch(true);
        mSubtitleLine.setMoveItem(true);
        int currentPosition = mEditorHandler.getCurrentPosition();
        boolean isContain = containsItem(mMOInfoList, currentPosition);
        // The menu is hidden, and the direct-entry flag cleared, unless the fragment was entered
        // directly and no box covers the current time.
        if (!mIsEnter || isContain) {
            mMenuLayout.setVisibility(View.GONE);
            mIsEnter = false;
        }
    }


    /**
     * 该方法判断点击其中的哪个框是为处于选中状态，返回你点击的框，加入接口的回调，用于手指触摸确定点击的是哪一块
     */
    public boolean OsdSelect(float x, float y) {
        isCancel = false;
        new RectF(0f, 0f, 0f, 0f);
        int position = -1;
        int MosaicDuraionCheckedSize = mMOInfoList.size();
        if (MosaicDuraionCheckedSize <= 0) {
            return isCancel;
        }
        int rectNum = 0;
        //判断该时间段内混淆框的个数
        for (int i = 0; i < mMOInfoList.size(); i++) {
            RectF rect = mMOInfoList.get(i).getShowRectF();
            float left = rect.left * mLayoutWidth;
            float top = rect.top * mLayoutHeight;
            float right = rect.right * mLayoutWidth;
            float bottom = rect.bottom * mLayoutHeight;
            if (left <= x && x <= right && top <= y && bottom >= y) {
                if (mMOInfoList.get(i).getStart() <= currentprogress && currentprogress <= mMOInfoList.get(i).getEnd()) {
                    rectNum++;
                }
            }
        }
        float w = 1024 * 960f;
        for (int i = 0; i < mMOInfoList.size(); i++) {
            RectF rect = mMOInfoList.get(i).getShowRectF();
            float left = rect.left * mLayoutWidth;
            float top = rect.top * mLayoutHeight;
            float right = rect.right * mLayoutWidth;
            float bottom = rect.bottom * mLayoutHeight;
            if (left <= x && x <= right && top <= y && bottom >= y) {
                if (mMOInfoList.get(i).getStart() <= currentprogress && currentprogress <= mMOInfoList.get(i).getEnd()) {
                    if (rectNum >= 2) {
                        //判断交叉出哪个框的面积最小
                        float tmpW = mMOInfoList.get(i).getShowRectF().width() * mMOInfoList.get(i).getShowRectF().height();
                        if (tmpW < w) {
                            w = tmpW;
                            position = i;
                        }
                    } else {
                        position = i;
                    }
                }
            }

            // Any active box whose pixel rectangle, grown by 50 px on each side, contains the
            // point sets isCancel. A box from 100 to 300 px accepts x = 340 but not x = 360.
            if ((left - 50) <= x && x <= (right + 50) && (top - 50) <= y && (bottom + 50) >= y) {
                if (mMOInfoList.get(i).getStart() <= currentprogress && currentprogress <= mMOInfoList.get(i).getEnd()) {
                    isCancel = true;
                }
            }
        }
        if (position != -1) {
            actLogic(mMOInfoList.get(position));
            selectStyleCheck();
        }
        return isCancel;
    }

    /**
     * The timeline padding is half the screen width minus the dp_73 dimension; a 1080 px screen
     * where that dimension resolves to 219 px gives 321.
     */
    private void onInitThumbTimeLine() {
        int screenWidth = CoreUtils.getMetrics().widthPixels;
        int space = screenWidth / 2 - (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_73); //屏宽的一半 - 固定值
        OSDfixThumbNail(space, mSubtitleLine, mDuration, mScrollView);
    }

    //获得获取混淆ID（图标）
    private int getModelThumb(int flag) {
        MOFragmentModel.MOModel model = getMOModel(flag);
        return model != null ? model.getType() == DewatermarkObject.Type.mosaic
                ? R.drawable.veliteuisdk_icon_mask : model.getType() == DewatermarkObject.Type.blur
                ? R.drawable.veliteuisdk_icon_ls : R.drawable.veliteuisdk_icon_qushuiyin : R.drawable.veliteuisdk_icon_mask;
    }

    //获得混淆的实例
    private MOFragmentModel.MOModel getMOModel(int flag) {
        MOFragmentModel.MOModel tempModel = null;
        for (int i = 0, len = mModelList.size(); i < len; i++) {
            MOFragmentModel.MOModel model = mModelList.get(i);
            if (model.getType().ordinal() == flag) {
                tempModel = model;
                break;
            }
        }
        if (tempModel == null) {
            tempModel = mModelList.get(0); //如果去到的值为空，主动给值
        }
        return tempModel;
    }

    private void setProgressText(int currentPosition) {
        setProgressText(currentPosition, false);
    }

    private void setProgressTextImp(int currentPosition) {
        this.currentprogress = currentPosition;
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(currentPosition, true, true));
    }

    /**
     * Negative times are clamped to 0 and stored as currentprogress. The adapter reports the item
     * for this time, and the recycler scrolls only when that position changes and the change did
     * not come from the recycler itself.
     */
    private void setProgressText(int currentPosition, boolean scrollByRV) {
        currentPosition = Math.max(0, currentPosition);
        setProgressTextImp(currentPosition);
        mSubtitleLine.setDuration(currentPosition);
        int pos = mAdapter.setProgress(currentPosition);
        if (pos != nLastRVPosition) {
            if (!scrollByRV)
                scrollToPosition(pos, mRecyclerView);
            nLastRVPosition = pos;
        }
    }



    /**
     * Saves with the full duration as end time, drops the selection and redraws the list with
     * nothing checked.
     */
    private void saveEdit() {
        onSaveBtnItem(Utils.s2ms(mPlayer.getDuration()), false);
        mCurrentInfo = null;
        resetMenuUI();
        checkTitleLayout();
        mAdapter.addAll(mMOInfoList, -1);
        mIsUpdate = true;
        lastPreId = -1;
    }

    /**
     * Commits any previous selection, then opens the menu for the box with lastPreId, which must
     * be in the list, and stores it back after applying it.
     */
    private void editOSD() {
        if (mCurrentInfo != null) {
            onEditSure();
        }
        mCurrentInfo = mMOInfoList.get(getIndex(lastPreId));
        onStartEdit();
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mPlayer.refresh();
        saveToList(mCurrentInfo);
    }

    /**
     * Builds a box that starts 10 ms before the playhead (2500 gives 2490, 5 stays 5) and ends at
     * the video's end, shown on the timeline as a 10 ms stub. It is stored at the head of the list
     * and saved at once through onRightClick. Because saveToList inserts new ids at index 0,
     * actLogic on index 0 then selects this new box.
     */
    private void addOSD() {
        if (mCurrentInfo != null) {
            onEditSure();
        }
        int currentPosition = mEditorHandler.getCurrentPosition();
        if (!isCanAdd(currentPosition, true))
            return;
        isAddStep = true;
        mCurrentInfo = new MOInfo();
        try {
            mCurrentInfo.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        mCurrentInfo.setId(Utils.getWordId());
        int st = currentPosition - 10;
        st = st > 0 ? st : currentPosition;
        int ed = Utils.s2ms(mPlayer.getDuration());
        mCurrentInfo.setTimelineRange(st, ed, false);
        mSubtitleLine.addRect(st, st + 10, "", mCurrentInfo.getId());
        MOFragmentModel.MOModel model = mIsMosaic ? mModelList.get(1) : mModelList.get(2);
        // Selecting the mosaic model also disables the strength bar.
        if (mIsMosaic) mStrengthBar.setEnabled(false);
        mCurrentInfo.setStyleId(model.getType().ordinal());
        onStartSub();
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mPlayer.refresh();
        saveToList(mCurrentInfo);
        onRightClick();
        actLogic(mMOInfoList.get(0));
        mCropView.mCropIndicators.get(1).setAlpha(255);
    }

    /**
     * Leaves room at the end: the limit is duration minus 10, minus the smaller of one twentieth
     * and 500. For 10010 ms the limit is 9500; for 4010 ms it is 3800.
     */
    private boolean isCanAdd(int time, boolean isShowToast) {
        time = Math.max(time, 0);
        int duration = mEditorHandler.getDuration();
        duration -= 10;
        if (time > (duration - Math.min(duration / 20, 500))) {
            if (isShowToast)
                onToast(com.dalrivio.publik.R.string.addosd_video_between_failed);
            return false;
        }
        return true;
    }

    /**
     * Keeps the box only if its start is before its end, otherwise drops its timeline entry. It
     * then shows the recycler and shrinks the add button to wrap content, the reverse of
     * deleteItemImp.
     */
    private void onCurrentSave(float endTime) {
        if (mCurrentInfo != null) {
            pauseVideo();
            if (isAddStep) {
                mCurrentInfo.setEnd(Utils.s2ms(endTime));
            }
            if (mCurrentInfo.getStart() < mCurrentInfo.getEnd()) {
                mSubtitleLine.update(mCurrentInfo.getId(), mCurrentInfo.getStart(), mCurrentInfo.getEnd());
                saveToList(mCurrentInfo);
            } else {
                mSubtitleLine.removeById(mCurrentInfo.getId());
            }
            checkTitleLayout();
            mAdapter.addAll(mMOInfoList, -1);
            mCurrentInfo = null;
        }
        isAddStep = false;
        mCropView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = add_osd_btn.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        add_osd_btn.setLayoutParams(layoutParams);
        resetMenuUI();
    }

    /**
     * Selecting binds the box's object to the current video and player and remembers its rectangle
     * for onEditSure; a null item changes nothing.
     */
    private void onEditWordImp(MOInfo item) {
        if (item != null) {
            isAddStep = false;
            mCurrentInfo = item;
            mSubtitleLine.showCurrent(item.getId());
            try {
                mCurrentInfo.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            lastRectF = mCurrentInfo.getShowRectF();
            initItemWord(mCurrentInfo);
            checkTitleLayout();
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            mTvAddSubtitle.setEnabled(true);
            isEdit = true;
        }
    }

    /**
     * With -1 the range is read back from the timeline entry. Otherwise the end becomes st, or the
     * playhead when st is another negative value. The timeline then shows the real range if val is
     * true, or a 10 ms stub if it is false. The entry is kept only if the box is still in the
     * list.
     */
    private void onWordEnd(int st, boolean val) {
        if (mCurrentInfo == null)
            return;

        pauseVideo();
        if (-1 == st) {
            int[] temp = mSubtitleLine.getCurrent(mCurrentInfo.getId());
            if (temp != null) {
                mCurrentInfo.setTimelineRange(temp[0], temp[1], false);
            }
        } else {
            int currentPosition = st < 0 ? mEditorHandler.getCurrentPosition() : st;
            mCurrentInfo.setEnd(currentPosition, false);
        }
        onSaveToList(false);
        int start = (int) mCurrentInfo.getStart();
        //是否显示真实的时间线，还是固定时间线
        mSubtitleLine.replace(mCurrentInfo.getId(), start, val ? (int) mCurrentInfo.getEnd() : start + 10);
        if (checkExit(mCurrentInfo.getId())) {
            mSubtitleLine.replace(mCurrentInfo.getId(), "");
        } else mSubtitleLine.removeById(mCurrentInfo.getId());
    }

    private void playVideo() {
        mEditorHandler.start();
        setImage(R.drawable.veliteuisdk_tool_edit_music_pause);
    }

    private void pauseVideo() {
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    @Override
    public void onPlayerPauseUI() {
        setImage(R.drawable.veliteuisdk_tool_edit_music_play);
    }

    /**
     * Resets the button icon when the fragment pauses, whether or not the editor actually stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }

    private boolean checkExit(int id) {
        boolean isExit = false;
        for (int i = 0, len = mMOInfoList.size(); i < len; i++) {
            if (mMOInfoList.get(i).getId() == id) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * The loading dialog is shown and then closed again within the same synchronous call.
     */
    private void onSaveBtnItem(int endTime, boolean isUserRealLine) {
        SysAlertDialog.showLoadingDialog(mContext, R.string.veliteuisdk_isloading);
        onSaveBtnItemImp(endTime, isUserRealLine);
    }

    /**
     * The crop rectangle is stored first. A box being added is finalized and the playhead is sent
     * back to its start; an edited box just loses its timeline highlight and is saved. Both paths
     * close the menu.
     */
    private void onSaveBtnItemImp(final int endTime, final boolean isUserRealLine) {
        mCurrentInfo.setShowRectF(mCropView.getCropF());
        if (isAddStep) {
            unRegisterDrawRectListener();
            int position = (int) mCurrentInfo.getStart();
            onWordEnd(endTime, isUserRealLine);
            mPlayer.refresh();
            mEditorHandler.seekTo(position);
        } else {
            mSubtitleLine.setShowCurrentFalse();
            onSaveToList(false);
            mPlayer.refresh();
        }
        onMenuViewOnBackpressed();
        isMenuIng = false;
        SysAlertDialog.cancelLoadingDialog();
    }



    /**
     * With flag set, playback also resumes after the box is saved.
     */
    private void saveInfo(boolean flag) {
        if (mCurrentInfo != null) {
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            unRegisterDrawRectListener();
            if (flag && mEditorHandler != null)
                mEditorHandler.start();
            saveToList(mCurrentInfo);
        }
    }

    /**
     * New ids go to the head of the list, so index 0 always holds the most recently added box.
     */
    private void saveToList(MOInfo item) {
        int index = getIndex(item.getId());
        if (index > -1) {
            mMOInfoList.set(index, item);
        } else {
            mMOInfoList.add(0, item);
        }
    }

    /**
     * Callers treat -1 as not found.
     */
    private int getIndex(int id) {
        return Utils.getIndex(mMOInfoList, id);
    }

    private void onStartEdit() {
        isMenuIng = true;
        mAddLayout.setVisibility(View.GONE);
        if (mBarCallBack != null) {
            mBarCallBack.onTitleBar(true);
        }
        mMenuLayout.setVisibility(View.VISIBLE);
        initItemWord(mCurrentInfo);
        checkTitleLayout();
        selectStyleCheck();
    }

    private void onStartSub() {
        isMenuIng = true;
        if (mEditorHandler != null && mEditorHandler.isPlaying()) {
            pauseVideo();
        }
        initItemWord(mCurrentInfo);
    }

    /**
     * A box with an empty rectangle takes the model's default rectangle and gets both type and
     * rectangle set on its object; otherwise only the type changes and its own rectangle is
     * reused. The rectangle is turned into pixels and limited to the overlay bounds.
     */
    public void initItemWord(MOInfo currentInfo) {
        MOFragmentModel.MOModel mo = getMOModel(currentInfo.getStyleId());
        RectF r;
        RectF _rectF = currentInfo.getShowRectF();
        if (_rectF.isEmpty()) {
            r = new RectF(mo.getRectF());
            try {
                currentInfo.getObject().setMORectF(mo.getType(), mo.getRectF());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                currentInfo.getObject().setMOType(mo.getType());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            r = new RectF(_rectF);
        }
        //左上右下
        fixClipPx(r);
        mCropView.initialize(r, new RectF(0f, 0f, mLayoutWidth, mLayoutHeight), 0);
        mCropView.setVisibility(View.VISIBLE);
        // defAdd is true only while the box created on entry is being added, so that box is marked
        // at adapter position 0.
        if (defAdd) mAdapter.setChecked(0);
        else mAdapter.setChecked(getIndex(currentInfo.getId()));
    }

    /**
     * Converts fractions to pixels in place; with a width of 1024, a left edge of 0.25 becomes
     * 256.
     */
    public void fixClipPx(RectF rectF) {
        rectF.left *= (float) mLayoutWidth;
        rectF.top *= (float) mLayoutHeight;
        rectF.right *= (float) mLayoutWidth;
        rectF.bottom *= (float) mLayoutHeight;
    }

    public void setImage(int iResId) {
        if (mPlayState != null)
            mPlayState.setImageResource(iResId);
    }

    /**
     * Throws away the current box completely: its timeline entry, its effect and its list entry. A
     * different object stored in the list under the same id is also removed.
     */
    private void onMenuBackPressed() {
        if (mCurrentInfo != null) {
            mSubtitleLine.removeById(mCurrentInfo.getId());
            mCurrentInfo.getObject().remove();
            int index = getIndex(mCurrentInfo.getId());
            if (index >= 0) {
                MOInfo tempInfo = mMOInfoList.remove(index);
                if (tempInfo != mCurrentInfo)
                    tempInfo.getObject().remove();
            }

            mCurrentInfo = null;
            mPlayer.refresh();
        }
        onMenuViewOnBackpressed();
        mViewTouchListener.onActionUp();
        unRegisterDrawRectListener();
    }

    private void onMenuViewOnBackpressed() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMenuLayout.setVisibility(View.GONE);
        }
        if (mAddLayout.getVisibility() != View.VISIBLE) {
            mAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The negative button does nothing. Confirming removes every current effect and re-applies the
     * copies taken on entry, then publishes those copies, reports exit code 1 and closes.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.veliteuisdk_dialog_tips)
                , mContext.getString(R.string.veliteuisdk_cancel_all_changed), mContext.getString(R.string.veliteuisdk_cancel)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
                , mContext.getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCurrentInfo = null;
                        for (MOInfo info : mMOInfoList) {
                            info.getObject().remove();
                        }
                        for (MOInfo info : mTempWordList) {
                            try {
                                info.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
                                info.getObject().quitEditCaptionMode(true);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        TempVideoParams.getInstance().setMosaics(mTempWordList);
                        if (mExitListener != null) {
                            mExitListener.exit(1);
                        }
                        onBackToActivity(false);
                        dialog.dismiss();
                        mFragmentHandler.onBackPressed();
                    }
                }, false, null).show();
    }

    /**
     * With an exit listener set, only the save or back call is made and everything after is
     * skipped. Without one, a discard restores each box from its entry copy by position, up to the
     * shorter list, before onBack. The timeline is then recycled and marked unprepared.
     */
    private void onBackToActivity(boolean flag) {
        if (mExitListener != null) {
            if (flag) {
                onSaveToList(true);
                if (mCurrentInfo != null)
                    mCurrentInfo.getObject().quitEditCaptionMode(true);
                mEditorHandler.onSure();
            } else {
                mEditorHandler.onBack();
            }
            return;
        }
        mIsUpdate = false;
        if (flag) {
            onSaveToList(true);
            if (mCurrentInfo != null)
                mCurrentInfo.getObject().quitEditCaptionMode(true);
            mEditorHandler.onSure();
        } else {
            unRegisterDrawRectListener();

            if (mCurrentInfo != null) {
                mCurrentInfo.getObject().quitEditCaptionMode(false); // 恢复
            }
            int len = mMOInfoList.size();
            for (int i = 0; i < len; i++) {
                if (i >= mTempWordList.size()) {
                    break;
                }
                MOInfo data = mMOInfoList.get(i);
                data.set(mTempWordList.get(i));
            }
            mEditorHandler.onBack();
        }
        if (mSubtitleLine != null)
            mSubtitleLine.recycle();
        bUIPrepared = false;
        onNoneEditUI();
    }

    private void onSaveToList(boolean flag) {
        unRegisterDrawRectListener();
        saveInfo(flag);
        // Only the save-and-leave path clears the timeline's current mark.
        if (flag)
            mSubtitleLine.clearCurrent();
    }

    private void onScrollProgress(int progress) {
        onScrollThumbHLight(progress);
        onScrollProgress(progress, false);
    }

    private void onScrollProgress(int progress, boolean scrollByRV) {
        onScrollTo(getScrollX(progress));
        setProgressText(progress, scrollByRV);
    }

    private void onScrollThumbHLight(int progress) {
        onScrollThumbHide(progress, getIndex(lastPreId));
    }

    /**
     * Does nothing while a timeline item is being dragged or a box is being added. An edited box
     * is made current again, and its crop view shows only while paused. Any box is hidden once the
     * playhead is outside its range, and without a box the crop view is hidden.
     */
    private void onScrollThumbHide(int progress, int index) {
        if (!isScrollIngItem && !isAddStep) {
            MOInfo info = null;
            if (index != -1) {
                info = mMOInfoList.get(index);
            }
            if (info != null) {
                if (isEdit) {
                    mSubtitleLine.showCurrent = true;
                    mCurrentInfo = info;
                    if (mPlayer.isPlaying()) {
                        mCropView.setVisibility(View.GONE);
                    } else {
                        mCropView.setVisibility(View.VISIBLE);
                    }
                }
                if (info.getStart() > progress || progress > info.getEnd()) {
                    mCropView.setVisibility(View.GONE);
                }
            } else {
                mCropView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns at once while the menu is open; otherwise it commits the selected box, clears every
     * selection flag and hides the crop view.
     */
    public void onNoneEditUI() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) return;
        if (mCurrentInfo != null) {
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            if (mMenuLayout.getVisibility() == View.VISIBLE) {
                isAddStep = false;
                mMenuLayout.setVisibility(View.GONE);
                mAddLayout.setVisibility(View.VISIBLE);

                onItemMosaicChecked(mModelList.get(oldStyleId));
                mCurrentInfo.getObject().quitEditCaptionMode(true);
            }
            mCurrentInfo = null;
        }

        lastPreId = -1;
        mSubtitleLine.setShowCurrentFalse();
        mAdapter.setChecked(-1);
        mCropView.setVisibility(View.GONE);
        isEdit = false;
        isMenuIng = false;
        setImage(R.drawable.veliteuisdk_tool_edit_music_play);
    }

    /**
     * Maps a time in milliseconds to a scroll offset using the ratio of thumb-line width to video
     * duration.
     */
    private int getScrollX(long timeMs) {
        return (int) (timeMs * (mSubtitleLine.getThumbWidth() / mDuration));
    }

    /**
     * When preview playback ends, rewinds to 10 ms and resets the timeline, list and play icon.
     */
    private void onScrollCompleted() {
        mEditorHandler.seekTo(10);
        onScrollTo(10);
        setProgressText(10);
        mPlayState.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
        mAdapter.setProgress(10);
    }

    private void onScrollTo(int scrollX) {
        mScrollView.appScrollTo(scrollX, false);
    }

    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {

        // Uses the scroll view's own progress only after the first onScrollEnd; before that the
        // editor position is used.
        private int getProgress() {
            return enableScrollListener ? mScrollView.getProgress() : mEditorHandler.getCurrentPosition();
        }

        @Override
        public void onScrollProgress(View scrollView, int scrollx, int scrolly, boolean isUser) {
            // User scrolls during playback are ignored here; only app-driven scrolls, or scrolls
            // while the timeline is loading and paused, move the playhead.
            if (!isUser || (mSubtitleLine.isLoadProgress() && !mEditorHandler.isPlaying())) {
                int progress = getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress, false);
                onScrollThumbHLight(progress);
            }
        }

        @Override
        public void onScrollEnd(View scrollView, int scrollx, int scrolly, boolean isUser) {
            int progress = getProgress();
            // Clamped to the range 0 to duration; the first scroll end also switches getProgress
            // to the scroll view.
            progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            if (!isUser || (mSubtitleLine.getPressedThumb() == 0 && !mEditorHandler.isPlaying())) {
                mEditorHandler.seekTo(progress);
                onScrollThumbHLight(progress);
            }
            setProgressText(progress);
            if (!enableScrollListener)
                enableScrollListener = true;
        }

        @Override
        public void onScrollBegin(View scrollView,
                                  int x, int y, boolean isUser) {
            int progress = getProgress();
            progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            if (!isUser || (mSubtitleLine.getPressedThumb() == 0 && !mEditorHandler.isPlaying())) {
                pauseVideo();
                mEditorHandler.seekTo(progress);
                setProgressText(progress, false);
                onScrollThumbHLight(progress);
                // Scrolling while a box is being added ends the add step at the player's current
                // position.
                if (isAddStep && mCurrentInfo != null)
                    onCurrentSave(mPlayer.getCurrentPosition());
            }
        }
    };

    private Runnable restoreDataRunnable = new Runnable() {
        @Override
        public void run() {
            final ArrayList<SubInfo> lists = new ArrayList<>();
            final int size = mMOInfoList.size();
            for (int i = 0; i < size; i++) {
                // Each box is wrapped for the timeline through the ICommon cast, so MOInfo must
                // implement ICommon.
                lists.add(new SubInfo((ICommon) mMOInfoList.get(i)));
            }
            mSubtitleLine.prepareData(lists);
            bUIPrepared = true;
        }
    };
    private boolean bUIPrepared = false;
    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            pauseVideo();
            if (isAddStep)
                return;
            // During the add step a touch only pauses and does not move the playhead.
            int progress = mScrollView.getProgress();
            mEditorHandler.seekTo(progress);
            setProgressText(progress);
            onScrollThumbHLight(progress);
        }

        @Override
        public void onActionMove() {
            int progress = mScrollView.getProgress();
            progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            mEditorHandler.seekTo(progress);
            setProgressText(progress);
            onScrollThumbHLight(progress);
            // When the crop view is hidden, the topmost box at this time becomes current and the
            // seek is held OFF_TIME inside its range.
            MOInfo info = (MOInfo) Utils.getTopItem(mMOInfoList, progress, -1);
            if (info != null) {
                if (mCropView.getVisibility() == View.GONE) {
                    mCurrentInfo = info;
                    int tempTime = mEditorHandler.getCurrentPosition();
                    int st = (int) (mCurrentInfo.getStart() + OFF_TIME);
                    int ed = (int) (mCurrentInfo.getEnd() - OFF_TIME);
                    if (tempTime > ed)
                        mEditorHandler.seekTo(ed);
                    else if (tempTime < st)
                        mEditorHandler.seekTo(st);
                }
            } else mCurrentInfo = null;
        }

        @Override
        public void onActionUp() {
            mScrollView.resetForce();
            int progress = mScrollView.getProgress();
            progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            setProgressText(progress);
            onScrollThumbHLight(progress);
        }
    };
    private boolean isScrollIngItem = false;
    private IThumbLineListener mThumbLineListener = new IThumbLineListener() {
        private int tempStart, tempEnd, tempId;
        private boolean overall;

        @Override
        public void onDown() {
            pauseVideo();
            if (removewatermarkActivity != null) {
                removewatermarkActivity.popupDottedTips.dismissPopOSD();
            }
        }

        /**
         * @param stime 开始时间
         * @param dtime 结束时间
         */
        @Override
        public void updateThumb(int id, int stime, int dtime) {
            // Stores the dragged range for onTouchUp. Pressed thumb 1 is the start handle and 2
            // the end handle. The preview seeks only after a handle has moved offset ms: with
            // handleprogress at 1000, a start of 1030 is skipped and 1060 seeks to the corrected
            // start plus 50. Value 0 seeks to the scroll progress.
            tempId = id;
            overall = false;
            mIsUpdate = true;
            tempStart = stime;
            tempEnd = dtime;
            stime = mEditorHandler.getEditor().getCorrectTimeStamp(stime);
            if (mEditorHandler != null) {
                int progress = mScrollView.getProgress();
                int touchName = mSubtitleLine.getPressedThumb();
                if (touchName == 1 || touchName == 2) {
                    isScrollIngItem = true;
                    setProgressTextImp(progress);
                    if (Math.abs(handleprogress - tempStart) >= offset && touchName == 1) {
                        handleprogress = stime;
                        mEditorHandler.seekTo(handleprogress + offset);
                    }
                    if (Math.abs(handleprogress - tempEnd) >= offset && touchName == 2) {
                        handleprogress = dtime;
                        mEditorHandler.seekTo(handleprogress - offset);
                    }
                } else {
                    isScrollIngItem = true;
                    overall = true;
                    if (touchName == 0) {
                        mEditorHandler.seekTo(progress);
                        setProgressTextImp(progress);
                    }
                }
            }
        }

        @Override
        public void onCheckItem(boolean isLongPressed, int id) {
            pauseVideo();
        }

        private int handleprogress;

        @Override
        public void onTouchUp() {
            // After a handle drag the playhead lands half the offset inside the range, at the
            // start plus 25 or the end minus 25, so the preview shows a frame where the box
            // applies.
            int index = mSubtitleLine.getPressedThumb();
            if (index == 1) {
                mEditorHandler.seekTo(tempStart + offset / 2);
            } else if (index == 2) {
                mEditorHandler.seekTo(tempEnd - offset / 2);
            }
            isScrollIngItem = false;
            int progress = mEditorHandler.getCurrentPosition();
            int modifyIndex = getIndex(tempId);
            if (modifyIndex >= 0) {
                MOInfo info = mCurrentInfo = mMOInfoList.get(modifyIndex);
                if (info != null && tempId == info.getId()) {
                    if (mEditorHandler != null && mEditorHandler.isPlaying())
                        pauseVideo();
                    onScrollProgress(progress);
                    try {
                        info.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    // The object's range is set through Utils.ms2s, while the box and the timeline
                    // keep it in milliseconds.
                    info.getObject().setTimelineRange(Utils.ms2s(tempStart), Utils.ms2s(tempEnd));
                    mPlayer.refresh();
                    mMOInfoList.set(modifyIndex, info);
                }
            }
            modifyIndex = getIndex(tempId);
            if (modifyIndex >= 0) {
                MOInfo info = mMOInfoList.get(modifyIndex);
                // The crop view stays visible only when the playhead is inside the edited box's
                // range; tempId is then reset to 0.
                if (info.getStart() <= progress && progress <= (info.getEnd())) {
                    mCropView.setVisibility(View.VISIBLE);
                } else {
                    mCropView.setVisibility(View.GONE);
                }
            }
            tempId = 0;
        }
    };
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {
        @Override
        public void onEditorPreviewComplete() {
            if (isRunning)
                onScrollCompleted();
        }

        @Override
        public void onEditorPrepred() {
            if (mEditorHandler != null)
                mEditorHandler.cancelLoading();
        }

        @Override
        public void onEditorGetPosition(int currentPosition, int total) {
            // Every playhead update scrolls the timeline, and during the add step the new box's
            // bar grows to the current time once it passes the start.
            onScrollProgress(currentPosition);
            if (isAddStep && mCurrentInfo != null) {
                long startTime = mCurrentInfo.getStart();
                if (startTime < currentPosition)
                    mSubtitleLine.update(mCurrentInfo.getId(), mCurrentInfo.getStart(), currentPosition);
            }
        }
    };

    /**
     * Changes the box's style but keeps the current crop rectangle when it is not empty, then
     * re-initializes the crop view for the new model.
     */
    private void onItemMosaicChecked(MOFragmentModel.MOModel item) {
        if (mCurrentInfo != null && item != null) {
            mCurrentInfo.setStyleId(item.getType().ordinal());
            RectF rect = mCropView.getCropF();
            if (!rect.isEmpty()) {
                mCurrentInfo.setShowRectF(rect);
            }
            initItemWord(mCurrentInfo);
        }
    }

    /**
     * Used by cancelEdit to re-apply a restored copy with its saved rectangle, keeping the
     * adapter's current check.
     */
    private void onItemMosaicChecked(MOFragmentModel.MOModel item, RectF rectF, MOInfo info) {
        if (info != null && item != null) {
            info.setStyleId(item.getType().ordinal());
            info.setShowRectF(rectF);
            info.getObject().quitEditCaptionMode(true); // 恢复
            mAdapter.addAll(mMOInfoList,mAdapter.getChecked());
        }
    }

    private ScrollHandler mScrollHandler;

    /**
     * Returns 1 when the fragment was entered directly with one unchanged box, after removing that
     * box's effect. Inside the menu it discards the current box and returns -1. Otherwise it asks
     * to discard everything, returning -1 without pausing when nothing differs from the source, or
     * pausing and returning 0 when something does.
     */
    @Override
    public int onBackPressed() {
        if (mIsEnter && mMOInfoList.size() == 1
                && !mIsUpdate) {
            mMOInfoList.get(0).getObject().remove();
            return 1;
        }
        if (isMenuIng) {
            onMenuBackPressed();
            isMenuIng = false;
            mAdapter.addAll(mMOInfoList, -1);
            resetMenuUI();
            checkTitleLayout();
            isAddStep = false;
            lastPreId = -1;
            onScrollProgress(mEditorHandler.getCurrentPosition());
            return -1;
        } else {
            if (CommonStyleUtils.isEqualsSource(mMOInfoList, TempVideoParams.getInstance().getMosaicDuraionChecked())
                    && !mIsUpdate) {
                onShowAlert();
                return -1;
            }
            pauseVideo();
            onShowAlert();
            return 0;
        }
    }

    private RemovewatermarkActivity removewatermarkActivity = null;

    public void setRemovewatermarkActivity(RemovewatermarkActivity activity) {
        removewatermarkActivity = activity;
    }

    /**
     * Called on every crop move and lift: pauses playback, stores the rectangle, re-applies the
     * effect and keeps the adapter's check.
     */
    private void mShowRectF(){
        if (mCurrentInfo!=null){
            if (mEditorHandler != null && mEditorHandler.isPlaying()) {
                pauseVideo();
            }
            //手指触摸完之后，需要从将当前编辑的属性进行存储
            mCurrentInfo.setShowRectF(mCropView.getCropF());
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            saveToList(mCurrentInfo);
            mAdapter.addAll(mMOInfoList, mAdapter.getChecked());
        }

    }

    /**
     * Stores deep copies through copy(); the parameter hides the field of the same name, so the
     * argument is the list that gets copied.
     */
    private void copyData(ArrayList<MOInfo> mMOInfoList){
        copyMOInfoList.clear();
        for (int i = 0 ; i < mMOInfoList.size() ; i++){
            copyMOInfoList.add(mMOInfoList.get(i).copy());
        }
    }
    /**
     * Compares each box with the snapshot at the same index and replaces those that differ with
     * the snapshot, re-applying its style and rectangle. The snapshot must be at least as long as
     * the list. With local false, the box with recordId is selected again.
     */
    private void cancelEdit(boolean local){
        String substring1;
        for (int i = 0 ; i < mMOInfoList.size() ; i++){
            substring1 = subString(mMOInfoList.get(i));
            String substring2 = subString(copyMOInfoList.get(i));
            if (!substring1.equals(substring2)){
                mMOInfoList.get(i).getObject().remove();
                mMOInfoList.set(i,copyMOInfoList.get(i));
                MOInfo MOInfo = copyMOInfoList.get(i);
                RectF rectF = copyMOInfoList.get(i).getShowRectF();
                onItemMosaicChecked(mModelList.get(MOInfo.getStyleId()), rectF, MOInfo);
            }
        }
        mCropView.mCropIndicators.get(1).setAlpha(255);
        isAddStep = false;
        mCropView.setVisibility(View.GONE);
        mMenuLayout.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.VISIBLE);
        mPlayer.refresh();
        if (!local){
            actLogic(mMOInfoList.get(getIndex(recordId)));
        }
    }

    /**
     * Passes the object's toString with the markers "mType" and "isApplyEd" to
     * StringUtils.subString; cancelEdit treats two boxes as equal when these results match.
     */
    private String subString(MOInfo MOInfo){
        String EpString = "mType";
        String StartString = "isApplyEd";
        String oriStr = MOInfo.getObject().toString();
        oriStr = StringUtils.subString(oriStr, EpString, StartString);
        return oriStr;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus, the play icon and editor are brought in line with whether playback
        // is running.
        if (hasFocus) {
            if (mEditorHandler.isPlaying())
                playVideo();
            else pauseVideo();
        }
    }
}
