/*
 * Drives the controls of a camera screen that has video, photo, template and album modes, and
 * hands every user action to an OnTemplateListener supplied by the host. The constructor looks up
 * views and wires their listeners. It starts fetching template sorts from the configured URLs and
 * inserts a filter fragment when the network is available. The mode index (0 video, 1 photo, 2
 * template, 3 album) decides which panels tempUI shows and whether the template code runs. A
 * template moves from the sort model's first sort into mCurrentAEInfo, is parsed from a local file
 * on a worker thread or downloaded, and is then loaded through RecorderAETemplateUtils, which sets
 * the progress total and the activity's maximum record time. showMenu and hideMenu swap the bottom
 * sheet (filter, template or beauty) with the recorder controls, while the start, pause and reset
 * methods toggle the same views for recording.
 */
package com.dalrivio.lite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vecore.Music;
import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownListener;
import com.vecore.base.lib.ui.ExtImageView;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.recorder.api.RecorderCore;
import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.TempSortAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.RecorderAETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.PreProcessInfo;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.lite.mvp.model.AESortModel;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.recorder.BeautyFragment;
import com.dalrivio.publik.recorder.BeautyModel;
import com.dalrivio.publik.ui.CustomMenuView;
import com.dalrivio.publik.ui.ExtRadioGroup;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.ExtViewPager;
import com.dalrivio.publik.ui.RecorderProgressView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @hide
 *
 */
class RecorderTempHandler implements View.OnClickListener, BeautyFragment.Callback {
    /**
     * Set to true when the delay button is clicked; nothing in this class sets it back to false.
     */
    boolean isOnBtnDelay = false;
    private AbstractRecordActivity mRecordActivity;
    /**
     * Holds the flash mode read just before a camera switch, so the flash button can show it again
     * if the switch succeeds.
     */
    private boolean isRecordering = false;
    /**
     * Receives all user actions. onClick and the two touch handlers do nothing while it is null,
     * but the music-delete, sure and delete buttons call it directly, so setListener must run
     * before those buttons can be tapped.
     */
    private OnTemplateListener mListener;
    /**
     * Second record button. It is made visible only when showMenu's slide-in animation ends and is
     * hidden by hideMenu, so onBack uses its visibility to tell whether a menu is open.
     */
    private ExtImageView mBtnRecorder2;
    private RelativeLayout mRlTitleMenu;
    private ImageView mBtnClose;
    private LinearLayout mLlTopMore;
    private TextView mBtnSetting;
    private TextView mBtnDelay;
    private TextView mBtnFlash;
    private TextView mBtnSwitch;
    private TextView mBtnFullscreen;
    private TextView mBtnBeauty;
    /**
     * Main record button; it also draws the recording progress and the template's total time, both
     * in seconds.
     */
    private RecorderProgressView mBtnRecorder;
    private BeautyFragment mBeautyFragment;
    private LinearLayout mBottomFilter;
    private ImageView mBtnFilter;
    private RelativeLayout mRlMenu;
    private FilterFragmentLookup mLookup;
    private LinearLayout mBottomTemp;
    private ExtRoundRectSimpleDraweeView mBtnTemp;
    private TextView mTvMusicName;
    private BeautyModel mBeautyModel;
    /**
     * Toggled by the voice button; release sets it back to false and applies it to the music
     * stream.
     */
    private boolean mMute = false;
    private AudioManager mAudioManager;
    private ImageView mIvVoice;
    /**
     * Filter data URL from the UI configuration; it is passed to the sort model and to every page
     * fragment.
     */
    private String mDataUrl;
    /**
     * Resource type URL from the UI configuration, used by the sort model.
     */
    private String mTypeUrl;
    private View mRoot;
    private RecyclerView mRvSort;
    private ExtViewPager mViewPager;
    TextView mTvTime;
    /**
     * Sorts from the last non-empty onSort result; DataPageAdapter builds one fragment per entry
     * when it is constructed.
     */
    private ArrayList<ISortApi> mSortList = new ArrayList<>();
    private DataPageAdapter pageAdapter;
    private CustomMenuView mCmvSelect;
    private LinearLayout mLlSpeed;
    /**
     * Starts at normal speed and afterwards only takes values copied from SPEED_DEFINE.
     */
    private double mCurrentSpeed = 1.0;
    private TempSortAdapter mSortAdapter;
    private ExtSeekBar2 mSbFilter;
    /**
     * Template used in template mode. It is replaced by parsed or downloaded versions, by the
     * same-style template and by selections made in the page fragments.
     */
    private AETemplateInfo mCurrentAEInfo;
    private static final String TAG = "RecorderTempHandler";
    /**
     * Selected mode, in the order the constructor adds menu items: 0 video, 1 photo, 2 template, 3
     * album.
     */
    private int mCurrentIndex = 0;
    /**
     * True from recorderStart until resetUI. While it is true, template loads leave the progress
     * view's total time alone, and hideMenu keeps delete and sure visible.
     */
    private boolean mRecorderIng = false;
    private View mTempletMenu;
    private View mBtnRatio;
    private AESortModel mSortModel;
    /**
     * URL of the first template of the first sort; a finished download with this URL refreshes
     * that item in the first page.
     */
    private String mFirstDownUrl;
    /**
     * Id of the first sort, passed to the first page's updateItem after that download.
     */
    private String mFirstSortId;
    private FragmentManager mFragmentManager;
    /**
     * Template supplied for same-style mode; when mIsSameStyle is set, initAETemp uses it in place
     * of the current selection.
     */
    private AETemplateInfo mAETemplateInfo;
    private boolean mIsSameStyle;

    //set macro name
    static final int NAME_ALL = 0;    //all button
    /**
     * These constants are the keys accepted by setEnabled; the constructor passes the literal 6
     * (NAME_MUSIC), and other calls pass 0 (NAME_ALL).
     */
    static final int NAME_BACK = 1;    //Quit button
    static final int NAME_SWITCH_CAMERA = 2;    //switch camera
    static final int NAME_DELAY = 3;    //delay

