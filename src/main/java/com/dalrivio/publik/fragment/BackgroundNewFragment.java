/*
 * Edits one scene's canvas background (a solid color, an image, or a blurred copy of the scene's
 * first media) and lets the user move, scale and rotate that media in the preview through a drag
 * view. setScene, setLinearWords and setPlayBtn must be called before the view is created, because
 * init, initDrag and the touch callback read mScene, mMediaObject, mLinearWords and mPlayBtn
 * without null checks. Menu buttons call switchMenu, which applies the chosen mode to the live
 * scene at once and pushes it with updateScene. Confirming writes the angle and rect into the
 * scene's ExtSceneParam tag and reports the result through OnBackgroundListener. Cancelling
 * compares the live state with that param and, after a confirm dialog, restore() rebuilds the
 * scene from the backup copy taken in setScene.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.ui.ExtTextView;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.AnimationGroup;
import com.vecore.models.AnimationObject;
import com.vecore.models.AspectRatioFitMode;
import com.vecore.models.FlipType;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.utils.MiscUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.model.MediaAnimParam;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.mvp.model.BackgroundFragmentModel;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景设置
 */

public class BackgroundNewFragment extends BaseFragment {
    /**
     * Request code passed to SelectMediaActivity.appendMedia when the album entry of the style
     * list is tapped.
     */
    public static final int REQUESTCODE_FOR_BG = 878;
    /**
     * Mode ids shared by mStatue (the panel shown) and mTempStatue (the mode the user last
     * changed). A zero mStatue means no mode yet, and onCreateView then falls back to COLOR.
     */
    private static final int COLOR = 1;
    private static final int STYLE = 2;
    private static final int BLUR = 3;
    private Scene mScene;
    private LinearLayout mLlColor, mLlStyle, mLlBlur;
    private ExtTextView mBtnColor, mBtnStyle, mBtnBlur;
    private CheckBox mCbAll;
    /**
     * Palette index of the selected color, -1 meaning none. switchMenu turns -1 into index 1, and
     * onSure sets it back to -1 after a style or blur edit.
     */
    private int mColorPosition = -1;
    /**
     * Color chosen in the palette; -2 marks no pending choice and is set together with
     * mColorPosition = -1.
     */
    private int mTempColor = -2;
    private ColorDragScrollView mCdsColor;
    private RecyclerView mRvStyle;
    /**
     * Negated rotation reported by the drag view: a drag angle of 30 is stored as -30, the value
     * given to setShowAngle and saved to the param on confirm.
     */
    private float mAngle;
    private int mNewColor;
    private MediaObject mBlurMedia;
    private ExtSeekBar2 mSbBlur;
    /**
     * Blur strength from 0 to 1, taken as seek bar progress / 100.
     */
    private float mNewBlur;
    /**
     * Checked row in the style list: 0 is "no image", 1 opens the album, and 2 or more are real
     * images.
     */
    private int mStylePosition = -1;
    private String mTempPath;
    private ImageAdapter mImgAdapter;
    /**
     * Rows shown by the style adapter; an image picked from the album is kept at index 2.
     */
    private ArrayList<IStyle> mImageList = new ArrayList<>();
    /**
     * Normalized rect last reported by the drag view; it stays null until the user drags, which
     * onBack uses to decide whether a restore is needed.
     */
    private RectF mShowRectF;
    private OnBackgroundListener mListener;
    private int mStatue = 0, mTempStatue = -1;
    private DragMediaView dragView;
    private MediaObject mMediaObject;
    /**
     * Copy of the scene taken when it is set; restore() reads its background to undo live changes.
     */
    private Scene mBackup;
    private float mTempBlur;
    /**
     * Scene tag that holds the saved angle, rect, color, blur and image path between openings of
     * this panel.
     */
    private ExtSceneParam mParam;
    protected FrameLayout mLinearWords;
    /**
     * Pixel size of mLinearWords read in initDrag; every normalized rect is multiplied by these to
     * get pixels.
     */
    private int previewWidth, previewHeight;
    private String mTempStylePath;
    private TextView mTvTitle;
    private int nSceneIndex;
    /**
     * Start of the scene on the timeline in ms; subtracted from the player position to get a time
     * inside the scene.
     */
    private int nTimeLineFrom = 0;

