/*
 * Runs a crop screen for the first media item of a Scene passed in the intent: the item plays in a
 * VirtualVideoView under a CropViewTool overlay, and the user can pick aspect presets, rotate,
 * mirror and, when asked by the caller, pick a lookup filter with a strength bar. While editing,
 * the media's own clip rect is cleared so the whole frame plays, and the chosen region lives in
 * mRectVideoClipBound in displayed (rotated) coordinates. Setup runs onCreate, then initViews,
 * then initPlayer, then reload, and every player prepare re-applies the current crop mode to the
 * overlay. onSure maps the overlay rect back into source coordinates on a copy of the media, and
 * that copy is handed to ExportHandler through onExportVideo.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.PlayerControl;
import com.vecore.VECore;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.AnimationGroup;
import com.vecore.models.AnimationObject;
import com.vecore.models.FlipType;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.VisualFilterConfig;
import com.vecore.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.crop.CropView;
import com.dalrivio.lite.crop.CropViewTool;
import com.dalrivio.publik.adapter.FilterLookupAdapter;
import com.dalrivio.publik.fragment.helper.FilterLookupLocalHandler;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.model.WebFilterInfo;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪示例
 */
public class CropActivity extends LiteBaseActivity {
    private CropViewTool mCvCrop;
    private PreviewFrameLayout mPlayout;
    private View mTvResetAll;
    private RadioButton mRbOriginal;
    private RadioButton mRbFree;
    private RadioButton mRb1x1;
    private RadioButton mRb169;
    private RadioButton mRb916;
    private RadioButton mRb43;
    private RadioButton mRb34;
    private RadioButton mRb67;
    private RadioButton mRb45;
    private RelativeLayout rlTime;
    private ImageView btnPlay;
    private TextView tvPlayTime, tvTotalTime;
    private SeekBar mSeekBarTime;
    /**
     * Crop rect captured when the player was set up, in displayed coordinates; the reset button
     * copies it back into mRectVideoClipBound. Rotating clears it.
     */
    private RectF mCurDefaultClipBound;
    /**
     * Working crop rect in displayed (rotated) coordinates that changeCropMode hands to the crop
     * view. An empty rect means the full frame, and mode changes and non-free rotations empty it
     * so the next changeCropMode rebuilds it.
     */
    private RectF mRectVideoClipBound;
    /**
     * Width over height of the frame as displayed, so the two sides are swapped for a 90/270
     * rotation; reset restores the preview layout to it.
     */
    private double mCurDefaultAspect;
    private float totalTime, playTime;
    private AnimationObject animationObject;
    private int mCurDefaultAngle;
    private FlipType mCurDefaultFlipType;
    private MediaObject mMedia;
    private MediaObject mBackup;
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;

    private CheckBox cbApplyToAll;
    private VideoOb mVideoOb;
    private View mProportionLayout;  //裁剪比例控制
    private View mllRotateMirror;
    /**
     * Preset code set by the radio buttons: 0 original, 1 free, 2 square, -1 16:9, -2 9:16, 3 4:3,
     * 4 3:4, 5 6:7, 6 4:5.
     */
    private int mCropMode;
    /**
     * Aspect passed by the caller under PARAM_MEDIA_ASP; -1 means none was given, and in that case
     * onCreate leaves the clip rect alone.
     */
    private float mAsp = -1;
    /**
     * Aspect from PARAM_CROP_ASP; a positive value picks a starting preset in onCreate when the
     * media has no real crop yet.
     */
    private float nLastPreviewAsp = 1.0F;
    /**
     * When false the proportion bar is hidden and changeCropMode locks the overlay to the aspect
     * of the current crop rect instead of a preset.
     */
    private boolean bShowProportion = true; // 是否显示 裁剪界面中的比例控制
    private boolean bShowAEReplace = false;//是否显示了杂项中的 AE模版换背景 功能
    private final boolean bNeedExport = true;
    private View mWatermark = null;
    private RelativeLayout mWaterParent;
    private int mWaterW;
    private int mWaterH;
    private static final String PARAM_MEDIA_ASP = "media_asp";
    private static final String PARAM_CROP_ASP = "param_default_crop_asp";
    private static final String PARAM_SHOW_AE_REPLACE = "param_show_ae_replace";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_HIDE_MIRROR = "hide_mirror";
    private static final String PARAM_HIDE_MIRROR_MENU = "hide_mirror_menu"; //隐藏镜像、翻转菜单
    private static final String PARAM_HIDE_CROPVIEW = "hide_cropview"; //隐藏cropview
    private static final String PARAM_SHOW_PROPORTION = "show_proportion";
    private int lastItemId = 0;

    /**
     * Scene received from onCrop; only its first media item is edited.
     */
    private Scene mScene;

    /**
     * @param context            上下文
     * @param scene              素材相关信息
     * @param requestCode        如果需要回调，请大于0
     */
    public static void onCrop(Context context, Scene scene, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, CropActivity.class);
        intent.putExtra("intent_extra_scene", scene);

        // These extras ask for export, proportion controls and mirror buttons, and no filter
        // panel; param_gone_bottom_menu makes onCreate show the demo title bar and the play/seek
        // row.
        intent.putExtra("need_export", true);
        intent.putExtra(PARAM_SHOW_PROPORTION, true);
        intent.putExtra(PARAM_SHOW_AE_REPLACE, false);
        intent.putExtra(PARAM_HIDE_MIRROR, false);
        intent.putExtra(PARAM_TITLE, context.getString(R.string.veliteuisdk_preview_crop));
        //区分是否独立使用
        intent.putExtra("param_gone_bottom_menu", true);