    static final int NAME_FLASH = 4;    //flash lamp
    static final int NAME_FILTER = 5;    //filter
    static final int NAME_MUSIC = 6;    //choose music
    static final int NAME_SETTING = 7;    //Setting button
    static final int NAME_FULL_SCREEN = 8;    //Full screen
    static final int NAME_BEAUTIFY = 9;    //Beauty
    static final int NAME_TEMPLATE = 10;//Template button

    /**
     * Speeds indexed by the speed radio group. Index 2 is normal speed 1.0 and is getSpeedIndex's
     * fallback; for example, index 0 gives 1/3, about 0.333.
     */
    private final static double[] SPEED_DEFINE = {
            1 / 3d, 0.5d, 1.0d, 2.0d, 3.0d};


    /**
     * initView has to run first because loadSort, initFilter, setEnabled and addMenu all use the
     * views it looks up. The mode menu gets three items, or four when the album is enabled.
     * mBeautyModel is created last; no earlier step in this constructor uses it directly.
     */
    RecorderTempHandler(View root, AbstractRecordActivity recordActivity, FragmentManager fragmentManager, boolean isSameStyle) {
        mRoot = root;
        mRecordActivity = recordActivity;
        mFragmentManager = fragmentManager;
        mIsSameStyle = isSameStyle;
        UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
        mTypeUrl = uiConfig.mResTypeUrl;
        mDataUrl = uiConfig.filterUrl;
        initView();
        loadSort();

        initFilter();
        CameraConfiguration cameraConfig = SdkEntry.getSdkService().getCameraConfig();
        // The literal 6 is NAME_MUSIC: the music row is shown or hidden according to the camera
        // configuration's enablePlayMusic.
        setEnabled(6, cameraConfig.enablePlayMusic);
        ArrayList<String> list = new ArrayList<>();
        list.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_video));
        list.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_photo));
        list.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_template));
        boolean enableAlbum= cameraConfig.enableAlbum;
        if (enableAlbum) {
            list.add(mRecordActivity.getString(R.string.veliteuisdk_album));
        }
         // mCurrentIndex is still 0 here, so video is preselected.
         mCmvSelect.addMenu(list, mCurrentIndex);
        mBeautyModel = new BeautyModel(mRecordActivity);
    }


    /**
     * @hide
     */
    @IntDef({NAME_ALL, NAME_BACK, NAME_SWITCH_CAMERA, NAME_DELAY, NAME_FLASH,
            NAME_FILTER, NAME_MUSIC, NAME_SETTING, NAME_FULL_SCREEN, NAME_BEAUTIFY, NAME_TEMPLATE,})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Name {
    }

    private void initView() {
        // The template-menu and ratio buttons are kept as fields because tempUI swaps their
        // visibility between template mode and the video and photo modes.
        mTempletMenu = byId(R.id.aeTempletMenu);
        mBtnRatio = byId(R.id.btnRatio);
        mTvTime = (TextView) byId(R.id.tvTimer);

        mRlTitleMenu = (RelativeLayout) byId(R.id.mix_titilebar_layout);
        mBtnClose = (ImageView) byId(R.id.btnBack);
        mLlTopMore = (LinearLayout) byId(R.id.llMenuMore);
        mBtnSetting = (TextView) byId(R.id.btnRecorderSetting);
        mBtnDelay = (TextView) byId(R.id.btnRecorderDelay);
        mBtnFlash = (TextView) byId(R.id.btnRecorderFlash);
        mBtnSwitch = (TextView) byId(R.id.btnRecorderSwitchCamera);
        mBtnFullscreen = (TextView) byId(R.id.btnRecorderFullscreen);
        mBtnBeauty = (TextView) byId(R.id.btnRecorderBeauty);
        mBtnRecorder2 = (ExtImageView) byId(R.id.btnFilterRecorder);
        mBtnRecorder = (RecorderProgressView) byId(R.id.btnRecorder);

        mBottomFilter = (LinearLayout) byId(R.id.menu_left_1);
        mBtnFilter = (ImageView) byId(R.id.ivRecorderFilter);
        mBottomTemp = (LinearLayout) byId(R.id.menu_right_1);
        mBtnTemp = (ExtRoundRectSimpleDraweeView) byId(R.id.ivRecorderTemplet);
        mTvMusicName = (TextView) byId(R.id.tv_music_name);

        mRlMenu = (RelativeLayout) byId(R.id.rl_temp_menu);
        mRvSort = (RecyclerView) byId(R.id.rv_sort);
        mViewPager = (ExtViewPager) byId(R.id.view_pager_temp);
        mLlSpeed = (LinearLayout) byId(R.id.ll_speed);

        // Each of these buttons is routed through onClick, which switches on the view id.
        mBtnClose.setOnClickListener(this);
        byId(R.id.btnRecorderMenuMore).setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnDelay.setOnClickListener(this);
        mBtnFlash.setOnClickListener(this);
        mTvMusicName.setOnClickListener(this);
        mBtnSwitch.setOnClickListener(this);
        mBtnFullscreen.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        mBtnBeauty.setOnClickListener(this);
        byId(R.id.aeTempletMenu).setOnClickListener(this);
        byId(R.id.btnRatio).setOnClickListener(this);

        // Deleting music notifies the listener and clears the music name label.
        byId(R.id.btn_music_del).setOnClickListener(view -> {
            mListener.onDeleteMusic();
            setMusicName("");
        });
        byId(R.id.btnSure).setOnClickListener(view -> mListener.onSure());
        byId(R.id.btnDelete).setOnClickListener(view -> {
            // onDelete returns the remaining recorded duration in ms. A value of zero or less
            // means nothing is left, so the whole UI resets; otherwise the progress view is cut
            // back to that duration in seconds. In both cases the recorder core's record time is
            // set to the returned value.
            int duration = mListener.onDelete();
            if (duration <= 0) {
                resetUI();
            } else {
                mBtnRecorder.delete(Utils.ms2s(duration));
            }
            RecorderCore.setRecordTime(duration);
        });

        // Forwards every touch event to the listener and consumes it, and disables the setting
        // button from the first touch on. With no listener the event is left unconsumed.
        mBtnRecorder.setOnTouchListener((v, event) -> {
            if (mListener != null) {
                mBtnSetting.setEnabled(false);
                mListener.onRecorder(event);
                return true;
            }
            return false;
        });

        // Record button shown over an open menu: it forwards the touch, closes the menu and
        // switches to the recording layout.
        mBtnRecorder2.setOnTouchListener((v, event) -> {
            if (mListener != null) {
                mListener.onRecorder(event);
                hideMenu();
                recorderIngUI();
                return true;
            }
            return false;
        });

        // Tapping the dimmed area around a panel closes the menu. The empty click listeners on
        // ll_temp and ll_filter let those panels handle their own taps, so a tap inside a panel
        // does not reach mRlMenu.
        mRlMenu.setOnClickListener(view -> hideMenu());
        byId(R.id.ll_temp).setOnClickListener(view -> {
        });

        byId(R.id.btnTempClose).setOnClickListener(view -> hideMenu());

        initSpeed();


        mCmvSelect = (CustomMenuView) byId(R.id.cmv_rec_photo);

        // Each mode-menu selection is passed to onRectOrPhoto with the index of the selected item.
        mCmvSelect.setListener(this::onRectOrPhoto);


        //mute
        mAudioManager = (AudioManager) mRecordActivity.getSystemService(Context.AUDIO_SERVICE);
        // The voice button flips mMute and applies it to the music stream at once.
        mIvVoice = (ImageView) byId(R.id.btnVoiceSwitch);
        mIvVoice.setOnClickListener(view -> {
            mMute = !mMute;
            setMusicStreamMute();
        });

        byId(R.id.btnFilterClose).setOnClickListener(view -> hideMenu());
        byId(R.id.ll_filter).setOnClickListener(view -> {
        });

        mSbFilter = (ExtSeekBar2) byId(R.id.sb_filter);
        // Only user drags push the filter strength, scaled to 0..1; for example, progress 50 with
        // a maximum of 100 sends 0.5. Changes made from code do not reach the recorder core.
        mSbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    RecorderCore.setFilterValue(progress * 1.0f / mSbFilter.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Applies mMute to STREAM_MUSIC when an AudioManager was obtained, then swaps the voice icon
     * to match. The icon is updated even when there is no AudioManager.
     */
    private synchronized void setMusicStreamMute() {
        if (mAudioManager != null) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mMute);
        }
        mIvVoice.setImageResource(mMute ? R.drawable.veliteuisdk_recorder_voice_no : R.drawable.veliteuisdk_recorder_voice);
    }

    /**
     * init Speed
     */
    private void initSpeed() {
        // Selecting a speed maps the radio index through SPEED_DEFINE and sends that speed to the
        // activity.
        ExtRadioGroup extRadioGroup1 = (ExtRadioGroup) byId(R.id.mixRecorderSpeed);
        extRadioGroup1.setCheckedColor(ContextCompat.getColor(mRecordActivity, R.color.veliteuisdk_colorAccent));
        extRadioGroup1.setIListener(index -> {
            Drawable drawable = ContextCompat.getDrawable(mRecordActivity, (index == 2) ? R.drawable.veliteuisdk_btn_camera_speed_off : R.drawable.veliteuisdk_btn_camera_speed_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCurrentSpeed = SPEED_DEFINE[index];
            mRecordActivity.setRecordSpeed(mCurrentSpeed);
        });
        // The initial selection comes from mCurrentSpeed, which is 1.0 at construction, so index 2
        // is checked.
        extRadioGroup1.addMenu(getSpeedIndex(), mRecordActivity.getResources().getStringArray(com.dalrivio.publik.R.array.vepub_record_speed));
    }

    /**
     * @return index of the current speed, 2 (normal) if not found
     */
    private int getSpeedIndex() {
        // An exact double comparison is enough here because mCurrentSpeed only ever holds 1.0 or a
        // value copied from SPEED_DEFINE.
        for (int i = 0; i < SPEED_DEFINE.length; i++) {
            if (mCurrentSpeed == SPEED_DEFINE[i]) {
                return i;
            }
        }
        return 2;
    }

    /**
     * select sort
     */
    private void loadSort() {
        // The sort strip scrolls horizontally, and tapping item pos moves the pager to the page at
        // the same position.
        mSortAdapter = new TempSortAdapter();
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(mRecordActivity, RecyclerView.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((pos, sortId) -> {
            mViewPager.setCurrentItem(pos);
        });

        // onSort replaces the sort list, builds the pager and then requests the first sort's
        // templates. onData takes the first template of that request as the default. The trailing
        // string argument and both URLs are passed through to the model unchanged.
        mSortModel = new AESortModel(new SortModel.SortAndDataCallBack() {

            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                // A null or empty sort list leaves the previous list and pager in place.
                if (sortList != null && sortList.size() > 0) {
                    mSortList.clear();
                    mSortList.addAll(sortList);
                    initViewPager();

                    //to get initAETemplate info
                    mSortModel.getRecorderAE(sortList.get(0).getId());
                }
            }

            @Override
            public void onSuccess(List list) {

            }

            /**
             * get initAETemplate info
             */
            @Override
            public void onData(List list, String ID) {
                // An empty result leaves the current template unchanged. Otherwise the first entry
                // becomes current, and its URL and the sort id are remembered so the matching page
                // item can be refreshed after a download.
                if (list != null && list.size() > 0) {
                    mFirstSortId = ID;
                    mCurrentAEInfo = (AETemplateInfo) list.get(0);
                    mFirstDownUrl = mCurrentAEInfo.getUrl();
                    loadInitAETemplate();
                }
            }

            @Override
            public void onFailed() {

            }

        }, mTypeUrl, mDataUrl, "recorderAE");
        // Starts the fetch; results come back through the callbacks above.
        mSortModel.getApiSort();
    }

    /**
     * init sortPagerMsg
     */
    private void initViewPager() {
        // Position 0 starts highlighted. The page-change listener keeps the strip's highlight and
        // scroll in step with the pager.
        mSortAdapter.addAll(mSortList, 0);
        pageAdapter = new DataPageAdapter(mFragmentManager);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSortAdapter.setCurrent(position);
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The off-screen limit equals the page count, so the pager keeps every sort page alive and
        // none of them is destroyed when the user swipes away.
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
    }

    /**
     * start Segmentation
     */
    private void startSegmentation() {
        // Segmentation runs only when the template's first preprocess step is a segment step; a
        // null or empty list, or any other first step, stops it.
        List<PreProcessInfo> infoList = mCurrentAEInfo.getProcessInfoList();
        if (infoList != null && infoList.size() > 0 && infoList.get(0).isSegment()) {
            mBeautyModel.startSegmentation();
        } else {
            stopSegmentation();
        }
    }

    /**
     * stop Segmentation
     */
    private void stopSegmentation() {
        mBeautyModel.stopSegmentation();
    }

    /**
     * mBeautyModelonPause()
     */
    public void onPause() {
        // Forwards the host's pause to the beauty model.
        mBeautyModel.onPause();
    }

    /**
     * mBeautyModel reInit()
     */
    public void reInit() {
        // Forwards to the beauty model's reInit.
        mBeautyModel.reInit();
    }

    /**
     * mBeautyModelonResume()
     */
    public void onResume() {
        // Forwards the host's resume to the beauty model.
        mBeautyModel.onResume();
    }

    /**
     * release mBeautyModel & RecorderAETemplateUtils & stopSegmentation & setMusicStreamMute false & clear AETemplateInfo;
     */
    public void release() {
        // Releases the beauty model and template utilities and stops segmentation, then unmutes so
        // the music stream is not left muted after the screen closes. Finally it clears the
        // same-style template.
        mBeautyModel.release();
        RecorderAETemplateUtils.recycle();
        stopSegmentation();
        mMute = false;
        setMusicStreamMute();
        mAETemplateInfo = null;
    }

    /**
     * same Style init segment ratio
     */
    void sameStyle() {
        // Selects template mode (index 2) in the menu and runs the same path as a user selection.
        // onRectOrPhoto ignores the call if the mode is already 2 or no listener is set.
        mCmvSelect.setIndex(2);
        onRectOrPhoto(2);
    }

    public void setAETemplateInfo(AETemplateInfo AETemplateInfo) {
        // Read by initAETemp only when the handler was built with isSameStyle set to true.
        mAETemplateInfo = AETemplateInfo;
    }

    /**
     * loadInitAETemplate()
     */
    private void loadInitAETemplate() {
        // The template is captured in first, so that onEnd can tell whether the user picked
        // another template while parsing ran.
        final AETemplateInfo first = mCurrentAEInfo;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private AETemplateInfo mParsed;

            @Override
            public void onBackground() {
                AETemplateInfo tmp = first;
                // Parsing is attempted only if the template file is already at its local path;
                // otherwise mParsed stays null.
                String localPath = RecorderTempFragment.getAEFilePath(tmp);

                File file = new File(localPath);
                if (file.exists()) {
                    try {
                        AETemplateInfo info = AETemplateUtils.parseAE(localPath);
                        if (info != null) {
                            // The list entry's name, icon, URL and update time are copied onto the
                            // parsed info, and the local path is recorded as its zip file.
                            info.setName(tmp.getName());
                            info.setIconPath(tmp.getIconPath());
                            info.setZipFile(localPath);
                            info.setUrl(tmp.getUrl());
                            info.setUpdatetime(tmp.getUpdatetime());
                            mParsed = info;
                        }
                    } catch (JSONException | IOException e) {
                        // A parse error leaves mParsed null, so onEnd keeps the unparsed entry.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEnd() {
                // The parsed info replaces the current template only if the current template is
                // still the one captured before parsing; a newer selection is kept. initAETemp
                // runs in every case and decides whether to download or load.
                if (mParsed != null && mCurrentAEInfo == first) {
                    mCurrentAEInfo = mParsed;
                }
                initAETemp();
            }
        });
    }

    /**
     * get  AETemplate Music
     * @return
     */
    public Music getMusic() {
        // Returns null until a template has been chosen.
        if (mCurrentAEInfo != null) {
            return mCurrentAEInfo.getMusic();
        }
        return null;
    }

    /**
     * init AE template
     */
    void initAETemp() {
        // Does nothing outside template mode or before any template exists. In same-style mode the
        // supplied template overrides the current one first.
        if (mCurrentAEInfo != null && mCurrentIndex == 2) {
            if (mIsSameStyle && mAETemplateInfo != null) {
                mCurrentAEInfo = mAETemplateInfo;
            }
            startSegmentation();
            // An empty data path sends the template down the download path; a non-empty one is
            // loaded directly.
            if (TextUtils.isEmpty(mCurrentAEInfo.getDataPath())) {
                // A checkNetworkInfo result of 0 means no connection, and in that case nothing
                // happens and no message is shown.
                if (CoreUtils.checkNetworkInfo(mRecordActivity) != 0) {
                    String localPath = RecorderTempFragment.getAEFilePath(mCurrentAEInfo);
                    final AETemplateInfo tmp = mCurrentAEInfo;
                    // The URL's hashCode serves as the download id. tmp pins the template that
                    // started the download, so the callbacks use it even if mCurrentAEInfo changes
                    // meanwhile.
                    DownLoadUtils downLoadUtils = new DownLoadUtils(mRecordActivity, tmp.getUrl().hashCode(), tmp.getUrl(), localPath);
                    SysAlertDialog.showLoadingDialog(mRecordActivity, com.dalrivio.publik.R.string.wait);
                    downLoadUtils.DownFile(new IDownListener() {
                        @Override
                        public void Canceled(long identify) {
                            SysAlertDialog.cancelLoadingDialog();
                        }

                        @Override
                        public void Finished(long identify, String filePath) {
                            SysAlertDialog.cancelLoadingDialog();
                            File file = new File(localPath);
                            //refresh the first sort's item
                            if (TextUtils.equals(mFirstDownUrl, tmp.getUrl()) && pageAdapter != null && pageAdapter.fragments.size() > 0) {
                                pageAdapter.fragments.get(0).updateItem(mFirstSortId);
                            }
                            if (file.exists()) {
                                // initNextAETemplate returns null on a parse error, which clears
                                // mCurrentAEInfo, so the recursive initAETemp returns at its first
                                // check.
                                mCurrentAEInfo = initNextAETemplate(file.getAbsolutePath(), tmp);
                                initAETemp();
                            }
                        }

                        @Override
                        public void onFailed(long identify, int httpResponseCode) {
                            SysAlertDialog.cancelLoadingDialog();
                            Utils.autoToastNomal(mRecordActivity, com.dalrivio.publik.R.string.download_error);
                        }

                        @Override
                        public void onProgress(long identify, int progress) {

                        }
                    });
                }
            } else {
                RecorderAETemplateUtils.load(mCurrentAEInfo, new RecorderAETemplateUtils.LoadListener() {
                    @Override
                    public void onLoadComplete(AETemplateInfo aeTemplateInfo) {
                        // While recording, the progress view keeps its total; the activity's
                        // maximum time (ms) and the template cover are updated either way.
                        if (!mRecorderIng) {
                            mBtnRecorder.setTotalTime(Utils.ms2s(aeTemplateInfo.getDurationMs()));
                        }
                        mRecordActivity.setRecordVideoMaxTime(aeTemplateInfo.getDurationMs());
                        GlideUtils.setCover(mBtnTemp, aeTemplateInfo.getIconPath());
                    }

                    @Override
                    public void onLoadFailed(String reason) {
                        // A load failure shows an error dialog that hides itself.
                        SysAlertDialog.showAutoHideDialog(mRecordActivity, 0, R.string.veliteuisdk_ae_template_error, 0);
                    }
                });
            }
        }
    }

    /**
     * initNextAETemplate
     * @param filePath
     * @param tmp
     * @return
     */
    private AETemplateInfo initNextAETemplate(String filePath, AETemplateInfo tmp) {
        // Parses the downloaded file and copies name, icon, URL and update time from tmp, with
        // filePath as the zip file. It returns null if parsing fails or yields nothing.
        AETemplateInfo info = null;
        try {
            info = AETemplateUtils.parseAE(filePath);
            if (info != null) {
                info.setName(tmp.getName());
                info.setIconPath(tmp.getIconPath());
                info.setZipFile(filePath);
                info.setUrl(tmp.getUrl());
                info.setUpdatetime(tmp.getUpdatetime());
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * init filter
     */
    private void initFilter() {
        // Runs only while no lookup exists and only with a network connection. Without one,
        // mLookup stays null and the filter button falls back to the listener's onFilter.
        if (mLookup == null && CoreUtils.checkNetworkInfo(mRecordActivity) != 0) {
            UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
            String typeUrl = uiConfig.mResTypeUrl;
            String dataUrl = uiConfig.filterUrl;
            mLookup = FilterFragmentLookup.newInstance(dataUrl, false);
            mLookup.setRecorder();
            mLookup.setUrl(typeUrl, dataUrl);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_filter, mLookup);
            // commitAllowingStateLoss lets the transaction go ahead even after the activity has
            // saved its state, at the cost of the change not being restored with that state.
            transaction.commitAllowingStateLoss();
            SysAlertDialog.cancelLoadingDialog();
        }
    }

    /**
     *  recorderStart
     */
    void recorderStart() {
        // Switches to the recording layout, re-enables the record button after any delay
        // countdown, and marks recording as started.
        recorderIngUI();
        mBtnRecorder.setEnabled(true);
        mRecorderIng = true;
    }

    void recorderPause() {
        // Marks the pause point on the progress view, then restores the paused controls.
        mBtnRecorder.addPauseTime();
        recorderPauseUI();
    }

    /**
     * set screen duration
     * @param s
     */
    void setScreenDuration(String s) {
        // Text timer shown next to the record button during recording.
        mTvTime.setText(s);
    }

    /**
     * set recorder progress
     * @param ms
     */
    void setSceenDuration(int ms) {
        // Converts ms to seconds for the progress view, the same unit as setTotalTime.
        mBtnRecorder.setProgress(Utils.ms2s(ms));
    }

    /**
     * onClick
     * @param v
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every branch, including the flash and more-menu toggles, is ignored while no listener is
        // set.
        if (mListener == null) {
            return;
        }
        if (id == R.id.btnRatio) {//onRatio
            mListener.onRatio();
        } else if (id == R.id.btnBack) {//onBack
            mListener.onBack();
        } else if (id == R.id.btnRecorderMenuMore) {
            // The more button toggles the extra top menu between GONE and VISIBLE.
            if (mLlTopMore.getVisibility() == View.GONE) {
                mLlTopMore.setVisibility(View.VISIBLE);
            } else {
                mLlTopMore.setVisibility(View.GONE);
            }
        } else if (id == R.id.btnRecorderSetting) {//mListener.onSetting()
            mListener.onSetting();
        } else if (id == R.id.btnRecorderDelay) {//mListener.onDelay()
            // The delay button disables every control and hides the bars, the mode menu, the speed
            // row and the record button; restoreMenu brings them back.
            isOnBtnDelay = true;
            mListener.onDelay();
            setEnabled(0, false);
            mRlTitleMenu.setVisibility(View.GONE);
            mBottomFilter.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
            mCmvSelect.setVisibility(View.INVISIBLE);
            mLlSpeed.setVisibility(View.GONE);
            mBtnRecorder.setEnabled(false);
        } else if (id == R.id.btnRecorderFlash) {
            // Flips the flash mode in the core and mirrors the new state on the button's selected
            // state.
            boolean flash = RecorderCore.getFlashMode();
            RecorderCore.setFlashMode(!flash);
            mBtnFlash.setSelected(!flash);
        } else if (id == R.id.tv_music_name) {
            mListener.onMusic();
        } else if (id == R.id.btnRecorderSwitchCamera) {
            // The flash state is read before switching. If the switch succeeded, the button shows
            // that saved state and stays enabled; otherwise it is deselected and disabled.
            isRecordering = RecorderCore.getFlashMode();
            boolean change = mListener.onSwitchCamera();
            if (change) {
                mBtnFlash.setSelected(isRecordering);
            } else {
                mBtnFlash.setSelected(false);
            }
            setEnabled(NAME_FLASH, change);
        } else if (id == R.id.btnRecorderFullscreen) {
            mListener.onFullScreen();
        } else if (id == R.id.ivRecorderFilter) {//show filter
            // Opens the in-page filter panel when a lookup fragment exists, otherwise asks the
            // host. The second record button shows the photo icon in photo mode and the record
            // icon in all other modes.
            showMenu();
            if (mLookup != null) {
                byId(R.id.ll_filter).setVisibility(View.VISIBLE);
            } else {
                mListener.onFilter();
            }

            if (mCurrentIndex == 1) {
                Drawable drawable = mRoot.getResources().getDrawable(R.drawable.veliteuisdk_btn_photo_n);
                mBtnRecorder2.setImageDrawable(drawable);
            } else {
                Drawable drawable = mRoot.getResources().getDrawable(R.drawable.veliteuisdk_recorder_recorder);
                mBtnRecorder2.setImageDrawable(drawable);
            }
        } else if (id == R.id.btnRecorderBeauty) {//show Beauty
            // The beauty fragment is created and added once. Its callback and model are set again
            // on every open before it is shown; hideMenu hides it.
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            if (mBeautyFragment == null) {
                mBeautyFragment = BeautyFragment.newInstance();
                transaction.add(R.id.fragmentParent, mBeautyFragment);
            }
            mBeautyFragment.setCallback(this);
            mBeautyFragment.setModel(mBeautyModel);
            transaction.show(mBeautyFragment);
            transaction.commit();
            showMenu();
        } else if (id == R.id.aeTempletMenu) {
            // Without a network the template panel still opens, after a toast asks the user to
            // check the connection.
            if (CoreUtils.checkNetworkInfo(mRecordActivity) == 0) {
                Utils.autoToastNomal(mRecordActivity, R.string.veliteuisdk_please_check_network);
            }
            byId(R.id.ll_temp).setVisibility(View.VISIBLE);
            showMenu();
        } else if (id == R.id.tv_music_name) {
            mListener.onMusic();
        }

    }

    @Override
    public void onSure() {
        // BeautyFragment callback: closes the menu, which also hides the beauty fragment.
        hideMenu();
    }

    /**
     * onRectOrPhoto
     * @param statue
     */
    private void onRectOrPhoto(int statue) {
        // Ignored when no listener is set or the mode is unchanged. Loading null first clears any
        // loaded template. The listener's onRecOrPhoto gets 1 for video and 2 for photo, one more
        // than the mode index. Template mode only asks the host for the segment ratio, and tempUI
        // runs for every mode.
        if (mListener != null && mCurrentIndex != statue) {
            mCurrentIndex = statue;
            RecorderAETemplateUtils.load(null, null);
            mBtnRecorder.setStatue(statue);
            if (statue == 0) {// init video
                AnalyzerManager.getInstance().stopSegment();
                stopSegmentation();
                mBottomTemp.setVisibility(View.GONE);
                mListener.onRecOrPhoto(1);
                mLlSpeed.setVisibility(View.GONE);
                // Video mode resets the activity's maximum record time to 0, replacing any
                // template duration set in template mode.
                mRecordActivity.setRecordVideoMaxTime(0);
                RecorderCore.setMute(false);
            } else if (statue == 1) {// init photo
                AnalyzerManager.getInstance().stopSegment();
                stopSegmentation();
                mBottomTemp.setVisibility(View.GONE);
                mListener.onRecOrPhoto(2);
                mLlSpeed.setVisibility(View.GONE);
                RecorderCore.setMute(false);
            } else if (statue == 2) {// 调分割模式
                // The template layout comes from tempUI below; the rest of the setup is in
                // doSegement.
                mListener.onSegementRatio();
            } else if (statue == 3) {// init album
                AnalyzerManager.getInstance().stopSegment();
                stopSegmentation();
                mBottomTemp.setVisibility(View.GONE);
                mLlSpeed.setVisibility(View.GONE);
                mListener.onAlbum();
                RecorderCore.setMute(false);
            }
            tempUI();
        }
    }

    void doSegement() {
        // Enters template recording: it prepares the analyzer, shows the template and speed rows
        // and loads the template. Core recording is muted with audio mixing off, while the video,
        // photo and album branches turn mute back off. The maximum time is set here as well as by
        // a later load.
        mBeautyModel.initAnalyzer();
        mBottomTemp.setVisibility(View.VISIBLE);
        mListener.onRecOrPhoto(1);
        mLlSpeed.setVisibility(View.VISIBLE);
        initAETemp();
        RecorderCore.enableMixAudio(false);
        RecorderCore.setMute(true);
        if (mCurrentAEInfo != null) {
            mRecordActivity.setRecordVideoMaxTime(mCurrentAEInfo.getDurationMs());
        }
    }

    /**
     * Recording layout: hides the bars, panels and mode menu, shows the timer and hides delete and
     * sure until a pause.
     */
    private void recorderIngUI() {
        mRlTitleMenu.setVisibility(View.GONE);
        mBottomFilter.setVisibility(View.GONE);
        mBottomTemp.setVisibility(View.GONE);
        mCmvSelect.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        mLlSpeed.setVisibility(View.GONE);
        mBtnRecorder.setPause(true);
    }

    private void recorderPauseUI() {
        // Paused layout. Controls are re-enabled, and flash is enabled only on the back camera.
        // mBottomTemp is hidden after tempUI, so it stays hidden while paused even in modes where
        // tempUI shows it.
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.VISIBLE);
        byId(R.id.btnSure).setVisibility(View.VISIBLE);
        tempUI();
        setEnabled(0, true);
        setEnabled(NAME_FLASH, !RecorderCore.isFaceFront());
        mBottomTemp.setVisibility(View.GONE);
        mBtnRecorder.setPause(false);
    }

    /**
     * RecorderProgressView reset
     */
    public void resetUI() {
        // Returns to the idle layout. Clearing mRecorderIng lets later template loads set the
        // total time again, and progress -1 is passed to the record button.
        mRecorderIng = false;
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        mCmvSelect.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.GONE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        mBtnRecorder.setProgress(-1);
        mBtnRecorder.setPause(false);
        setEnabled(NAME_ALL, true);
        tempUI();
    }

    private void tempUI() {
        // Template mode shows the speed row, template panel button and template menu and hides
        // ratio. Video and photo show the bottom row and ratio. Any other index (album) hides the
        // speed row and the bottom row.
        if (mCurrentIndex == 2) { //Template Page
            mLlSpeed.setVisibility(View.VISIBLE);
            mBottomTemp.setVisibility(View.VISIBLE);
            mTempletMenu.setVisibility(View.VISIBLE);
            mBtnRatio.setVisibility(View.GONE);
        } else if (mCurrentIndex == 0 || mCurrentIndex == 1) { //Video Photo Page
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.VISIBLE);
            mTempletMenu.setVisibility(View.GONE);
            mBtnRatio.setVisibility(View.VISIBLE);
        } else { //Album
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bars, timer, mode menu, speed row and main record button and slides the menu
     * container in from the bottom; the second record button appears only when the animation ends.
     */
    private void showMenu() {
        mRlTitleMenu.setVisibility(View.INVISIBLE);
        mBottomFilter.setVisibility(View.INVISIBLE);
        mBottomTemp.setVisibility(View.INVISIBLE);
        mCmvSelect.setVisibility(View.INVISIBLE);

        byId(R.id.rrltvTimer).setVisibility(View.INVISIBLE);
        mBtnRecorder.setVisibility(View.GONE);
        mLlSpeed.setVisibility(View.GONE);

        mRlMenu.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(mRecordActivity,
                R.anim.veliteuisdk_slide_in_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnRecorder2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRlMenu.startAnimation(animation);

    }

    /**
     * tempUI runs first; if recording has started, its result is overridden so the mode menu and
     * template row stay hidden and delete and sure stay visible.
     */
    private void hideMenu() {

        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        tempUI();

        if (mRecorderIng) {
            mCmvSelect.setVisibility(View.INVISIBLE);
            byId(R.id.btnDelete).setVisibility(View.VISIBLE);
            byId(R.id.btnSure).setVisibility(View.VISIBLE);
            mBottomTemp.setVisibility(View.GONE);
        } else {
            mCmvSelect.setVisibility(View.VISIBLE);
        }

        byId(R.id.rrltvTimer).setVisibility(View.VISIBLE);
        mRlMenu.setVisibility(View.GONE);
        byId(R.id.ll_temp).setVisibility(View.GONE);
        byId(R.id.ll_filter).setVisibility(View.GONE);

        // Closing any menu also hides the beauty fragment if it was ever created.
        if (mBeautyFragment != null) {
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            transaction.hide(mBeautyFragment);
            transaction.commit();
        }

        mBtnRecorder.setVisibility(View.VISIBLE);
        mBtnRecorder2.setVisibility(View.GONE);
    }

    /**
     * Undoes the delay layout. A visible timer means recording has already started, which decides
     * between delete and the mode menu. In template mode the template is loaded again. The record
     * button disabled by the delay click is enabled again here.
     */
    void restoreMenu() {
        setEnabled(0, true);
        setEnabled(RecorderTempHandler.NAME_FLASH, !RecorderCore.isFaceFront());
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        if (mTvTime.getVisibility() == View.VISIBLE) {//Started recording video
            mCmvSelect.setVisibility(View.INVISIBLE);
            byId(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            mCmvSelect.setVisibility(View.VISIBLE);
            byId(R.id.btnDelete).setVisibility(View.GONE);
        }
        if (mCurrentIndex == 2) {
            mLlSpeed.setVisibility(View.VISIBLE);
            if (mTvTime.getVisibility() == View.VISIBLE) {
                mBottomTemp.setVisibility(View.GONE);
            } else {
                mBottomTemp.setVisibility(View.VISIBLE);
            }
            initAETemp();
        } else {
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
        }
        mBtnRecorder.setEnabled(true);
    }

    void selectBeauty() {
        // Restores beauty settings only while the beauty button is enabled.
        if (!mBtnBeauty.isEnabled()) {
            return;
        }
        BeautyFragment.restore();
    }


    private View byId(int id) {
        // Every view lookup is relative to the root passed to the constructor.
        return mRoot.findViewById(id);
    }


    /**
     * @param name    button Id
     * @param enabled true=Can be clicked false=Not clickable
     */
    public void setEnabled(@Name int name, boolean enabled) {
        // NAME_ALL keeps flash disabled on the front camera and shows the music row only if the
        // configuration allows music. NAME_MUSIC sets the row's visibility without checking that
        // setting. Each other name affects one button, and an unlisted value does nothing.
        switch (name) {
            case NAME_ALL:
                mBtnClose.setEnabled(enabled);
                mBtnSwitch.setEnabled(enabled);
                mBtnDelay.setEnabled(enabled);

                mBtnFlash.setEnabled(enabled && !RecorderCore.isFaceFront());

                mBtnFilter.setEnabled(enabled);
                mBtnSetting.setEnabled(enabled);
                mBtnFullscreen.setEnabled(enabled);
                mBtnTemp.setEnabled(enabled);
                CameraConfiguration cameraConfig = SdkEntry.getSdkService().getCameraConfig();
                if (cameraConfig.enablePlayMusic) {
                    byId(R.id.ll_music).setVisibility(enabled ? View.VISIBLE : View.GONE);
                } else {
                    byId(R.id.ll_music).setVisibility(View.GONE);
                }


                break;
            case NAME_BACK:
                mBtnClose.setEnabled(enabled);
                break;
            case NAME_SWITCH_CAMERA:
                mBtnSwitch.setEnabled(enabled);
                break;
            case NAME_DELAY:
                mBtnDelay.setEnabled(enabled);
                break;
            case NAME_FLASH:
                mBtnFlash.setEnabled(enabled);
                break;
            case NAME_FILTER:
                mBtnFilter.setEnabled(enabled);
                break;
            case NAME_MUSIC:
                byId(R.id.ll_music).setVisibility(enabled ? View.VISIBLE : View.GONE);
                break;
            case NAME_SETTING:
                mBtnSetting.setEnabled(enabled);
                break;
            case NAME_FULL_SCREEN:
                mBtnFullscreen.setEnabled(enabled);
                break;
            case NAME_BEAUTIFY:
                mBtnBeauty.setEnabled(enabled);
                break;
            case NAME_TEMPLATE:
                mBtnTemp.setEnabled(enabled);
                break;
        }
    }

    public void setListener(OnTemplateListener listener) {
        mListener = listener;
    }

    public void setMusicName(String name) {
        mTvMusicName.setText(name);
    }

    void setFilterEnabled(boolean enabled) {
        // Enables or disables the filter strength slider; the filter button itself is controlled
        // by setEnabled.
        mSbFilter.setEnabled(enabled);
    }

    float getFilterValue() {
        // Same 0..1 scaling the slider listener sends to the core; for example, progress 30 with a
        // maximum of 100 gives 0.3.
        return mSbFilter.getProgress() * 1.0f / mSbFilter.getMax();
    }

    /**
     * get on Back
     * @return
     */
    public boolean onBack() {
        // Back closes an open menu (detected by the second record button being visible) and
        // reports that it was handled; otherwise the host handles it.
        if (mBtnRecorder2.getVisibility() == View.VISIBLE) {
            hideMenu();
            return true;
        }
        return false;
    }

    boolean isTemplateRecord() {
        // True only in template mode (index 2).
        return mCurrentIndex == 2;
    }

    /**
     * @param isSameStyle Whether to quit same style
     */
    public void pause(boolean isSameStyle) {
        // Quitting same style clears the loaded template; otherwise, in template mode, the current
        // template is loaded again.
        if (isSameStyle) {
            RecorderAETemplateUtils.load(null, null);
        } else if (mCurrentIndex == 2) {
            initAETemp();
        }
    }


    /**
     * onDelete returns the remaining recorded duration in ms. onSwitchCamera returns whether the
     * camera actually changed. onRecOrPhoto receives 1 for video and 2 for photo.
     */
    public interface OnTemplateListener {
        void onBack();

        void onRatio();

        void onSetting();

        int onDelete();

        void onMusic();

        void onDeleteMusic();

        void onRecorder(MotionEvent event);

        boolean onSwitchCamera();

        void onFullScreen();

        void onDelay();

        void onFilter();

        void onRecOrPhoto(int statue);

        void onSegementRatio();

        void onSure();

        void onAlbum();
    }

    /**
     * All page fragments are built in the constructor from mSortList as it is at that moment, one
     * per sort and in the same order, so positions in the pager, the strip and mSortList line up.
     */
    public class DataPageAdapter extends FragmentPagerAdapter {
        private ArrayList<RecorderTempFragment> fragments = new ArrayList<>();

        DataPageAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < mSortList.size(); i++) {
                RecorderTempFragment fragment = RecorderTempFragment.newInstance(mDataUrl, mSortList.get(i).getId());
                fragment.setListener((aeTemplateInfo, id) -> {
                    // Picking a template in any page makes it current, starts or stops
                    // segmentation, and updates the totals and the cover just as a completed load
                    // does. It then passes the template's id to every page's clearChecked.
                    mCurrentAEInfo = aeTemplateInfo;
                    startSegmentation();
                    if (!mRecorderIng) {
                        mBtnRecorder.setTotalTime(Utils.ms2s(aeTemplateInfo.getDurationMs()));
                    }
                    mRecordActivity.setRecordVideoMaxTime(aeTemplateInfo.getDurationMs());
                    GlideUtils.setCover(mBtnTemp, aeTemplateInfo.getIconPath());
                    clearChecked(id);
                });
                fragments.add(fragment);
            }
        }

        private void clearChecked(String id) {
            for (RecorderTempFragment fragment : fragments) {
                fragment.clearChecked(id);
            }
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the name of the sort at the same position in mSortList.
            return mSortList.get(position).getName();
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