    /**
     * The bundle stays empty; the scene and its media come from setScene.
     */
    public static BackgroundNewFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundNewFragment mFragment = new BackgroundNewFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    private BackgroundFragmentModel mModel;
    private ImageView mPlayBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new BackgroundFragmentModel();
    }


    private IVideoEditorHandler mVideoEditorHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IVideoEditorHandler, or this cast throws
        // ClassCastException.
        mVideoEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because init and switchMenu use them. switchMenu applies the
        // current mode to the scene right away, so opening in COLOR mode already sets a background
        // color. The drag view is built last, once mScene and mMediaObject are known.
        mRoot = inflater.inflate(R.layout.vepub_fragment_background_new, container, false);
        initView();
        init();
        if (mStatue == 0) {
            mStatue = COLOR;
        }
        switchMenu(mStatue);

        initDrag();
        return mRoot;
    }

    public void setLinearWords(FrameLayout layout) {
        this.mLinearWords = layout;
    }

    public void setPlayBtn(ImageView playBtn) {
        this.mPlayBtn = playBtn;
    }

    /**
     * Removes the view only when both the container and the drag view exist. Clearing the field
     * turns setDragViewControl into a no-op.
     */
    private void removeDragView() {
        if (null != mLinearWords) {
            if (null != dragView) {
                mLinearWords.removeView(dragView);
                dragView = null;
            }
        }
    }

    private DragBorderLineView mDragBorderLineView;

    public void setDragBorderLineView(DragBorderLineView mDragBorderLineView) {
        this.mDragBorderLineView = mDragBorderLineView;
    }

    /**
     * 初始化坐标点 通过动画
     *
     * @param mMediaObject
     * @param viewSize
     */
    private void initDragViewByAnim(MediaObject mMediaObject, int[] viewSize) {
        // Finds the keyframe active at the current time: the loop stops at the first frame whose
        // start is later than curTime, and the index before it is clamped to [0, nSize-1]. With
        // frame times 0, 2 and 4 s and curTime 3 s, the loop stops at 2 and nFrameIndex becomes 1.
        // A time before the first frame gives -1, clamped to 0. The animation list must not be
        // empty.
        float curTime = MiscUtils.ms2s(mVideoEditorHandler.getCurrentPosition() - nTimeLineFrom);
        MediaAnimParam mediaAnimParam = ((VideoOb) mMediaObject.getTag()).getAnimParam();
        int nSize = mediaAnimParam.getList().size();
        int nIndex = 0;
        for (; nIndex < nSize; ++nIndex) {
            if (mediaAnimParam.getList().get(nIndex).getAnimationObject().getAtTime() > curTime)
                break;
        }
        // Kept in a field because fixAnimPointF measures later drags against this same frame.
        nFrameIndex = Math.max(0, Math.min(nSize - 1, nIndex - 1));
        MediaAnimParam.IFrame mediaAnim = mediaAnimParam.getList().get(nFrameIndex);
        float angle = mediaAnim.getDstAngle();
        // Animation group 0 must hold an object at the same index as the MediaAnimParam list, as
        // both are read with nFrameIndex.
        AnimationGroup mediaAnimGroup = mMediaObject.getAnimGroupList().get(0);
        AnimationObject animationObject = mediaAnimGroup.getAnimationObjectList().get(nFrameIndex);

        // Corners are normalized, so multiplying by the preview size gives pixels. Rotating the
        // left-top and right-bottom corners by -angle about their midpoint undoes the rotation,
        // giving the axis-aligned box handed to the drag view.
        PointF ltPointF = new PointF(animationObject.getLt().x * previewWidth, animationObject.getLt().y * previewHeight);
        PointF lbPointF = new PointF(animationObject.getRb().x * previewWidth, animationObject.getRb().y * previewHeight);
        PointF centerPointF = new PointF((ltPointF.x + lbPointF.x) * 0.5f, (ltPointF.y + lbPointF.y) * 0.5f);


        Matrix matrix = new Matrix();
        matrix.setRotate(-angle, centerPointF.x, centerPointF.y);
        float[] pointsRsl1 = new float[2];
        float[] pointsRsl2 = new float[2];
        float[] points1 = {ltPointF.x, ltPointF.y};
        float[] points2 = {lbPointF.x, lbPointF.y};
        matrix.mapPoints(pointsRsl1, points1);
        matrix.mapPoints(pointsRsl2, points2);
        Rect mRect = new Rect((int) pointsRsl1[0], (int) pointsRsl1[1], (int) pointsRsl2[0], (int) pointsRsl2[1]);//当前姿态的图看起来的预览框

        // Same unrotation, applied to the frame's own animation object with its base angle
        // (getAngle, not getDstAngle).
        AnimationObject aniObj = mediaAnim.getAnimationObject();

        PointF ltPointF2 = new PointF(aniObj.getLt().x * previewWidth, aniObj.getLt().y * previewHeight);
        PointF lbPointF2 = new PointF(aniObj.getRb().x * previewWidth, aniObj.getRb().y * previewHeight);
        PointF centerPointF2 = new PointF((ltPointF2.x + lbPointF2.x) * 0.5f, (ltPointF2.y + lbPointF2.y) * 0.5f);

        Matrix matrix2 = new Matrix();
        matrix2.setRotate(-mediaAnim.getAngle(), centerPointF2.x, centerPointF2.y);
        float[] pointsRsl12 = new float[2];
        float[] pointsRsl22 = new float[2];
        float[] points12 = {ltPointF2.x, ltPointF2.y};
        float[] points22 = {lbPointF2.x, lbPointF2.y};
        matrix2.mapPoints(pointsRsl12, points12);
        matrix2.mapPoints(pointsRsl22, points22);
        Rect mRect2 = new Rect((int) pointsRsl12[0], (int) pointsRsl12[1], (int) pointsRsl22[0], (int) pointsRsl22[1]);//这里未变换之前的图片大小，回放该图片之后的大小不会改变


        // Only this width is kept, as the baseline that fixAnimPointF divides by to get the zoom
        // factor.
        lastLinePx = mRect2.width();
        dragView = new DragMediaView(mLinearWords.getContext(), angle, viewSize, mRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * 初始化矩形
     *
     * @param mMediaObject
     * @param viewSize
     */
    private void initDragViewByRect(MediaObject mMediaObject, int[] viewSize) {
        // If the computed rect is empty or exactly 1 by 1, a default rect is built: the full
        // normalized area scaled by 0.8 through zoomRectF. It is written back to the media and
        // refreshed so the preview matches the drag box. Otherwise the media's own show rect wins
        // whenever it is set and non-empty.
        RectF dstRectF = MediaAnimHandler.getShowRectF(mMediaObject, previewWidth, previewHeight);
        if (dstRectF.isEmpty() || dstRectF.width() == dstRectF.height() && dstRectF.width() == 1f) {
            dstRectF = new RectF(0f, 0f, 1f, 1f);
            dstRectF = MiscUtils.zoomRectF(dstRectF, 0.8f, 0.8f);
            mMediaObject.setShowRectF(dstRectF);
            mMediaObject.refresh();
        } else {
            RectF srcRectF = mMediaObject.getShowRectF();
            if (srcRectF != null && !srcRectF.isEmpty())
                dstRectF = srcRectF;
        }
        Rect mRect = rectF2Px(dstRectF, previewWidth, previewHeight);//当前姿态的图看起来的预览框
        // The show angle is negated for the drag view; onRectChange negates the drag angle back
        // before storing it.
        dragView = new DragMediaView(mLinearWords.getContext(), -mMediaObject.getShowAngle(), viewSize, mRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Each edge is scaled and truncated toward zero: left 0.25 on a 1080 px width gives 270.
     */
    private Rect rectF2Px(RectF rect, int imageWidth, int imageHeight) {
        return new Rect((int) (rect.left * imageWidth), (int) (rect.top * imageHeight),
                (int) (rect.right * imageWidth), (int) (rect.bottom * imageHeight));
    }

    /**
     * The container must already be laid out; otherwise both sizes are 0 and every pixel rect
     * collapses.
     */
    private void initDrag() {
        previewWidth = mLinearWords.getWidth();
        previewHeight = mLinearWords.getHeight();

        int[] viewSize = {previewWidth, previewHeight};
        // Media with keyframe animation gets a drag box from the current keyframe; static media
        // uses its show rect.
        if (mMediaObject.getAnimGroupList() != null && mMediaObject.getAnimGroupList().size() > 0) {
            initDragViewByAnim(mMediaObject, viewSize);
        } else {
            initDragViewByRect(mMediaObject, viewSize);
        }


        //设置控制中心点范围
        dragView.setControl(true);
        // Deleting only removes the overlay; the scene media is left as it is. Copy and flip do
        // nothing in this panel.
        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onDelete(DragMediaView view) {
                removeDragView();
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onFlip() {
            }
        });

        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            // The center point where the last vibration fired, and when it fired; both throttle
            // the feedback below.
            private int nLastX = 0, nLastY;
            private long nLastVibTime = 0;
            private final int OFF_PIXIL = CoreUtils.dpToPixel(20);

            @Override
            public void onRectChange() {
                RectF dstRectF = dragView.getSrcRectF();

                if (null != mDragBorderLineView) {
                    int editTextWidth = mLinearWords.getWidth();
                    Point point = dragView.getCenter();
                    // A center within 20 dp of the preview's middle on either axis draws that
                    // guide line.
                    boolean isHor = Math.abs(point.x - editTextWidth / 2) < OFF_PIXIL;
                    int needFixX = point.x;
                    mDragBorderLineView.drawHorLine(isHor);
                    int editTextHeight = mLinearWords.getHeight();
                    boolean isVer = Math.abs(point.y - editTextHeight / 2) < OFF_PIXIL;
                    int needFixY = point.y;
                    mDragBorderLineView.drawVerLine(isVer);
                    if (isHor || isVer) {
                        // Vibrates only when more than a second has passed and the center has
                        // moved over 20 dp from where it last vibrated. After a vibration at (540,
                        // 900), a center of (545, 905) 1.5 s later does not vibrate.
                        if (System.currentTimeMillis() - nLastVibTime > 1000
                                && (Math.abs(nLastX - point.x) > OFF_PIXIL ||
                                Math.abs(nLastY - point.y) > OFF_PIXIL)) {
                            nLastVibTime = System.currentTimeMillis();
                            nLastX = point.x;
                            nLastY = point.y;
                            Utils.onVibrator(getActivity());
                        }
                    }
                }
                mShowRectF = dstRectF;
                int angle = dragView.getRotateAngle();
                // Stored negated so it matches the sign used by setShowAngle and by mParam.
                mAngle = -angle;
                // Animated media has every keyframe shifted; static media takes the new angle and
                // rect directly.
                if (mMediaObject.getAnimGroupList() != null && mMediaObject.getAnimGroupList().size() > 0) {
                    fixAnimPointF(angle, dstRectF);
                } else {
                    mMediaObject.setShowAngle((int) mAngle);
                    mMediaObject.setShowRectF(dstRectF);
                    mMediaObject.refresh();
                }
                // Puts the play icon back after each change.
                mPlayBtn.setImageResource(R.drawable.vepub_btn_edit_play);
            }

            @Override
            public void onTouchUp() {
                if (null != mDragBorderLineView) {
                    mDragBorderLineView.drawHorLine(false);
                    mDragBorderLineView.drawVerLine(false);
                }
            }
        });
        dragView.setId(mScene.hashCode());
        mLinearWords.addView(dragView);
    }

    /**
     * Shared state set by initDragViewByAnim and read by fixAnimPointF: the reference keyframe and
     * its unrotated pixel width.
     */
    private int nFrameIndex = 0;
    private float lastLinePx = 0;

    /**
     * Turns the current drag box into a change relative to the reference keyframe and applies it
     * to every frame. The frame's corners are unrotated by its base angle to get lastRect. The
     * angle change is the drag angle minus that base angle, and zoom is the new pixel width over
     * lastLinePx. With lastLinePx 400 and a new width of 0.5 on a 1080 px preview, zoom is 540 /
     * 400 = 1.35. A new centerX of 0.5 (540 px) against lastRect centerX 500 gives moveHor 40.
     */
    private void fixAnimPointF(int nAngle, RectF dstRectF) {
        MediaAnimParam mediaAnimParam = ((VideoOb) mMediaObject.getTag()).getAnimParam();
        List<MediaAnimParam.IFrame> list = mediaAnimParam.getList();
        int nSize = list.size();
        MediaAnimParam.IFrame iFrame = list.get(nFrameIndex);
        // Works on a copy of the frame's animation object rather than the one held by the frame.
        AnimationObject aniObj = iFrame.getAnimationObject().copy();

        Point ltPointF = new Point((int) (aniObj.getLt().x * previewWidth), (int) (aniObj.getLt().y * previewHeight));
        Point rtPointF = new Point((int) (aniObj.getRt().x * previewWidth), (int) (aniObj.getRt().y * previewHeight));
        Point rbPointF = new Point((int) (aniObj.getRb().x * previewWidth), (int) (aniObj.getRb().y * previewHeight));
        Point lbPointF = new Point((int) (aniObj.getLb().x * previewWidth), (int) (aniObj.getLb().y * previewHeight));

        float angle = iFrame.getAngle();
        PointF centerPointF = new PointF((ltPointF.x + rbPointF.x) * 0.5f, (ltPointF.y + rbPointF.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-angle, centerPointF.x, centerPointF.y);//还原当前编辑的角度

        float[] pointsRsl1 = new float[2];
        float[] pointsRsl2 = new float[2];
        float[] points1 = {ltPointF.x, ltPointF.y};
        float[] points2 = {rbPointF.x, rbPointF.y};
        matrix.mapPoints(pointsRsl1, points1);
        matrix.mapPoints(pointsRsl2, points2);
        Rect lastRect = new Rect((int) pointsRsl1[0], (int) pointsRsl1[1], (int) pointsRsl2[0], (int) pointsRsl2[1]);

        float angleHor = nAngle - angle;
        float zoom = dstRectF.width() * previewWidth / lastLinePx;
        int moveHor = (int) (dstRectF.centerX() * previewWidth - lastRect.centerX());
        int moveVer = (int) (dstRectF.centerY() * previewHeight - lastRect.centerY());

        List<AnimationObject> aniObjList = new ArrayList<>();
        // Each frame's copy goes to MediaAnimHandler.fixAnimPointFs with the same move, rotation
        // and zoom. The returned angle is saved as the frame's dst angle, which initDragViewByAnim
        // reads on the next open. The copies then replace the media's animation list.
        for (int i = 0; i < nSize; ++i) {
            MediaAnimParam.IFrame mAnim = mediaAnimParam.getList().get(i);
            AnimationObject aniObj2 = mAnim.getAnimationObject().copy();
            float dstAngle = MediaAnimHandler.fixAnimPointFs(
                    i,
                    aniObj2,
                    moveHor, moveVer,
                    previewWidth, previewHeight,
                    angleHor,
                    mAnim.getAngle(),
                    zoom
            );
            mAnim.setDstAngle(dstAngle);
            aniObjList.add(aniObj2);
        }
        mMediaObject.setAnimationList_2(aniObjList);
        mMediaObject.refresh();
    }


    /**
     * Binds the bottom bar. Each menu button pauses playback before switching panels.
     */
    private void initView() {
        isSwitch = false;

        mTvTitle = $(R.id.tvBottomTitle);
        mTvTitle.setText(getString(R.string.canvas));

        $(R.id.ivCancel).setOnClickListener(view -> onBack());
        $(R.id.ivSure).setOnClickListener(view -> onSure());

        mBtnColor = $(R.id.btn_color);
        mBtnStyle = $(R.id.btn_style);
        mBtnBlur = $(R.id.btn_blur);
        $(R.id.btn_color).setOnClickListener(v -> {
            mVideoEditorHandler.pause();
            switchMenu(COLOR);
        });
        $(R.id.btn_style).setOnClickListener(v -> {
            mVideoEditorHandler.pause();
            switchMenu(STYLE);
            isSwitch = false;
        });
        $(R.id.btn_blur).setOnClickListener(v -> {
            mVideoEditorHandler.pause();
            isSwitch = false;
            switchMenu(BLUR);
        });
        mLlColor = $(R.id.ll_color);
        mLlStyle = $(R.id.ll_style);
        mLlBlur = $(R.id.ll_blur);
        mCbAll = $(R.id.cb_All);
        mCdsColor = $(R.id.cds_color);
        mRvStyle = $(R.id.rv_style);
        mSbBlur = $(R.id.sb_blur);
    }

    /**
     * True once a color has been applied by updateColorBG and false after switching to style or
     * blur. onBack counts it as an unsaved change, so entering color mode alone is enough to
     * trigger the cancel dialog.
     */
    private boolean isSwitch = false;

    /**
     * Color mode clears the blur (-1) and image path in the param, so only one background mode
     * stays recorded, then pushes the color to the live scene.
     */
    private void updateColorBG(int tempColor) {
        isSwitch = true;
        mNewColor = tempColor;
        mParam.setColor(tempColor);
        mParam.setBgBlur(-1);
        mParam.setBgPath(null);
        mScene.setBackground(tempColor);
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
    }

    /**
     * Reuses the scene's ExtSceneParam tag or attaches a new one. A background color of
     * Integer.MIN_VALUE means none. Only a color found in the palette (getIndex >= 0) is
     * preselected.
     */
    private void init() {
        Object obj = mScene.getTag();
        if (obj instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) obj;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }
        mNewBlur = mParam.getBgBlur();
        mTempBlur = mNewBlur;
        int color = mScene.getBackgroundColor();
        if (color != Integer.MIN_VALUE) {
            int position = mCdsColor.getIndex(color);
            mColorPosition = position;
            if (mColorPosition >= 0) {
                mTempColor = color;
                mCdsColor.setCheckIndex(position);
            }
        }
        // Picking a color marks COLOR as the edited mode and shows it at once.
        mCdsColor.setColorChangedListener((color1, position) -> {
            mVideoEditorHandler.pause();
            mTempStatue = COLOR;
            mColorPosition = position;
            mTempColor = color1;
            updateColorBG(color1);
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvStyle.setLayoutManager(mLayoutManager);
        mImgAdapter = new ImageAdapter(getContext());

        // Row 0 removes the image background, row 1 opens the album for one image (handled in
        // onActivityResult), and other rows apply that row's asset file.
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (pos, object) -> {
            mVideoEditorHandler.pause();
            mTempStatue = STYLE;
            if (pos == 0) {
                setStyle(null);
            } else if (pos == 1) {
                SelectMediaActivity.appendMedia(getContext(), true, 2, 1, REQUESTCODE_FOR_BG);
            } else {
                setStyle(object.getAssetFile());
            }
        });
        mRvStyle.setAdapter(mImgAdapter);
        getStyle();

        mSbBlur.setIsAlwayPrompt(false);
        mSbBlur.setProgressColor(Color.WHITE);
        mSbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 35 gives 0.35. Only user drags redraw, so setProgress from init or
                // resetBlur just updates mNewBlur.
                mNewBlur = (progress / 100.0f);
                if (fromUser) {
                    setFilter(mNewBlur);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the blur is recorded in the param and the color cleared with -1.
                mTempStatue = BLUR;
                mNewBlur = (seekBar.getProgress() / 100.0f);
                mParam.setColor(-1);
                mParam.setBgBlur(mNewBlur);
            }
        });
        // A saved blur of 0.4 puts the slider at 40.
        mSbBlur.setProgress((int) (mNewBlur * 100));
    }

    /**
     * Loads the style rows from the model and gives them to the adapter from position 0.
     */
    private void getStyle() {
        mImageList = mModel.getImageList();
        mImgAdapter.addAll(mImageList, 0);
    }

    /**
     * Must be called before onCreateView. The scene's first media must be a MediaObject; it
     * becomes the media the drag view moves. The backup copy taken here is what cancel restores
     * from.
     */
    public void setScene(int nSceneIndex, Scene mScene, int nSceneLineFrom) {
        this.nSceneIndex = nSceneIndex;
        this.mScene = mScene;
        nTimeLineFrom = nSceneLineFrom;
        mBackup = this.mScene.copy();
        mMediaObject = (MediaObject) this.mScene.getAllMedia().get(0);
        mMediaObject.setClearImageDefaultAnimation(true);
    }

    /**
     * Same as setScene, but also rebuilds the drag view, so the view must already exist. A null
     * scene is ignored.
     */
    public void swtichMedia(int nSceneIndex, Scene mScene, int nSceneLineFrom) {
        if (null != mScene) {
            this.nSceneIndex = nSceneIndex;
            this.mScene = mScene;
            nTimeLineFrom = nSceneLineFrom;
            mBackup = this.mScene.copy();
            mMediaObject = (MediaObject) this.mScene.getAllMedia().get(0);
            mMediaObject.setClearImageDefaultAnimation(true);
            removeDragView();
            initDrag();
        }
    }

    /**
     * Hides all panels and greys all buttons, then shows the chosen one and applies its content
     * live. In COLOR with no selection, palette index 1 is used. In STYLE, position 1 is the album
     * entry rather than a style, so it is moved to 2, where a picked image sits. In BLUR, the blur
     * media is dropped so setFilter rebuilds it from the current foreground.
     */
    private void switchMenu(int mStatue) {
        this.mStatue = mStatue;
        mLlColor.setVisibility(View.GONE);
        mLlStyle.setVisibility(View.GONE);
        mLlBlur.setVisibility(View.GONE);

        int transparentColor = ContextCompat.getColor(getContext(), R.color.transparent_white);
        mBtnColor.setTextColor(transparentColor);
        mBtnStyle.setTextColor(transparentColor);
        mBtnBlur.setTextColor(transparentColor);

        int colorOrange = ContextCompat.getColor(getContext(), R.color.vepub_main_orange);
        if (mStatue == COLOR) {
            mLlColor.setVisibility(View.VISIBLE);
            if (mColorPosition < 0) {
                mColorPosition = 1;
                mTempColor = mCdsColor.getColor(mColorPosition);
            }
            mCdsColor.setCheckIndex(mColorPosition);
            updateColorBG(mTempColor);
            mBtnColor.setTextColor(colorOrange);
        } else if (mStatue == STYLE) {
            if (mStylePosition == 1) {
                mStylePosition = 2;
            }
            mImgAdapter.setCheck(mStylePosition);
            mLlStyle.setVisibility(View.VISIBLE);
            setStyle(mTempPath);
            mBtnStyle.setTextColor(colorOrange);
            mTempStylePath = mTempPath;
        } else if (mStatue == BLUR) {
            mLlBlur.setVisibility(View.VISIBLE);
            mBlurMedia = null;
            setFilter(mNewBlur);
            mBtnBlur.setTextColor(colorOrange);
        }
        // Pauses the player, then lets the listener refresh its play button.
        mVideoEditorHandler.getEditor().pause();
        if (mListener != null)
            mListener.refreshPlayState();
    }

    /**
     * Cancel path for STYLE: saves the path shown when the panel opened, reverts the scene, and
     * reports that image for this scene only.
     */
    private void setImage() {
        mParam.setBgPath(mTempStylePath);
        restore();
        if (mListener != null)
            mListener.onImage(nSceneIndex, mScene, mTempStylePath, false);
    }

    /**
     * Cancel path for COLOR: reverts, then reports Integer.MIN_VALUE, the same "no color" value
     * that init checks.
     */
    private void resetColorMode() {
        restore();
        if (mListener != null) {
            mListener.onColor(nSceneIndex, mScene, Integer.MIN_VALUE, false);
        }
    }

    /**
     * Puts the media back to the saved angle and rect. The background is the backup's image when
     * there was one and the panel is not in COLOR mode; otherwise it is the backup's color. The
     * working fields are then reloaded from the param so onBack comparisons start clean.
     */
    private void restore() {
        RectF showRectF = mParam.getMediaShowRectF();
        mMediaObject.setShowAngle(mParam.getAngle());
        mMediaObject.setShowRectF(showRectF);
        mMediaObject.refresh();

        MediaObject bg = mBackup.getBackground();
        if (bg != null && mStatue != COLOR) {
            mScene.setBackground(bg);
        } else {
            int colorBack = mBackup.getBackgroundColor();
            mScene.setBackground(colorBack);
        }
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
        mNewColor = mParam.getColor();
        mNewBlur = mParam.getBgBlur();
        mAngle = mParam.getAngle();
    }

    /**
     * Cancel path for BLUR: reverts, resets the slider to the blur saved last time, and reports
     * blur 0.
     */
    private void resetBlur() {
        restore();
        mSbBlur.setProgress((int) (mTempBlur * 100));
        if (mListener != null)
            mListener.onBlur(nSceneIndex, mScene, 0, false);
    }

    /**
     * The image background counts as unchanged when the scene has no image path or its path equals
     * the saved one. The dialog opens if a color was applied, the image differs, or the angle,
     * color or dragged rect differ from the param; otherwise the panel closes. It restores first
     * only when no drag happened.
     */
    public void onBack() {
        MediaObject mCurBg = mScene.getBackground();
        String curBgPath = null;
        if (null != mCurBg) {
            curBgPath = mCurBg.getMediaPath();
        }
        boolean needRevert = false;
        if (!TextUtils.isEmpty(curBgPath)) {
            needRevert = TextUtils.equals(mParam.getBgPath(), curBgPath);
        } else {
            needRevert = true;
        }
        MediaObject bg = mScene.getBackground();
        if (isSwitch
                || !needRevert
                || mScene.getBackground() != bg
                || (mParam.getAngle() != mAngle
                || mParam.getColor() != mNewColor
                || (mShowRectF != null && !mShowRectF.equals(mParam.getMediaShowRectF()))
        ))
            onShowAlert();
        else {
            if (mShowRectF == null) {
                restore();
            }
            removeDragView();
            mVideoEditorHandler.onBack();
        }
    }

    /**
     * Saves the drag angle and rect, then reports the shown mode with the "apply to all" checkbox.
     * In STYLE, checked rows 0 and 1 give a null path and rows 2 and up their asset file.
     * Afterwards the selections of the modes not last edited are cleared, and mStatue takes the
     * last edited mode, so the next open starts there.
     */
    private void onSure() {
        if (mListener != null) {
            mParam.setAngle((int) mAngle);
            mParam.setMediaShowRectF(mShowRectF);
            if (mStatue == COLOR) {
                mListener.onColor(nSceneIndex, mScene, mNewColor, mCbAll.isChecked());
            } else if (mStatue == STYLE) {
                String stylePath = null;
                int checkedNum = mImgAdapter.getChecked();
                if (checkedNum >= 2) {
                    stylePath = mImageList.get(mImgAdapter.getChecked()).getAssetFile();
                }
                mStylePosition = checkedNum;
                mTempPath = stylePath;
                mParam.setBgPath(mTempPath);

                mListener.onImage(nSceneIndex, mScene, stylePath, mCbAll.isChecked());
            } else if (mStatue == BLUR)
                mListener.onBlur(nSceneIndex, mScene, mNewBlur, mCbAll.isChecked());
        }
        if (mTempStatue == COLOR) {
            mStylePosition = 0;
            mTempPath = null;
            mTempBlur = 0;
        } else if (mTempStatue == STYLE) {
            mTempBlur = 0;
            mTempColor = -2;
            mColorPosition = -1;
        } else if (mTempStatue == BLUR) {
            mStylePosition = 0;
            mTempColor = -2;
            mColorPosition = -1;
            mTempPath = null;
        }
        mStatue = mTempStatue;
        removeDragView();
        mVideoEditorHandler.onSure();
    }

    /**
     * Result code -1 is Activity.RESULT_OK. The style list must hold at least three rows. A row 2
     * whose file starts with "/" is a file picked earlier and is replaced; otherwise the pick is
     * inserted at 2, shifting the assets right. The adapter is refreshed from index 2 and the
     * image applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case -1:
                if (data != null) {
                    ArrayList<String> stringArrayListExtra = data
                            .getStringArrayListExtra("album_result");
                    if (stringArrayListExtra != null
                            && stringArrayListExtra.size() > 0) {
                        String path = stringArrayListExtra.get(0);

                        if (mImageList.get(2).getAssetFile().startsWith("/")) {
                            mImageList.set(2, new IStyle(path, path));
                        } else {
                            mImageList.add(2, new IStyle(path, path));
                        }
                        mImgAdapter.addAll(mImageList, 2);
                        setStyle(stringArrayListExtra.get(0));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's cancel button only closes it. Confirm reverts according to the current mode,
     * removes the drag view and leaves the panel.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialog, which1) -> {
                },
                mContext.getString(R.string.sure),
                (dialog, which1) -> {//撤销之前的修改
                    dialog.dismiss();
                    if (mStatue == COLOR) {
                        resetColorMode();
                    } else if (mStatue == STYLE) {
                        setImage();
                    } else if (mStatue == BLUR) {
                        resetBlur();
                    }
                    removeDragView();
                    mVideoEditorHandler.onBack();
                },
                false, null).show();
    }

    /**
     * Does nothing when no drag view is attached.
     */
    public void setDragViewControl(boolean isEnable) {
        if (null != dragView) {
            dragView.setControl(isEnable);
        }
    }

    /**
     * The first call builds a background media from the foreground's path, trim range, clip rect
     * and angle. Its show angle is mapped through Utils.getBGShowAngle, and it gets the filter at
     * the given strength, expanding aspect fit and muted audio. It becomes the scene background.
     * Later calls only change the filter strength on that media, without calling updateScene. An
     * InvalidArgumentException is printed and leaves the background as it was.
     */
    private void setFilter(float blur) {
        try {
            if (mBlurMedia == null) {
                mBlurMedia = new MediaObject(getContext(), mMediaObject.getMediaPath());
                mBlurMedia.setTimeRange(mMediaObject.getTrimStart(), mMediaObject.getTrimEnd());
                mBlurMedia.setClipRectF(mMediaObject.getClipRectF());
                mBlurMedia.setAngle(mMediaObject.getAngle());
                mBlurMedia.setShowAngle(Utils.getBGShowAngle(mMediaObject.getShowAngle()));
                // 模糊滤镜
                mBlurMedia.changeFilter(65548, blur);
                mBlurMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mBlurMedia.setAudioMute(true);
                mScene.setBackground(mBlurMedia);
                mVideoEditorHandler.getEditorVideo().updateScene(mScene);
            } else
                mBlurMedia.changeFilter(65548, blur);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears color and blur in the param. An empty or null path removes the image background and
     * the saved path. Any other path becomes an expanding-fit background, but the path itself is
     * saved only by setImage or onSure. If the media cannot be created the old background stays,
     * and updateScene still runs.
     */
    private void setStyle(String path) {
        mParam.setColor(-1);
        mParam.setBgBlur(-1);
        if (TextUtils.isEmpty(path)) {
            mScene.setBackground(null);
            mParam.setBgPath(null);
        } else {
            try {
                MediaObject temp = new MediaObject(getContext(), path);
                temp.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mScene.setBackground(temp);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
    }

    /**
     * Optional; every listener call in this class is null-checked.
     */
    public void setListener(OnBackgroundListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the confirmed or reverted background for a scene index; mIsAll mirrors the "apply
     * to all" checkbox and is false on every cancel path.
     */
    public interface OnBackgroundListener {
        void onColor(int nSceneIndex, Scene scene, int mNewColor, boolean mIsAll);

        void onImage(int nSceneIndex, Scene scene, String mTempPath, boolean mIsAll);

        void onBlur(int nSceneIndex, Scene scene, float mNewBlur, boolean mIsAll);

        void refreshPlayState();
    }

}