        // A result is requested only when the context is an Activity and requestCode is positive;
        // otherwise the screen starts with no callback.
        if (context instanceof Activity && requestCode > 0)
            ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent);
    }

    /**
     * 比例
     *
     * @param mode
     * @param rb
     */
    private void changeMode(int mode, RadioButton rb) {
        // Both branches clear the rect, so any preset switch drops a user-drawn region and
        // changeCropMode falls back to the full frame for the new aspect.
        if (bShowProportion) {//只有支持裁剪按比例才设置
            mRectVideoClipBound.setEmpty(); //模式切换时，需要清除用户自定义区域
        }
        mRectVideoClipBound.setEmpty();
        mCropMode = mode;
        changeCropMode(mode);

        // Choosing free mode leaves the reset button as it was; any other preset makes reset
        // available.
        if (mode != 1)
            setResetClickable(true);

        // The radio buttons are not in one RadioGroup, so exclusivity is enforced by hand: only rb
        // stays checked. This relies on rbs having been filled by initProportion.
        for (int i = 0; i < rbs.size(); i++) {
            if (rb != rbs.get(i)) {
                rbs.get(i).setChecked(false);
            } else {
                rbs.get(i).setChecked(true);
            }
        }
    }

    /**
     * Re-applies the stored mode to the crop view; called after each player prepare, because
     * reload rebuilds the preview and the overlay must be initialised again.
     */
    private void resetCropRect() {
        changeCropMode(mCropMode);
    }

    /**
     * Binds the nine preset buttons to their mode codes and registers them in rbs in the same
     * order, so changeMode can uncheck the others.
     */
    private void initProportion() {
        mRbOriginal = (RadioButton) $(R.id.rbCropOriginal);
        mRbFree = (RadioButton) $(R.id.rbCropFree);
        mRb1x1 = (RadioButton) $(R.id.rbProportion1x1);
        mRb169 = (RadioButton) $(R.id.rbProportion169);
        mRb916 = (RadioButton) $(R.id.rbProportion916);
        mRb43 = (RadioButton) $(R.id.rbProportion43);
        mRb34 = (RadioButton) $(R.id.rbProportion34);
        mRb67 = (RadioButton) $(R.id.rbProportion67);
        mRb45 = (RadioButton) $(R.id.rbProportion45);

        mRbOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(0, mRbOriginal);
            }
        });

        mRbFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(1, mRbFree);
            }
        });

        mRb1x1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(2, mRb1x1);
            }
        });

        mRb169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative codes are the wide and tall 16:9 presets; changeCropMode maps -1 to
                // height 0.5625 per unit width and -2 to 1.7777778.
                changeMode(-1, mRb169);
            }
        });

        mRb916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(-2, mRb916);
            }
        });

        mRb43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(3, mRb43);
            }
        });
        mRb34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(4, mRb34);
            }
        });

        mRb67.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(5, mRb67);
            }
        });

        mRb45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(6, mRb45);
            }
        });

        rbs.add(mRbOriginal);
        rbs.add(mRbFree);
        rbs.add(mRb1x1);
        rbs.add(mRb169);
        rbs.add(mRb916);
        rbs.add(mRb43);
        rbs.add(mRb34);
        rbs.add(mRb67);
        rbs.add(mRb45);
    }

    private String mCustomTitlte;

    @Override
    protected void onNextClick() {
        onSure();
    }

    /**
     * Asks for confirmation before removing the watermark view from its parent and switching the
     * watermark path off; cancel does nothing.
     */
    private void onAlertRemove() {
        SysAlertDialog.showAlertDialog(this,
                R.string.veliteuisdk_alert_remove_watermark,
                R.string.veliteuisdk_del, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWaterParent.removeView(mWatermark);
                        CommonUtils.setWaterMarkPath(false);
                        mWatermark = null;
                    }
                }, R.string.veliteuisdk_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private boolean hideMirrorMenu = false;

    private boolean bHideCropView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "CropActivity";
        if (!VECore.isInitialized()) {
            Log.e(TAG, "onCreate: VECore not initialized!");
            finish();
            return;
        }
        // On API 23 and later the screen closes unless it can read storage; below API 29 it also
        // needs write permission.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT < 29 && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        setContentView(R.layout.velite_activity_crop_layout);

        Intent intent = getIntent();
        mScene = intent.getParcelableExtra("intent_extra_scene");
        //是否独立使用
        boolean goneBottomMenu = intent.getBooleanExtra("param_gone_bottom_menu", false);
        if (goneBottomMenu) {
            initDemoTitleBar(R.string.veliteuisdk_screen_crop);
        } else {
            findViewById(R.id.titlebar_layout).setVisibility(View.GONE);
            TextView tvv = (TextView) $(R.id.tvBottomTitle);
            mCustomTitlte = intent.getStringExtra(PARAM_TITLE);
            if (!TextUtils.isEmpty(mCustomTitlte)) {
                tvv.setText(mCustomTitlte);
            } else {
                tvv.setText(R.string.veliteuisdk_preview_edit_pic);
            }
        }

        Log.e("CROPWATERMAK", "CROPWATERMAK....");
        try {
            CommonUtils.setWaterMarkPath(false);
            mWaterParent.removeView(mWatermark);
            mWatermark = null;
        } catch (Exception e) {
        }

        // A missing float extra reads as -1, which both mAsp and the nLastPreviewAsp > 0 test
        // treat as not given.
        mAsp = intent.getFloatExtra(PARAM_MEDIA_ASP, -1);
        nLastPreviewAsp = intent.getFloatExtra(PARAM_CROP_ASP, -1);
        bShowAEReplace = intent.getBooleanExtra(PARAM_SHOW_AE_REPLACE, false);
        bShowProportion = intent.getBooleanExtra(PARAM_SHOW_PROPORTION, true);
        boolean bHideMirror = intent.getBooleanExtra(PARAM_HIDE_MIRROR, false);
        bHideCropView = intent.getBooleanExtra(PARAM_HIDE_CROPVIEW, false);
        mCustomTitlte = intent.getStringExtra(PARAM_TITLE);

        // Runs before the mScene null check, so the preset buttons are bound even when the screen
        // is about to finish.
        initProportion();

        if (!bHideMirror) {
            hideMirrorMenu = intent.getBooleanExtra(PARAM_HIDE_MIRROR_MENU, false);
            if (hideMirrorMenu) {
                $(R.id.ivMirrorLeftright).setVisibility(View.GONE);
                $(R.id.ivMirrorUpdown).setVisibility(View.GONE);
            }
        }

        mProportionLayout = $(R.id.ivProportionLayout);

        if (!bShowProportion)
            mProportionLayout.setVisibility(View.GONE);

        if (mScene == null) {
            finish();
            return;
        }

        // Only the first media item is edited; the preview and export both rebuild a one-item
        // scene from it.
        mMedia = mScene.getAllMedia().get(0);

        mBackup = mMedia.copy();
        // Integer division truncates to a multiple of 90, so for example 135 becomes 90; the
        // rotation mapping in onSure and initPlayer only has branches for 90, 180 and 270.
        int angle = mMedia.getShowAngle();
        angle /= 90;
        angle *= 90;//确保角度为90的整数倍
        mMedia.setShowAngle(angle);
        // The VideoOb tag carries the crop mode across sessions; one is created from the media
        // path if the media has none.
        mVideoOb = (VideoOb) mMedia.getTag();
        if (mVideoOb == null) {
            mVideoOb = VideoOb.createVideoOb(mMedia.getMediaPath());
            mMedia.setTag(mVideoOb);
        }

        // A single valid animation group has its first object kept in animationObject, then all
        // animations are stripped from the media so the preview shows the plain frame.
        List<AnimationGroup> list = mMedia.getAnimGroupList();
        if (list != null && list.size() == 1 && list.get(0).isValid()) {
            animationObject = list.get(0).getAnimationObjectList().get(0);
        }
        mMedia.setAnimationList_2(null);

        // A preset is derived from nLastPreviewAsp only when the stored mode is 0 or 1 and the
        // clip is absent, empty, or within 1 unit of the full frame in either orientation (an
        // uncropped frame, rotated or not).
        if (nLastPreviewAsp > 0 &&
                ((mVideoOb.getCropMode() == 0)
                        || (mVideoOb.getCropMode() == 1)
                        || (mVideoOb.getCropMode() == 0)
                ) && (mMedia.getClipRectF() == null || mMedia.getClipRectF().isEmpty() ||
                (Math.abs(mMedia.getClipRectF().width() - mMedia.getWidthInternal()) < 1 //未裁剪
                        && Math.abs(mMedia.getClipRectF().height() - mMedia.getHeightInternal()) < 1) ||
                (Math.abs(mMedia.getClipRectF().width() - mMedia.getHeightInternal()) < 1 //未裁剪
                        && Math.abs(mMedia.getClipRectF().height() - mMedia.getWidthInternal()) < 1))) {
            // Matching uses a 0.01 tolerance: 1.0 gives mode 2, 0.5625 gives -2, 1.7777778 gives
            // -1, and the media's own width/height gives 0.
            if (Math.abs(nLastPreviewAsp - 1F) < 0.01F) {
                mVideoOb.setCropMode(2);//1:1
            } else if (Math.abs(nLastPreviewAsp - 0.5625F) < 0.01F) {//9:16
                mVideoOb.setCropMode(-2);//9:16
            } else if (Math.abs(nLastPreviewAsp - 1.7777778f) < 0.01f) { //判断16:9
                mVideoOb.setCropMode(-1);//16:9
            } else if (Math.abs(nLastPreviewAsp - (float) mMedia.getWidth() / mMedia.getHeight()) < 0.01f) { // 原始大小
                mVideoOb.setCropMode(0);
            } else {
                // For any other aspect, original mode is stored and MiscUtils.fixClipRect fills a
                // clip rect of that aspect inside the frame, with width and height swapped for a
                // 90 or 270 angle.
                mVideoOb.setCropMode(0);
                if (nLastPreviewAsp > 0) {//最后一道保险
                    mRectVideoClipBound = new RectF();
                    Rect bound = new Rect();
                    if (mMedia.getAngle() == 270 || mMedia.getAngle() == 90) {
                        MiscUtils.fixClipRect(nLastPreviewAsp, mMedia.getHeight(), mMedia.getWidth(), bound);
                    } else
                        MiscUtils.fixClipRect(nLastPreviewAsp, mMedia.getWidth(), mMedia.getHeight(), bound);
                    mMedia.setClipRectF(new RectF(bound));
                }
            }
        }
        //显示指定比例的区域
        RectF rect = mMedia.getClipRectF();
        // A caller aspect (mAsp not -1) replaces the clip only when the clip is missing, empty or
        // exactly the full frame, so an existing crop is kept.
        if ((rect == null || rect.isEmpty() || //rect为空
                (rect.width() == mMedia.getWidth()
                        && rect.height() == mMedia.getHeight()))
                && -1 != mAsp) {
            Rect bounds = new Rect();
            MiscUtils.fixClipRect(mAsp, mMedia.getWidth(), mMedia.getHeight(), bounds);
            mMedia.setClipRect(bounds);
        }
        mllRotateMirror = $(R.id.llRotateMirror);
        if (bHideMirror) {
            mllRotateMirror.setVisibility(View.GONE);
        }

        cbApplyToAll = (CheckBox) $(R.id.cbApplyToAll);
        // The filter panel is shown only when PARAM_SHOW_AE_REPLACE is true; otherwise the other
        // layout is shown and the apply-to-all box is hidden.
        if (bShowAEReplace) {//杂项中传入
            $(R.id.llReplace).setVisibility(View.VISIBLE);
            mRvFilter = (RecyclerView) $(R.id.recyclerViewFilter);
            mSbStrength = (SeekBar) $(R.id.sbarStrength);
            mTvFilter = (TextView) $(R.id.tvFilterValue);

            $(R.id.strengthLayout).setVisibility(View.VISIBLE);
            mSbStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0..100 maps to strength 0..1, for example 75 gives 0.75; the filter
                    // is applied only for user drags when a filter is selected, so the setProgress
                    // calls during setup don't apply it.
                    mDefaultValue = progress / 100f;// 0->1
                    mTvFilter.setText(Integer.toString(progress));//0->100
                    if (fromUser && null != tmpLookup) {
                        tmpLookup.setDefaultValue(mDefaultValue);
                        try {
                            mMedia.changeFilter(tmpLookup);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            ArrayList<WebFilterInfo> filterInfos = new FilterLookupLocalHandler(this).getArrayList();
            mSbStrength.setMax(100);
            if (mMedia.getFilterList() != null && mMedia.getFilterList().size() > 0) {
                tmpLookup = (VisualFilterConfig) mMedia.getFilterList().get(0);
                // A NaN strength on the existing filter is shown as 100.
                int progress = !Float.isNaN(tmpLookup.getDefaultValue())
                        ? (int) (tmpLookup.getDefaultValue() * 100) : 100;
                mSbStrength.setProgress(progress);
                //定位当前滤镜在列表中的位置
                if (!TextUtils.isEmpty(tmpLookup.getFilterFilePath())) {
                    for (int i = 0; i < filterInfos.size(); i++) {
                        if (tmpLookup.getFilterFilePath().equals(filterInfos.get(i).getLocalPath())) {
                            mLastPageIndex = i;
                            tmpIndex = i;
                            break;
                        }
                    }
                }
            } else {
                mSbStrength.setProgress(100);
            }
            mRvFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRvFilter.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new FilterLookupAdapter(this);
            mAdapter.addAll(true, filterInfos, mLastPageIndex);
            mAdapter.setEnableRepeatClick(true);
            // Repeat clicks are enabled, so tapping the same item still reaches onSelectedImp,
            // which skips reapplying a positive index that is already selected.
            mAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
                @Override
                public void onItemClick(int position, Object item) {
                    onSelectedImp(position);
                    $(R.id.strengthLayout).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            // The strength row is visible only when a real filter (index above 0) is selected.
            $(R.id.strengthLayout).setVisibility(tmpIndex > 0 ? View.VISIBLE : View.INVISIBLE);
            mRvFilter.setAdapter(mAdapter);
        } else {
            $(R.id.mRCLayout).setVisibility(View.VISIBLE);
            cbApplyToAll.setVisibility(View.GONE);
        }

        initViews();
        initPlayer();

        rlTime = (RelativeLayout) $(R.id.rlTime);
        btnPlay = (ImageView) $(R.id.btnPlay);
        tvPlayTime = (TextView) $(R.id.tvPlayTime);
        tvTotalTime = (TextView) $(R.id.tvTotalTime);
        mSeekBarTime = (SeekBar) $(R.id.seekBarTime);

        // The play button and seek bar are wired only in standalone mode; in the other mode these
        // views are bound but left without listeners.
        if (goneBottomMenu) {
            mCvCrop.setOverlayShadowColor(getResources().getColor(R.color.veliteuisdk_transparent_black));
            rlTime.setVisibility(View.VISIBLE);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });

            // The seek bar remembers whether playback was running when a drag began, pauses it,
            // and resumes it after seeking on release.
            mSeekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                boolean isPlaying = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Progress is scaled into player time, for example progress 25 of max 100
                        // with totalTime 8 gives 2, which s2ms converts before onSeekto.
                        playTime = progress * 1.0f / mSeekBarTime.getMax() * totalTime;
                        onSeekto(MiscUtils.s2ms(playTime));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isPlaying = mVirtualVideoView.isPlaying();
                    if (isPlaying) {
                        videoPause();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    playTime = (float) seekBar.getProgress() / (float) seekBar.getMax() * totalTime;
                    mVirtualVideoView.seekTo(playTime);
                    if (isPlaying) {
                        videoPlay();
                    }
                }
            });
        }
    }

    private FilterLookupAdapter mAdapter;
    private RecyclerView mRvFilter;
    private SeekBar mSbStrength;
    private TextView mTvFilter;

    private int mLastPageIndex = 0;

    /**
     * Takes an int time for the label via getTime and converts it back with ms2s for seekTo.
     */
    private void onSeekto(int ms) {
        tvPlayTime.setText(getTime(ms));
        mVirtualVideoView.seekTo(MiscUtils.ms2s(ms));
    }

    /**
     * 滤镜、AE公用，如果有其他设置，传递参数
     *
     * @param nItemId
     */
    public void onSelectedImp(int nItemId) {
        // Index 0 always re-applies the empty filter, while a positive index is applied only if it
        // differs from lastItemId; in both cases the adapter is told which item to check.
        mLastPageIndex = nItemId;
        if (nItemId >= 1) {
            if (lastItemId != nItemId) {
                switchFliter(nItemId);
                lastItemId = nItemId;
                mAdapter.onItemChecked(nItemId);
            }
        } else {
            lastItemId = nItemId;
            switchFliter(nItemId);
            mAdapter.onItemChecked(lastItemId);
        }
    }

    private int tmpIndex = 0;
    private float mDefaultValue = Float.NaN;
    private VisualFilterConfig tmpLookup = null;

    /**
     * 滤镜处理
     *
     * @param index
     */
    private void switchFliter(int index) {
        // Index 0, or a position the adapter has no item for, becomes VisualFilterConfig(0) with
        // tmpIndex 0; otherwise a lookup is built from the item's local path at the current
        // mDefaultValue strength.
        tmpIndex = index;
        if (index > 0) {
            WebFilterInfo info = mAdapter.getItem(index);
            if (null == info) {
                tmpIndex = 0;
                tmpLookup = new VisualFilterConfig(0);
            } else {
                tmpLookup = new VisualFilterConfig(info.getLocalPath());
                tmpLookup.setDefaultValue(mDefaultValue);
            }
        } else {
            tmpLookup = new VisualFilterConfig(0);
        }

        // The change goes straight onto mMedia, so the preview shows it and onSure's copy carries
        // it to export; a rejected config is only logged.
        try {
            mMedia.changeFilter(tmpLookup);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    private boolean isRotate = false;
    private List<RadioButton> rbs = new ArrayList<>();

    @Override
    protected void onPause() {
        // Pausing also resets the play button icon, so the UI matches the stopped state when the
        // screen returns.
        videoPause();
        super.onPause();
    }

    private void videoPause() {
        if (mVirtualVideoView != null && mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.pause();
        }
        // The icon is reset even if nothing was playing, so this can be called freely to sync the
        // button.
        btnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    @Override
    protected void onDestroy() {
        // The view is cleaned up before super.onDestroy and the VirtualVideo is released after it;
        // both are nulled so null checks elsewhere see them as gone.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }

        super.onDestroy();
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The current position is returned as extra_ext_progress, the same key initPlayer reads to
        // seek on start, so a caller can carry the position between screens.
        intent.putExtra("extra_ext_progress", mVirtualVideoView.getCurrentPosition());
        setResult(RESULT_CANCELED, intent);
        if (null != mVirtualVideoView)
            mVirtualVideoView.stop();
        finish();
        overridePendingTransition(R.anim.veliteuisdk_alpha_in, R.anim.veliteuisdk_alpha_out);
    }

    private void initViews() {
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvMediaPlayer);
        mCvCrop = (CropViewTool) $(R.id.cvVideoCrop);
        mTvResetAll = $(R.id.tvResetAll);
        mPlayout = (PreviewFrameLayout) $(R.id.rlVideoCropFramePreview);
        mCvCrop.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Each drag of the crop frame enables reset once the crop differs from the full frame and
        // moves the watermark to follow the crop corner.
        mCvCrop.setIcropListener(new CropView.ICropListener() {
            @Override
            public void onPlayState() {
            }

            @Override
            public void onMove() {
                if (!mTvResetAll.isEnabled()
                        && !(mCvCrop.getCrop().width() == mMedia.getWidth()
                        && mCvCrop.getCrop().height() == mMedia.getHeight())) {
                    setResetClickable(true);
                }
                fixWaterRect();
                postUpdate();

            }
        });
        // Landscape-rotated media shows height over width, for example 1920x1080 rotated gives
        // 0.5625; the preview layout takes this aspect.
        if (checkIsLandRotate()) {
            mCurDefaultAspect = ((double) mMedia.getHeight()) / ((double) mMedia.getWidth());
        } else {
            mCurDefaultAspect = ((double) mMedia.getWidth()) / ((double) mMedia.getHeight());
        }
        mPlayout.setAspectRatio(mCurDefaultAspect);
    }

    private boolean checkIsLandRotate() {
        return mMedia.checkIsLandRotate();
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        // Cancel leaves at once; every other click first pauses playback so edits are made on a
        // still frame.
        if (id == R.id.ivCancel) {
            onBackPressed();
            return;
        } else {
            videoPause();
        }
        if (id == R.id.tvResetAll) {
            mMedia.setShowAngle(mCurDefaultAngle);
            mMedia.setFlipType(mCurDefaultFlipType);
            // changeMode empties mRectVideoClipBound, so the saved default is copied back after
            // it; reload then prepares the player, and onPlayerPrepared applies that rect through
            // resetCropRect.
            changeMode(1, mRbFree);
            mRectVideoClipBound = new RectF(mCurDefaultClipBound);

            mMedia.setShowRectF(null);
            mMedia.setClipRectF(null);
            mPlayout.setAspectRatio(mCurDefaultAspect);
            setResetClickable(false);
            reload();
            tvPlayTime.setText("00:00.0");
            mVirtualVideoView.seekTo(0f);
            mSeekBarTime.setProgress(0);
            playTime = 0f;
        } else if (id == R.id.ivRotate) {
            // The flag is cleared again in onVideoViewPrepared; only the enabled reset button
            // reflects the rotation.
            isRotate = true;
            onSetRotate();
            setResetClickable(true);
        } else if (id == R.id.ivMirrorUpdown) {
            // 先保存当前裁剪区域
            RectF currentClip = new RectF(mCvCrop.getCrop());

            // Reflects the crop vertically inside the photo: photo height 1080, top 100, height
            // 300 gives bottom 980 and top 680, so the same region stays framed after the vertical
            // flip.
            float bottom = (int) (mCvCrop.getPhoto().height() - currentClip.top);
            int top = (int) (bottom - currentClip.height());
            mRectVideoClipBound.set(currentClip.left, top,
                    currentClip.right, bottom);
            setVideoMirror(true);
            setResetClickable(true);
        } else if (id == R.id.ivMirrorLeftright) {
            RectF currentClip = new RectF(mCvCrop.getCrop());

            // Same reflection across the photo width: width 1920, left 200, width 400 gives right
            // 1720 and left 1320.
            float right = (int) (mCvCrop.getPhoto().width() - currentClip.left);
            int left = (int) (right - currentClip.width());
            mRectVideoClipBound.set(left, currentClip.top, right,
                    currentClip.bottom);
            setVideoMirror(false);
            setResetClickable(true);
        } else if (id == R.id.ivSure) {
            onSure();
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        //由demo层提供默认导出配置
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        // Export uses the copy prepared by onSure; if onSure has not run it is null and onExport
        // cancels and finishes.
        onExport(mExportMedia);
    }

    /**
     * Copy of mMedia with its clip set in source coordinates; editing state on mMedia stays
     * untouched.
     */
    private MediaObject mExportMedia;

    /**
     * 确定裁剪操作，必须裁剪结束之后，进行导出操作！
     */
    private void onSure() {
        // The overlay rect is in displayed coordinates and each branch maps it back onto the
        // unrotated source frame of width x height.
        RectF currentClip = mCvCrop.getCrop();
        int width = mMedia.getWidth();
        int height = mMedia.getHeight();

        RectF originClip;//源图裁剪区域
        // Example for 90 degrees with a 1920x1080 source: a display rect left 100, top 200, right
        // 600, bottom 900 becomes left 1020, top 100, right 1720, bottom 600. initPlayer applies
        // the reverse mapping for each angle.
        if (mMedia.getShowAngle() == 90) {//旋转90度
            float left = width - currentClip.bottom;
            float top = currentClip.left;
            float right = left + currentClip.height();
            float bottom = top + currentClip.width();
            originClip = new RectF(left, top, right, bottom);
        } else if (mMedia.getShowAngle() == 180) {//旋转180度
            float left = width - currentClip.right;
            float top = height - currentClip.bottom;
            float right = left + currentClip.width();
            float bottom = top + currentClip.height();
            originClip = new RectF(left, top, right, bottom);
        } else if (mMedia.getShowAngle() == 270) {//旋转270度
            float left = currentClip.top;
            float top = height - currentClip.right;
            float right = left + currentClip.height();
            float bottom = top + currentClip.width();
            originClip = new RectF(left, top, right, bottom);
        } else {//未旋转0度
            float left = currentClip.left;
            float top = currentClip.top;
            float right = currentClip.right;
            float bottom = currentClip.bottom;
            originClip = new RectF(left, top, right, bottom);
        }
        videoPause();
        // The clip is set on a copy, so mMedia keeps a null clip and the preview stays full-frame
        // if export is cancelled.
        mExportMedia = mMedia.copy();
        mExportMedia.setClipRectF(originClip);
        prepareExport();
    }

    /**
     * 单独处理 裁剪结束进行导出操作
     *
     * @param media
     */
    private void onExport(final MediaObject media) {
        videoPause();
        // With no media, the screen returns RESULT_CANCELED and closes without exporting.
        if (null == media) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The export builds its own one-scene video from the copied media, separate from the
        // preview's VirtualVideo.
        ExportHandler exportHandler = new ExportHandler(this, video -> {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(media);
            video.addScene(scene);
        });
        RectF clipRectTemp = media.getClipRectF();
        float currentAsp = 0;
        // For a landscape-rotated media the aspect is clip height over clip width, otherwise clip
        // width over height; with no clip it stays 0.
        if (clipRectTemp != null && !clipRectTemp.isEmpty()) {
            float height, width;
            if (media.checkIsLandRotate()) {
                height = clipRectTemp.height();
                width = clipRectTemp.width();
            } else {
                height = clipRectTemp.width();
                width = clipRectTemp.height();
            }
            currentAsp = height / width;
        }

        exportHandler.onExport(currentAsp, true);
    }

    private void setResetClickable(boolean flag) {
        mTvResetAll.setEnabled(flag);
    }

    private void initPlayer() {
        // Starts in free mode; the mode that resetCropRect applies on prepare comes from
        // mCropMode, not from the stored VideoOb mode.
        mCropMode = 1;
        mVirtualVideo = new VirtualVideo();

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public boolean onPlayerError(int arg1, int arg2) {
                onToast(R.string.veliteuisdk_preview_error);
                return true;
            }

            @Override
            public void onPlayerCompletion() {
                // On completion playback returns to the start, with time label and seek bar reset.
                videoPause();
                playTime = 0f;
                onSeekto(0);
                mSeekBarTime.setProgress(0);
            }

            @Override
            public void onGetCurrentPosition(float currentPosition) {
                playTime = currentPosition;
                // Maps player time onto the seek bar, for example 3 of 12 on a max of 100 gives
                // 25; a totalTime of 0 before prepare would give a non-finite value.
                float progress = currentPosition / totalTime * mSeekBarTime.getMax();
                tvPlayTime.setText(getTime(MiscUtils.s2ms(currentPosition)));
                mSeekBarTime.setProgress((int) Math.floor(progress));
            }

            @Override
            public void onPlayerPrepared() {
                // The delayed task that shows the crop view is removed before being reposted, so
                // at most one is pending when prepare fires again after reload or rebuild.
                mProportionLayout.setClickable(true);
                SysAlertDialog.cancelLoadingDialog();
                mPlayout.removeCallbacks(mUpdateCrop);
                onVideoViewPrepared();
                mPlayout.postDelayed(mUpdateCrop, DELAY_UPDATE);

                // The duration is read only here, so seek bar math uses 0 until the first prepare.
                totalTime = mVirtualVideoView.getDuration();
                int totalTimeMs = MiscUtils.s2ms(totalTime);
                tvTotalTime.setText(getTime(totalTimeMs));
            }
        });

        RectF clipRectF = mMedia.getClipRectF();

        // The stored clip is in source coordinates; each angle branch converts it into displayed
        // coordinates for the overlay, the reverse of onSure's mapping.
        if (mMedia.getShowAngle() != 0 && clipRectF != null) {
            int width = mMedia.getWidth();
            int height = mMedia.getHeight();

            RectF rotateRectF = new RectF();
            if (mMedia.getShowAngle() == 90) {
                float rotateLeft = clipRectF.top;//裁剪区域左边界
                float rotateTop = width - clipRectF.right;//裁剪区域上边界
                float rotateRight = rotateLeft + clipRectF.height();//裁剪区域右边界
                float rotateBottom = rotateTop + clipRectF.width();//裁剪区域下边界
                rotateRectF.set(rotateLeft, rotateTop, rotateRight, rotateBottom);
            } else if (mMedia.getShowAngle() == 180) {
                float rotateLeft = width - clipRectF.right;//裁剪区域左边界
                float rotateTop = height - clipRectF.bottom;//裁剪区域上边界
                float rotateRight = rotateLeft + clipRectF.width();//裁剪区域右边界
                float rotateBottom = rotateTop + clipRectF.height();//裁剪区域下边界
                rotateRectF.set(rotateLeft, rotateTop, rotateRight, rotateBottom);
            } else if (mMedia.getShowAngle() == 270) {
                float rotateLeft = height - clipRectF.bottom;//裁剪区域左边界
                float rotateTop = clipRectF.left;//裁剪区域上边界
                float rotateRight = rotateLeft + clipRectF.height();//裁剪区域右边界
                float rotateBottom = rotateTop + clipRectF.width();//裁剪区域下边界
                rotateRectF.set(rotateLeft, rotateTop, rotateRight, rotateBottom);
            } else {
                rotateRectF.set(clipRectF);
            }
            // A null clip gives an empty RectF, which changeCropMode then replaces with the full
            // frame.
            mRectVideoClipBound = new RectF(rotateRectF);
        } else {
            mRectVideoClipBound = new RectF(clipRectF);
        }
        // Saved for the reset button together with the current angle and flip type below.
        mCurDefaultClipBound = new RectF(mRectVideoClipBound);
        setResetClickable(false);
        mCurDefaultAngle = mMedia.getAngle();
        mCurDefaultFlipType = mMedia.getFlipType();
        // Clip and show rects are cleared so the preview plays the whole frame; the crop exists
        // only in the overlay until onSure.
        mMedia.setClipRectF(null);
        Intent pre = getIntent();
        mMedia.setShowRectF(null);
        reload();
        // Resumes at the position a previous screen passed back in the intent, or 0.
        mVirtualVideoView.seekTo(pre.getFloatExtra("extra_ext_progress", 0));
        mVirtualVideoView.setAutoRepeat(false);
        mVirtualVideoView.setOnInfoListener(mInfoListener);
    }

    /**
     * Info events are consumed with no action and always return false.
     */
    private PlayerControl.OnInfoListener mInfoListener = (what, extra, obj) -> false;

    private void reload() {
        // Both the view and the VirtualVideo are reset before the single-media scene is rebuilt,
        // so reload can be called repeatedly; a build that fails on state is only logged.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(mMedia);
        mVirtualVideo.addScene(scene);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each prepare, so the overlay is re-initialised with the current mode after every
     * reload or rebuild.
     */
    private void onVideoViewPrepared() {
        resetCropRect();
        if (isRotate) {
            isRotate = false;
        }
    }

    /**
     * 初始化裁剪比例工具条
     *
     * @param mode
     */
    private void changeCropMode(int mode) {
        if (null != mWatermark) {
            mWatermark.setVisibility(View.INVISIBLE);
        }
        RectF rect;
        // The bounding rect is the frame as displayed, with width and height swapped when rotated
        // to landscape; an empty working rect becomes this full frame.
        if (checkIsLandRotate()) {
            rect = new RectF(0, 0, mMedia.getHeight(), mMedia.getWidth());
        } else {
            rect = new RectF(0, 0, mMedia.getWidth(), mMedia.getHeight());
        }
        if (mRectVideoClipBound.isEmpty()) {
            mRectVideoClipBound = new RectF(rect);
        }
        // The crop view is initialised with the working rect inside the full frame before any
        // aspect is applied.
        mCvCrop.initialize(mRectVideoClipBound, rect, 0);
        if (bShowProportion) {
            mVideoOb.setCropMode(mode);
            mCvCrop.applyAspectText(getText(R.string.veliteuisdk_preview_crop).toString());

            // Aspect calls give height per unit width; original mode uses the frame's own ratio,
            // for example a 1920x1080 frame gives 1 / 1.7777 = 0.5625.
            if (mode == 2) { // 1:1
                mCvCrop.applySquareAspect();
            } else if (mode == 0) { //裁剪维持原样
                final float ratio = rect.width() / rect.height();
                mCvCrop.applyAspect(1, 1 / ratio);
            } else if (mode == -1) { // 16:9
                mCvCrop.applyAspect(1, 0.5625F);
            } else if (mode == -2) { // 9:16
                mCvCrop.applyAspect(1, 1.7777778F);
            } else if (mode == 3) { // 4:3
                mCvCrop.applyAspect(1, 0.75F);
            } else if (mode == 4) { // 3:4
                mCvCrop.applyAspect(1F, 1.3333333F);
            } else if (mode == 5) { // 6:7
                mCvCrop.applyAspect(1F, 7f / 6f);
            } else if (mode == 6) { // 4:5
                mCvCrop.applyAspect(1F, 1.25F);
            } else {
                mCvCrop.applyFreeAspect(); // 任意比例
            }
        } else {
            // Without presets the overlay is locked to the current rect's own aspect, for example
            // 800x600 gives 0.75, and the frame can only be moved.
            mCvCrop.applyAspect(1, 1 / (mRectVideoClipBound.width() / mRectVideoClipBound.height()));
            mCvCrop.setCanMove(true);
        }
        // The watermark was hidden above and is shown again after postUpdate moves it.
        postUpdate();
    }

    private void postUpdate() {
        if (null != mWatermark) {
            // Any pending update is dropped before reposting, so a burst of drags triggers one
            // reposition 10 ms after the last.
            mWatermark.removeCallbacks(mUpdateWaterRect);
            mWatermark.postDelayed(mUpdateWaterRect, 10);
        }
    }

    private final int DELAY_UPDATE = 10;
    /**
     * Moves the watermark to the crop corner and makes it visible again after changeCropMode or
     * onSetRotate hid it.
     */
    private Runnable mUpdateWaterRect = new Runnable() {
        @Override
        public void run() {
            fixWaterRect();
            if (null != mWatermark)
                mWatermark.setVisibility(View.VISIBLE);
        }
    };

    private void fixWaterRect() {
        if (null != mWatermark && null != mCvCrop) {
            // The crop is scaled from fractions to parent pixels, so the watermark's bottom-right
            // corner sits on the crop's bottom-right; right 0.8 of 1000 px with a 120 px mark
            // gives leftMargin 680.
            RectF crop = mCvCrop.getCropF();
            int w = mWaterParent.getWidth();
            int h = mWaterParent.getHeight();
            crop.left *= w;
            crop.right *= w;
            crop.top *= h;
            crop.bottom *= h;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWaterW, mWaterH);
            params.leftMargin = (int) (crop.right - mWaterW);
            params.topMargin = (int) (crop.bottom - mWaterH);
            mWatermark.setLayoutParams(params);
        }
    }

    /**
     * 延迟显示裁剪框
     */
    private Runnable mUpdateCrop = new Runnable() {
        @Override
        public void run() {
            // PARAM_HIDE_CROPVIEW keeps the overlay hidden even after the player is ready.
            if (!bHideCropView) {
                mCvCrop.setVisibility(View.VISIBLE);
                mCvCrop.setUnAbleBorder();//仅仅用于初始赋值
            }
        }
    };

    private void videoPlay() {
        mVirtualVideoView.start();

        btnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
    }

    private void onSetRotate() {
        if (mMedia == null) {
            return;
        }
        // Rotation clears the media's clip and show rects and hides the overlay until the next
        // prepare shows it again.
        int angle = mMedia.getShowAngle();
        mMedia.setShowRectF(null);
        mMedia.setClipRectF(null);
        mCvCrop.setVisibility(View.INVISIBLE);
        if (null != mWatermark)
            mWatermark.setVisibility(View.INVISIBLE);
        mMedia.setShowAngle(angle + 90);
        // In free mode the current crop is rotated with the frame through Utils.rotateClipRecF; in
        // preset modes it is emptied so changeCropMode rebuilds a full-frame rect of the preset
        // aspect.
        if (mCropMode == 1) {
            mRectVideoClipBound = Utils.rotateClipRecF(mCvCrop.getCrop(), mCvCrop.getPhoto());
        } else {
            mRectVideoClipBound.setEmpty();//如果是corp模式，当旋转后，需要恢复
        }
        mCurDefaultClipBound.setEmpty();//旋转归0时，需要恢复
        double aspect;
        if (checkIsLandRotate()) {
            aspect = ((double) mMedia.getHeight()) / ((double) mMedia.getWidth());
        } else {
            aspect = ((double) mMedia.getWidth()) / ((double) mMedia.getHeight());
        }
        // The preview aspect is recomputed from the new angle, for example 1920x1080 after one
        // quarter-turn gives 0.5625.
        mPlayout.setAspectRatio(aspect);
        // Rebuilding the view triggers a new prepare, whose callback reinitialises and then shows
        // the overlay; the seek keeps the current frame.
        mVirtualVideoView.build();
        mVirtualVideoView.seekTo(playTime);
    }

    private void setVideoMirror(boolean isTb) {
        // The vertical or horizontal flip type is derived from the media's current flip through
        // Utils, then the view is rebuilt at the current time.
        if (isTb) {
            mMedia.setFlipType(Utils.onVerticalFlipType(mMedia));
        } else {
            mMedia.setFlipType(Utils.onHorizontalFlipType(mMedia));
        }
        mVirtualVideoView.build();
        mVirtualVideoView.seekTo(playTime);
    }

    private void playVideo() {
        // Stopping also resets the icon; starting seeks to the last known time first, since
        // playTime tracks drags and completion.
        if (mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.stop();
            videoPause();
        } else {
            mVirtualVideoView.seekTo(playTime);
            videoPlay();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Keeps the play/pause icon in step with the player whenever window focus changes.
        if (mVirtualVideoView.isPlaying()) {
            videoPlay();
        } else {
            videoPause();
        }

    }

    public void logScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Divides fixed 720 and 1280 by the display density and logs the smaller quotient.
        final float w = 720 / dm.density;
        final float h = 1280 / dm.density;
        Log.d("尺寸：", "a: " + (h < w ? h : w));
    }
}
