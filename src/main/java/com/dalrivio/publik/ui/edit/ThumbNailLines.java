/*
 * Draws an editing timeline: a strip of video or image thumbnails across the whole duration,
 * coloured bars for timed items (SubInfo) over it, and a framed selected item with draggable left
 * and right handles. Pixel positions and milliseconds are converted through params[0] and
 * mDuration, so setDuration or setThumbInfo has to run before items are added or drawn. Thumbnails
 * come from ThumbNailCache under an MD5 key of media path plus time; misses are queued on
 * ThumbDownHandler and a main-thread Handler redraws when a bitmap lands. onTouchEvent, the
 * GestureDetector long press and a self-reposting fast-move loop resize or move the selected item,
 * scroll the parent TimelineHorizontalScrollView and report changes through IThumbLineListener.
 */
package com.dalrivio.publik.ui.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.vecore.VirtualVideo;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.IThumbNailListener;
import com.dalrivio.publik.model.ThumbInfo;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.thumb.RunnablePriority;
import com.dalrivio.publik.ui.edit.thumb.ThumbDownHandler;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item rects keep their start and end in track pixels that include getpadding() but not the handle
 * width; drawing adds getSelectedBmpWidth() to place them on screen. Every edit writes the same
 * values to both the list entry and the mCurrentSub copy, so the two must be kept in step.
 */
public class ThumbNailLines extends RangSeekBarBase {
    /**
     * Sentinel held in mActivePointerId until the first ACTION_DOWN; findPointerIndex returns -1
     * for an unknown id, so a stray ACTION_MOVE is ignored.
     */
    public static final int INVALID_POINTER_ID = 255;
    private static final float MIN_PADD = 0.2f;
    private String TAG = "ThumbNailLines";
    private TimelineHorizontalScrollView mScrollView;
    /**
     * Set once a drag travels 50 px or more before a long press fires; from then on the gesture
     * scrolls the timeline and onLongPress refuses to start a move.
     */
    private boolean isReleased = false;
    /**
     * Selected item, held as a copy of the list entry built with new SubInfo(nfo, height); edits
     * write the same start, end and timeline to both.
     */
    private SubInfo mCurrentSub;
    /**
     * Separate range drawn as its own translucent bar, created or moved by addTimeInfo and dropped
     * by removeTimeEffect.
     */
    private SubInfo mTimeSubInfo;
    private boolean isAudio = false;
    private boolean showCurrent = false;
    private float lastDownRawX;
    private int nPlayerProgress;
    /**
     * Progress at which setProgress last posted a redraw.
     */
    private int tmp;
    /**
     * Black band behind the thumbnails, between the two handle margins; sized in setDuration and
     * setThumbInfo.
     */
    private Rect tempbg = new Rect();
    private Rect timeBg = new Rect();
    /**
     * 0 for no handle, 1 for the left handle, 2 for the right handle, as returned by
     * evalPressedThumb on ACTION_DOWN and reset to 0 in actionUp.
     */
    private int pressedThumb = 0;
    /**
     * When false, every touch only scrolls the parent scroll view.
     */
    private boolean cantouch = false;
    /**
     * True while the gesture began on a handle of the selected item; it doubles as the value
     * onTouchEvent returns.
     */
    private boolean result = false;
    /**
     * Handles are drawn and hit-tested only when this is true.
     */
    private boolean canMoveItem = false;

    private float mDownMotionX;
    private int mActivePointerId = INVALID_POINTER_ID;
    private int mPointerIndex;

    private boolean isLongClick = false;
    private Paint mPaint = new Paint();
    private Paint pCurrent = new Paint();
    private Paint pText = new Paint();
    private Paint mPbg = new Paint();
    private Paint mTime = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mMaskPaint = new Paint();
    private Paint mPaints = new Paint();
    private Rect leftRect = new Rect();
    private Rect rightRect = new Rect();

    /**
     * Pixel widths of the theme header and tail from initThemePx; -1 until a duration is set. The
     * header width raises the lowest left edge in getMinLeftByself and the tail width lowers the
     * track limit in getMaxRight.
     */
    private int lastPx = -1;
    private int headerPx = -1;

    /**
     * Height of the item bars along the top; the background band starts just below it.
     */
    private int mProgressLineH = 10;
    /**
     * Stroke width of the selection frame; half of it is used to inset the frame and to place the
     * handles.
     */
    private final int BORDER_LINE_WIDTH = 6;

    private Rect mPositionRect = new Rect();
    /**
     * Enables dragging the whole selected item after a long press, and velocity tracking for
     * flings.
     */
    private boolean mIsNeedOverall = false;

    private IPlayerCallBack mCallBack;
    private boolean isMask = true;


    private Rect mCurrentRect = new Rect();
    //避免快速滑动时频繁new对象
    private Rect mTempRect = new Rect();

    /**
     * Timeline length in ms, kept at 100 or more by setDuration; the divisor of every pixel and ms
     * conversion.
     */
    private int mDuration = 1000;
    private boolean mEnableAnim = true;
    /**
     * When true items may overlap, so edges are limited by the track bounds instead of by
     * neighbouring items.
     */
    private boolean mEnableRepeat = false;

    /**
     * 保存subinfo list
     */
    private ArrayList<SubInfo> listSubInfos = new ArrayList<>();

    private List<Scene> mSceneList = new ArrayList<>();

    /**
     * Offset in ms into each second at which a video snapshot is taken.
     */
    private final int SNAP_BEGIN_TIME = 100;
    /**
     * Reused destination rect for thumbnails; after a scene is drawn its right edge marks where
     * onDraw continues tiling.
     */
    private RectF mRectImage = new RectF();

    private boolean bUseVirtualVideo = false;
    /**
     * Snapshot times in ms for the scene last passed to setScene; drawImage and drawVideoImage
     * read it.
     */
    private ArrayList<Integer> mTimes = new ArrayList<>();


    private IThumbLineListener listener;

    /**
     * Vertical offset of the selection frame during the enter or exit animation.
     */
    private int mAnimMove = 0;
    /**
     * Animated fraction from 0 to 1 written by the ValueAnimator.
     */
    private float mAnimValue = 0f;
    /**
     * True for the enter animation, false for the exit animation.
     */
    private boolean mIsIn = false;
    /**
     * Playback position in ms set by setDuration(int) and setBelongId, compared against item
     * timelines in onDraw.
     */
    private int mCurrentDuration = 0;

    //拖动时手指与边界的偏移
    private boolean mIsFirst = true;
    /**
     * Added to the finger x for the left edge and subtracted for the right edge, so the dragged
     * edge keeps its distance from the finger.
     */
    private int mDifference = 0;
    /**
     * Raw finger x during a handle drag; during a long-press move it is pinned to 0 or mWidth so
     * the fast-move loop tracks that screen edge.
     */
    private int mRawX = 0;
    //是否可以快速移动
    private boolean mCanFastMove = true;
    /**
     * Fast move requested because the finger sits in an edge zone.
     */
    private boolean mIsFastMove = false;
    /**
     * True while a fast-move loop is posted, so a second loop is not started.
     */
    private boolean mIsFastMoveing = false;
    /**
     * Step factor from the finger's raw x: -1 to 0 in the left 20 % of the screen, 0 to 1 in the
     * right 20 %. With mWidth 1080 and raw x 108 it is 108*5/1080-1 = -0.5, and each loop step
     * moves 60*mSpeed = -30 px.
     */
    private float mSpeed;
    /**
     * True when ACTION_DOWN fell inside the selected item's body rather than on a handle, with
     * whole-item moving enabled.
     */
    private boolean mIsOverall = false;
    /**
     * Direction of the last scroll delta, used to choose the fling sign in actionUp.
     */
    private boolean mLeftMove = false;
    private final int OFF_PX = 60;

    /**
     * Long press is honoured only when the down landed on the selected item or on one of its
     * handles.
     */
    private boolean mCanLong = false;
    /**
     * When false, onTouchEvent only feeds the gesture detector and velocity tracker and returns
     * the previous result.
     */
    private boolean isMoved = true;
    private ArrayList<Integer> mEraserIds = new ArrayList<>();
    private boolean mIsEffect = false;

    /**
     * Decodes the handle bitmaps, scales the placeholder and sizes the time badge relative to a
     * layout dimension; screen metrics are read once here.
     */
    public ThumbNailLines(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        mThumWidth = EditValueUtils.THUMB_WIDTH;
        mThumHeight = EditValueUtils.THUMB_HEIGHT;
        // Thumbnails across the screen; drawVideoImage draws a window of three of these widths
        // around playback. It depends on mThumWidth, which is set just above.
        SCREEN_FRAME_COUNT = (int) Math.ceil(SCREEN_WIDTH / mThumWidth);

        mRightSelectedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);
        mPadding = 0;
        mPaints.setAntiAlias(true);
        mPaints.setStyle(Paint.Style.FILL_AND_STROKE);
        mRectImage.set(0, 0, 0, mThumHeight);

        mPaint.setColor(getResources().getColor(R.color.vepub_main_orange_transparent_66));
        mPaint.setAntiAlias(true);
        initCurrentPaint();

        pText.setColor(Color.WHITE);
        pText.setAntiAlias(true);
        pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));

        mTime.setColor(Color.WHITE);
        mTime.setAntiAlias(true);
        mTime.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.vepub_placeholder);
        // Uniform scale so the placeholder is exactly mThumWidth wide while keeping its aspect
        // ratio.
        float s1 = mThumWidth * 1f / b.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(s1, s1);

        mPlaceholderBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
        if (!b.isRecycled())
            b.recycle();

        mBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);
        mLeftSelectedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mSelectedBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mSelectedBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);
        mPbg.setColor(Color.BLACK);
        mPbg.setAntiAlias(true);

        mTimeH = (int) measureTextHeight(mTime);
        setCantouch(true);

        mDrawablePosition = getResources().getDrawable(R.drawable.vepub_edit_duration_bg_white);

        // Badge size scales from a base height of 52: with the dimension at 104 px, d is 2, the
        // badge is 168 by 104 px and its text 36 px.
        double d = getResources().getDimensionPixelSize(R.dimen.preview_intercept_margintop) / 52d;
        mHandleWidht = (int) (84 * d);
        mHandleHeight = (int) (52 * d);

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize((int) (18 * d));

        // Screen width as a float; the fast-move zones are its left and right 20 %.
        mWidth = CoreUtils.getMetrics().widthPixels + 0f;
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Fed every event in onTouchEvent; only its long press changes state.
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    public ThumbNailLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Width of one handle bitmap; the track reserves this much at each end, and item rects are
     * shifted right by it when drawn.
     */
    public int getSelectedBmpWidth() {
        return mRightSelectedBmp.getWidth();
    }

    /**
     * reset clears any earlier style, so the frame paint is rebuilt from scratch each time isAudio
     * changes.
     */
    private void initCurrentPaint() {
        pCurrent.reset();

        if (isAudio) {
            pCurrent.setColor(getResources().getColor(R.color.white));
            pCurrent.setStyle(Paint.Style.STROKE);
        } else {
            pCurrent.setColor(getResources().getColor(R.color.white));
            pCurrent.setStyle(Paint.Style.STROKE);
        }
        pCurrent.setStrokeWidth(BORDER_LINE_WIDTH);
        pCurrent.setAntiAlias(true);
    }

    /**
     * isAudio also turns off drawText for the selected item.
     */
    public void setIsAudio(boolean b) {
        isAudio = b;
        if (b)
            mProgressLineH = 10;
        else
            mProgressLineH = 10;

        initCurrentPaint();
    }


    public void setMask(boolean b) {
        isMask = b;
        invalidate();
    }

    public void setEnableAnim(boolean enableAnim) {
        mEnableAnim = enableAnim;
    }

    public int getPressedThumb() {
        return pressedThumb;
    }

    public void setNeedOverall(boolean b) {
        mIsNeedOverall = b;
    }

    public void setCantouch(boolean cantouch) {
        this.cantouch = cantouch;
    }

    public void setMoveItem(boolean canMoveItem) {
        this.canMoveItem = canMoveItem;
    }

    public void setCanFastMove(boolean b) {
        mCanFastMove = b;
    }

    public void setEnableRepeat(boolean b) {
        mEnableRepeat = b;
    }

    /**
     * ThumbDownHandler calls back when scene data is ready; the callback removes any pending
     * message 9 (DELAYED_DOWNLOAD) before sending a new one, so bursts collapse into a single
     * redraw on the main thread.
     */
    public void setSceneList(List<Scene> sceneList) {
        mSceneList = sceneList;
        mThumbDownHandler.addScene(getContext(), sceneList, () -> {
            mHandler.removeMessages(9);
            mHandler.sendEmptyMessage(9);
        });
        invalidate();
    }

    private boolean mExMode = false;

    /**
     * Switches onDraw to the one-thumbnail-per-itemTime path keyed with null media, and passes
     * mExMode to every later getSnapshot call.
     */
    public void setVirtualVideo(VirtualVideo virtualVideo) {
        mThumbDownHandler.setVirtualVideo(virtualVideo);
        mExMode = true;
        bUseVirtualVideo = true;
        invalidate();
    }

    /*-------------消息常量----------------------*/
    private final int THUMB_ITEM = 6;
    /**
     * Handler message codes; 9 is also used as a literal in setSceneList and
     * smallFunctionLoadPicture.
     */
    private final int MSG_FAST_MOVE = 7;
    private final int MSG_FAST_MOVE_OVER = 8;
    private final int DELAYED_DOWNLOAD = 9;

    /**
     * Bound to the main looper so that download callbacks on worker threads can trigger
     * invalidate, and so the fast-move loops run on the UI thread; each loop step posts the next
     * one without delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THUMB_ITEM:
                    invalidate();
                    break;
                case MSG_FAST_MOVE:
                    onFastMove();
                    break;
                case MSG_FAST_MOVE_OVER:
                    onFastMoveOver();
                    break;
                case DELAYED_DOWNLOAD:
                    startLoadPicture();
                    break;
            }
        }
    };

    /**
     * 未按下手柄，或按下手柄但未长按时返回true
     */
    public boolean isLoadProgress() {
        return (pressedThumb == 2 || pressedThumb == 1) && !isLongClick || pressedThumb == 0;
    }

    private int thumbCount = 0;

    /**
     * Track pixels that map onto mDuration: the full width minus one handle margin at each side.
     */
    private int getThumbWidthPx() {
        return params[0] - getSelectedBmpWidth() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws in layers: background band, thumbnails, item bars, the time range, then the selected
     * item's frame, duration label, handles and text. State written while drawing (mRectImage,
     * leftRect, rightRect, mTimes) is read later by the tail fill and by touch hit-testing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX = 0;
        try {
            // The view is expected two levels inside a HorizontalScrollView; otherwise the
            // exception is logged and scrollX stays 0, so visibility culling assumes an unscrolled
            // strip.
            scrollX = ((HorizontalScrollView) getParent().getParent()).getScrollX();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //当前播放到的位置，-1代表没有播放回调
        int playerProgress = -1;
        // playerProgress stays -1 when no callback is set; RunnablePriority is handed the current
        // progress on every frame.
        if (mCallBack != null) {
            playerProgress = mCallBack.getPlayerProgress();
            RunnablePriority.setPlayerProgress(playerProgress);
        }
        mHeight = ThumbNailUtils.THUMB_HEIGHT;
        //background
        canvas.setDrawFilter(mDrawFilter);
        canvas.drawRect(tempbg, mPbg);

        if (bUseVirtualVideo) {
            int nTmpLeft = getSelectedBmpWidth();
            Bitmap bmp;
            boolean b;
            int currentTime;
            String key;
            Rect r;

            // Only the last thumbnail differs when the duration is not a whole number of items.
            // With mDuration 10500 and itemTime 1000, thumbCount is 11 and the eleventh uses
            // lastTime 10200 instead of 10000.
            boolean hasRemainder = mDuration % itemTime > 0;
            int width = params[0] - getSelectedBmpWidth();
            for (int i = 0; i < thumbCount; i++) {

                if (hasRemainder && (i == (thumbCount - 1))) {
                    currentTime = lastTime;
                } else {
                    currentTime = i * itemTime;
                }

                key = getKey(null, currentTime);


                bmp = getBitmapCache(key);
                b = bmp != null && !bmp.isRecycled();
                // The right edge is clamped to the end of the track before the right handle
                // margin, so a partial last thumbnail is cut short instead of covering it.
                r = new Rect(nTmpLeft, 0, Math.min(nTmpLeft + ThumbNailUtils.THUMB_WIDTH, width), params[1]);
                if (b) {
                    canvas.drawBitmap(bmp, null, r, mPaints);
                } else if (playerProgress >= 0) {
                    if (Math.abs(currentTime - playerProgress) < 30000) {
                        downloadImage(null, currentTime, 0, 0);
                    }
                } else {
                    downloadImage(null, currentTime, 0, 0);
                }
                nTmpLeft = nTmpLeft + ThumbNailUtils.THUMB_WIDTH;
            }
        } else {
            // Two running start times: the first sums intrinsic durations and feeds snapshot
            // times, the second sums effective durations and places the scene in the virtual
            // video.
            int nTmpSceneLineFrom = 0;
            int nTmpSceneLineFromByVirtualVideo = 0;
            int thumbWidthPx = getThumbWidthPx();
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene sc = mSceneList.get(i);
                // Must run before drawing the scene, because both draw helpers read mTimes.
                setScene(sc);
                // Only the first media of each scene is drawn; a scene with no media throws here.
                MediaObject mediaObject = sc.getAllMedia().get(0);
                Bitmap bitmap;
                if (Utils.isImage(mediaObject)) {
                    bitmap = drawImage(canvas, mediaObject, nTmpSceneLineFrom, scrollX, i, thumbWidthPx, nTmpSceneLineFromByVirtualVideo);
                } else {
                    bitmap = drawVideoImage(canvas, mediaObject, nTmpSceneLineFrom, nTmpSceneLineFromByVirtualVideo, scrollX, i, thumbWidthPx);
                }
                nTmpSceneLineFrom += Utils.s2ms(mediaObject.getIntrinsicDuration());
                nTmpSceneLineFromByVirtualVideo += Utils.s2ms(mediaObject.getDuration());

                if (bitmap != null) {
                    // The helpers may stop before the scene's end; the gap from mRectImage.right
                    // to the scene end is tiled with the last bitmap they used.
                    float sceneStartPx = mRectImage.right;
                    int[] arrays = getIndexTime(i);

                    // The last scene is stretched to the end of the track; the others end at their
                    // cumulative end time scaled over thumbWidthPx.
                    int sceneEndPx = getSelectedBmpWidth() + thumbWidthPx;
                    if (i != mSceneList.size() - 1) {
                        sceneEndPx = (int) (thumbWidthPx * ((float) arrays[1] / mDuration)) + getSelectedBmpWidth();
                    }
                    int width = (int) (sceneEndPx - sceneStartPx);
                    if (width > 0) {
                        // Ceiling division with the last tile clipped: a 100 px gap with
                        // mThumWidth 60 gives two tiles, 60 and 40 px wide.
                        int nThumb = (width / mThumWidth);
                        if (width % mThumWidth != 0) {
                            nThumb += 1;
                        }
                        for (int r = 0; r < nThumb; r++) {
                            RectF roundRect = new RectF(sceneStartPx, mRectImage.top, Math.min(sceneStartPx + mThumWidth, sceneEndPx), mRectImage.bottom);
                            canvas.drawBitmap(bitmap, null, roundRect, mPaints);
                            sceneStartPx = roundRect.right;
                        }
                    }
                }
            }
        }
        int count = listSubInfos.size();
        SubInfo subInfo;

        int color = Color.parseColor("#8cb27b");
        for (int i = 0; i < count; i++) {
            subInfo = listSubInfos.get(i);
            // The selected item is skipped here while shown, because it is drawn as a frame
            // further down.
            if (!showCurrent || mCurrentSub == null || mCurrentSub.getId() != subInfo.getId()) {
                // Bars keep the item's left and right but run from its top only down to
                // mProgressLineH.
                mCurrentRect.set(subInfo.getRect().left + getSelectedBmpWidth(), subInfo.getRect().top, subInfo.getRect().right + getSelectedBmpWidth(), mProgressLineH);

                if (mEraserIds.contains(subInfo.getId())) {
                    mPaint.setColor(color);
                } else if (subInfo.getTimelinefrom() <= mCurrentDuration && subInfo.getTimelineTo() >= mCurrentDuration || mIsEffect) {
                    mPaint.setColor(color);
                } else {
                    mPaint.setColor(color);
                }

                canvas.drawRect(mCurrentRect, mPaint);
            }
        }
        if (mTimeSubInfo != null) {
            mTempRect.set(mTimeSubInfo.getRect().left, mTimeSubInfo.getRect().top, mTimeSubInfo.getRect().right, mProgressLineH);
            int textColor = Color.parseColor("#96ffd500");
            mPaint.setColor(textColor);
            canvas.drawRect(mTempRect, mPaint);
        }

        if (showCurrent && mCurrentSub != null) {
            Rect rect = mCurrentSub.getRect();

            if (rect != null) {

                // Enter: the offset goes from -height to 0 as the fraction rises. Exit: from 0 to
                // -height, and at the end the selection is cleared, a redraw is requested and this
                // frame stops without drawing text. With height 100 and fraction 0.25, enter gives
                // -75 and exit -25.
                if (mIsIn) {
                    mAnimMove = (int) ((mAnimValue - 1f) * getHeight());
                } else if (mAnimValue >= 1) {
                    showCurrent = false;
                    mCurrentSub = null;
                    mAnimValue = 0;
                    invalidate();
                    return;
                } else {
                    mAnimMove = (int) (-mAnimValue * getHeight());
                }

                // Half the border width; the frame grows by it horizontally and shrinks by it
                // vertically so the stroke stays inside the view's height.
                int size = (int) (BORDER_LINE_WIDTH * 0.5);
                Rect r = new Rect(rect.left - size + getSelectedBmpWidth(), rect.top + size + mAnimMove, rect.right + size + getSelectedBmpWidth(), rect.bottom - size + mAnimMove);
                pCurrent.setStrokeWidth(BORDER_LINE_WIDTH);
                RectF rectf = new RectF();
                rectf.left = r.left;
                rectf.right = r.right;
                rectf.top = r.top;
                rectf.bottom = r.bottom;
                if (isMask) {
                    mMaskPaint.setColor(getResources().getColor(R.color.vepub_mask_color));
                    mMaskPaint.setStrokeWidth(1);
                    mMaskPaint.setAntiAlias(true);
                    canvas.drawRect(rectf, mMaskPaint);
                }
                canvas.drawRect(rectf, pCurrent);


                //画字
                if (TextUtils.isEmpty(mCurrentSub.getStr())) {
                    // Label shown only for items without text: their length converted to ms
                    // through getCProgress. The label with its 25 px pad must fit inside the frame
                    // or it is skipped.
                    int nTime = getCProgress(mCurrentSub.getEnd()) - getCProgress(mCurrentSub.getStart());

                    if (nTime > 0) {
                        String stringTime = DateTimeUtils.stringForMillisecondTime(nTime) + "S";
                        int nWidth = (int) mTime.measureText(stringTime) + 25;

                        if (nWidth < r.right - r.left) {
                            // While the left handle is dragged the label moves to the left end of
                            // the frame; otherwise it sits at the right end.
                            if (canMoveItem && result && pressedThumb == 1) {
                                timeBg.set(r.left + size + 5, r.top + mProgressLineH, r.left + nWidth + size + 5, r.top + mProgressLineH + mTimeH + 10);
                            } else {
                                timeBg.set(r.right - nWidth - 5 - size, r.top + mProgressLineH, r.right - 5 - size, r.top + mProgressLineH + mTimeH + 10);
                            }
                            canvas.drawText(stringTime, timeBg.left + 10, timeBg.top + 5 - mTime.getFontMetrics().ascent, mTime);
                        }
                    }
                }

                //画drawable
                if (!mIsNeedOverall || !mIsOverall || !isLongClick) {
                    if (canMoveItem) {
                        int leftWidth = mSelectedBmpLeft.getWidth();

                        // The left handle overlaps the frame by the half-border so both edges line
                        // up.
                        int x = r.left - leftWidth + size;
                        int y = r.top - size;
                        leftRect.set(x, y, x + leftWidth - size, r.bottom + size);
                        if (pressedThumb == 1 && isLongClick) {
                            canvas.drawBitmap(mBmpLeft, null, leftRect, null);
                            // The badge is drawn above the view's top, from -mHandleHeight to 0,
                            // centred on the handle edge, and shows the time at that edge.
                            int mPositionX = leftRect.right - mHandleWidht / 2;
                            mPositionRect.set(mPositionX, -mHandleHeight, mPositionX + mHandleWidht, 0);
                            mDrawablePosition.setBounds(mPositionRect);
                            mDrawablePosition.draw(canvas);
                            drawTime(canvas, leftRect.left + leftWidth);
                        } else {
                            canvas.drawBitmap(mSelectedBmpLeft, null, leftRect, null);
                        }

                        int width = r.width() - size * 2;
                        // Worked through, the right handle's left edge lands exactly on the
                        // frame's right edge, mirroring the left handle.
                        rightRect.set(leftRect.left + leftWidth + width + size, leftRect.top, leftRect.right + width + leftWidth, leftRect.bottom);
                        if (pressedThumb == 2 && isLongClick) {
                            canvas.drawBitmap(mBmpRight, null, rightRect, null);
                            int mPositionX = rightRect.left + size - mHandleWidht / 2;
                            mPositionRect.set(mPositionX, -mHandleHeight, mPositionX + mHandleWidht, 0);
                            mDrawablePosition.setBounds(mPositionRect);
                            mDrawablePosition.draw(canvas);
                            drawTime(canvas, rightRect.left + size);
                        } else {
                            canvas.drawBitmap(mSelectedBmpRight, null, rightRect, null);
                        }
                    }
                }
            }

            // Drawn after the frame; the exit animation's early return skips it on its last frame.
            drawText(mCurrentSub, canvas);
        }

    }

    /**
     * A null scene leaves mTimes unchanged. A 3.6 s video gives 100, 1100 and 2100 for the whole
     * seconds and 3300 for the midpoint of the 600 ms tail; an image gives only 100.
     */
    private void setScene(Scene mSc) {
        if (null == mSc) {
            return;
        }
        List<MediaObject> mediaList = mSc.getAllMedia();
        MediaObject mediaObject = mediaList.get(0);
        mTimes.clear();

        if (Utils.isImage(mediaObject)) {
            mTimes.add(SNAP_BEGIN_TIME);
        } else {
            int duration = Utils.s2ms(mSc.getAllMedia().get(0).getIntrinsicDuration());
            int i = 0, length = duration / 1000;
            while (i < length) {
                int time = i * 1000 + SNAP_BEGIN_TIME;
                mTimes.add(time);
                i++;
            }

            int tail = duration % 1000;
            if (tail > 0) {
                int lastTime = duration - (int) (tail * 0.5);
                mTimes.add(lastTime);
            }
        }
    }

    /**
     * 显示图片
     *
     * @param canvas
     * @param mediaObject
     */
    private Bitmap drawImage(Canvas canvas, MediaObject mediaObject, int nTmpSceneLineFrom, int scrollX,
                             int position, int scrollPx, int nTmpSceneLineFromByVirtualVideo) {
        // Returns null for missing media, which makes onDraw skip the tail fill for this scene.
        if (null == mediaObject) {
            Log.e(TAG, "drawImage ==>mediaObject is  null");
            return null;
        }

        // An image scene shows one snapshot repeated: tiles start at the scene's start pixel and
        // stop at nRight, the scene end measured with getDurationWidth. Only tiles whose centre
        // lies within one screen width of scrollX are drawn, but the bitmap is returned either way
        // for onDraw's tail fill.
        int nTmpLeft = getSelectedBmpWidth();
        int indexTime[] = getIndexTime(position);
        int nRight = getDurationWidth(indexTime[1]) + getSelectedBmpWidth();

        int nLeft = (int) (scrollPx * ((float) indexTime[0] / mDuration));
        int nRight2 = (int) (scrollPx * ((float) indexTime[1] / mDuration));

        // count is an upper bound; the nRight check ends the loop once the scene is covered.
        int count = nRight2 / mThumWidth;
        if (((nRight2 - nLeft) % mThumWidth) != 0) {
            count = count + 1;
        }

        Bitmap bitmap = null;
        boolean b;
        Bitmap bmp2;

        int currentTime = mTimes.get(0);
        bmp2 = getBitmapCache(mediaObject, currentTime);
        // A missing snapshot is requested and the placeholder is shown meanwhile, so the scene is
        // never blank.
        if (null == bmp2) {
            downloadImage(mediaObject, currentTime, nTmpSceneLineFrom, nTmpSceneLineFromByVirtualVideo);
            bmp2 = mPlaceholderBmp;
        }

        for (int i = 0; i < count; i++) {
            if (mTimes.size() <= 0) {
                break;
            }

            if (nTmpLeft + nLeft >= nRight) {
                break;
            }

            mRectImage.left = nTmpLeft + nLeft;
            mRectImage.right = mRectImage.left + mThumWidth;

            if (mRectImage.right > nRight) {
                mRectImage.right = nRight;
            }

            b = Math.abs(scrollX - mRectImage.centerX()) < SCREEN_WIDTH;

            if (bmp2 != null) {
                if (b) {
                    canvas.drawBitmap(bmp2, null, mRectImage, mPaints);
                }
                bitmap = bmp2;
            }
            nTmpLeft = nTmpLeft + mThumWidth;
        }
        return bitmap;
    }

    /**
     * Overload that builds the cache key first.
     */
    private Bitmap getBitmapCache(MediaObject mediaObject, Integer currentTime) {
        String key = getKey(mediaObject, currentTime);
        return getBitmapCache(key);
    }

    /**
     * 显示视频图片
     *
     * @param canvas
     * @param mediaObject
     */
    private Bitmap drawVideoImage(Canvas canvas, MediaObject mediaObject, int nTmpSceneLineFrom,
                                  int nTmpSceneLineFromByVirtualVideo, int scrollX, int position, int scrollPx) {


        // Returns null for missing media, which makes onDraw skip the tail fill for this scene.
        if (null == mediaObject) {
            Log.e(TAG, "drawVideoImage:  mediaobject is null");
            return null;
        }
        // Trim bounds and intrinsic length in ms; snapshot times outside the trim window are
        // skipped.
        int trimStart = Utils.s2ms(mediaObject.getTrimStart());
        int duration = Utils.s2ms(mediaObject.getIntrinsicDuration());
        int indexTime[] = getIndexTime(position);
        int nRight = getDurationWidth(indexTime[1]) + getSelectedBmpWidth();

        int size = mTimes.size() - 1;
        int trimEnd = MiscUtils.s2ms(mediaObject.getTrimEnd());


        int nTmpLeft = getSelectedBmpWidth();
        int nLeft = (int) (scrollPx * ((float) indexTime[0] / mDuration));

        // Times advance by mItemTime scaled by speed, so a clip at speed 2 samples every 2000 ms
        // with mItemTime 1000, and count shrinks by the same factor.
        int stepV = (int) (mItemTime * mediaObject.getSpeed()); //步进
        float speed = mediaObject.getSpeed();
        int count = (int) (mTimes.size() / speed / ThumbNailUtils.ZOOM);

        int index = 0;
        int end = count;
        // With a player, the window starts one screen of tiles before playback, measured from this
        // scene's start, shifts by the tiles hidden by trimStart and spans three screens; nTmpLeft
        // moves to match so tiles keep their positions.
        if (null != mCallBack) {
            //从播放位置前一屏开始，绘制三屏
            int start = Math.max(0, (mCallBack.getPlayerProgress() - nTmpSceneLineFromByVirtualVideo) / mItemTime - SCREEN_FRAME_COUNT * 1);

            index += start + trimStart / mItemTime;
            nTmpLeft += (index - trimStart / mItemTime) * mThumWidth;
            end = index + SCREEN_FRAME_COUNT * 3;
        }

        Bitmap bitmap = null;
        int i = index;
        for (; (i < count && i < end); i++) {
            // Rounded down to 100 ms so keys match the times setScene produced: i=3 with stepV
            // 2000 gives 6100.
            int currentTime = i * stepV + SNAP_BEGIN_TIME;
            int formatTime = formatTime(currentTime);
            if (trimStart > formatTime || formatTime > trimEnd) {
                continue;
            }
            // Inside the final second the tail time from mTimes is used instead, matching
            // setScene's midpoint entry.
            if (duration - formatTime < 1000) {
                formatTime = mTimes.get(size);
            }
            currentTime = formatTime;
            if (nTmpLeft + nLeft >= nRight) {
                Log.e(TAG, "drawVideoImage: " + (nTmpLeft + nLeft) + " >" + nRight + " >" + i + "/" + count);
                break;
            }
            mRectImage.left = nTmpLeft + nLeft;
            mRectImage.right = mRectImage.left + mThumWidth;

            if (mRectImage.right > nRight) {
                mRectImage.right = nRight;
            }

            String key = getKey(mediaObject, currentTime);
            bitmap = getBitmapCache(key);
            // The first tile is drawn even when it is out of view.
            boolean b = Math.abs(scrollX - mRectImage.centerX()) < SCREEN_WIDTH || i == 0;
            if (bitmap == null) {

                // Requests the exact frame, then shows the scene's first snapshot, or the
                // placeholder if that is also missing.
                downloadImage(mediaObject, currentTime, nTmpSceneLineFrom, nTmpSceneLineFromByVirtualVideo);

                bitmap = getBitmapCache(mediaObject, formatTime(0 * stepV + SNAP_BEGIN_TIME));

                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = mPlaceholderBmp;
                }
            }

            if (bitmap != null) {
                if (b) {
                    canvas.drawBitmap(bitmap, null, mRectImage, mPaints);
                }
            }
            nTmpLeft = nTmpLeft + mThumWidth;
        }

        // A bitmap is returned only when the loop ran out of tiles before the window end;
        // otherwise null, which skips onDraw's tail fill for this scene.
        return i < end ? bitmap : null;
    }

    private Bitmap getBitmapCache(String key) {
        return ThumbNailCache.getInstance().getCache(key);
    }

    /**
     * 获取图片key值
     */
    private String getKey(MediaObject mediaObject, int currentTime) {
        // The conditional covers only the path: with null media the key text is "" plus the
        // download handler's toString, so virtual-video keys differ per handler instance. The time
        // is appended before hashing, so each media and ms pair maps to one cache entry.
        String key = mediaObject != null ? mediaObject.getMediaPath() : "" + mThumbDownHandler;
        return MD5.getMD5(key + currentTime);
    }

    /**
     * Nothing is drawn for audio.
     */
    private void drawText(SubInfo info, Canvas canvas) {
        if (!isAudio) {
            pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));
            int nTempWith = (int) pText.measureText(info.getStr());
            Paint.FontMetrics fm = pText.getFontMetrics();
            // The item's width in px is end minus start.
            if (nTempWith > info.getEnd() - info.getStart()) {
                pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));
                int nWidth = (int) pText.measureText(info.getStr());
                String value = info.getStr();

                // Truncation estimates characters from the width of one wide CJK glyph: an item
                // 100 px wide with a 12 px glyph keeps 200/12 = 16 characters. A count beyond the
                // text length becomes length-1, and a failing substring falls back to the full
                // text.
                if (2 * (info.getEnd() - info.getStart()) < nWidth) {
                    //文本太长，按可容纳的字数截断
                    int sWidth = (int) pText.measureText("串");
                    int remain = 2 * (info.getEnd() - info.getStart()) / sWidth;
                    if (remain > value.length()) {
                        remain = value.length() - 1;
                    }
                    try {
                        value = value.substring(0, remain);
                    } catch (Exception e) {
                        value = info.getStr();
                        e.printStackTrace();
                    }
                }
                // Split into two halves, the second taking any odd character, each centred and
                // drawn at one and two thirds of the height.
                int subValue = value.length() / 2;
                for (int i = 0; i < 2; i++) {
                    String s;
                    if (i == 1) {
                        s = value.substring(i * subValue);
                    } else {
                        s = value.substring(i * subValue, (i + 1) * subValue);
                    }

                    int x = getSelectedBmpWidth() + (info.getRect().centerX() - (int) pText.measureText(s) / 2);
                    int y = (int) (mHeight * (i + 1) / 3 + Math.abs(fm.ascent) / 2.0f) - (int) Math.abs(fm.descent) + mAnimMove;

                    canvas.drawText(s, x, y, pText);
                }
            } else {


                // Single line centred between start and end, then shifted by the handle margin;
                // mAnimMove moves it with the frame.
                int x = getSelectedBmpWidth() + (info.getStart() + ((info.getEnd() - info.getStart() - nTempWith) / 2));
                int y = (int) (0 + mHeight / 2 + Math.abs(fm.ascent) / 2.0f) - (int) Math.abs(fm.descent) / 2 + mAnimMove;

                canvas.drawText(info.getStr(), x, y, pText);
            }
        }

    }

    /**
     * ascent is negative, so the difference is the full line height.
     */
    public float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }



    /**
     * Converts the handle's x back to ms by removing the handle width, clamped at 0; the baseline
     * sits at the badge's vertical centre.
     */
    private void drawTime(Canvas canvas, int right) {

        String stringTime = DateTimeUtils.stringForMillisecondTime(Math.max(0,
                getCProgress(right - mSelectedBmpLeft.getWidth())), true, true);
        int mTextWidth = (int) mTextPaint.measureText(stringTime);

        canvas.drawText(stringTime, mPositionRect.left + mPositionRect.width() / 2f - mTextWidth / 2f, mPositionRect.top + mPositionRect.height() / 2f,
                mTextPaint);
    }

    /**
     * 新增一个subinfo
     *
     * @param nBegin 开始播放的时间
     * @param nEnd   结束播放的时间
     * @param str    文本内容
     */
    public void addRect(int nBegin, int nEnd, String str, int id) {
        // Positions come from ms through getScrollXByPadding; the end is clamped to the start of
        // the next item to the right, or to the track end before the theme tail when overlaps are
        // allowed. Only the ms end is clamped to mDuration. Ids are not checked here, and getIndex
        // finds the first match.
        int begin = getScrollXByPadding(nBegin);
        int end = getScrollXByPadding(nEnd);
        int max = mEnableRepeat ? getMaxRight() : getMaxRightbyself(begin);
        if (end >= max) {
            end = max;
        }
        SubInfo subInfo = new SubInfo(begin, end, ThumbNailUtils.THUMB_HEIGHT, str, id);
        nEnd = nEnd > mDuration ? mDuration : nEnd;
        subInfo.setTimeLine(nBegin, nEnd);
        listSubInfos.add(subInfo);
        // The new item becomes selected without an animation.
        mCurrentSub = new SubInfo(subInfo, ThumbNailUtils.THUMB_HEIGHT);
        showCurrent = true;
        invalidate();
    }

    public void showCurrent(int id) {
        showCurrent(id, true);
    }

    /**
     * The selection is dropped before the lookup, so an unknown id leaves nothing selected.
     */
    public void showCurrent(int id, boolean enableAnim) {
        int index = getIndex(id);
        SubInfo nfo = getItem(index);

        mCurrentSub = null;
        if (nfo != null) {
            mCurrentSub = new SubInfo(nfo, ThumbNailUtils.THUMB_HEIGHT);
            showCurrent = true;
            if (enableAnim) {
                startAnim(true);
            }
        }
        invalidate();
    }

    /**
     * 不删除现有subinfo，只是设置成不显示
     */
    public void setHideCurrent() {
        // stopAnim cancels a running animation and leaves mAnimValue at its last fraction.
        showCurrent = false;
        stopAnim();
    }

    public void setShowCurrentFalse() {
        // Ignored during a fast move, so the item being dragged stays visible.
        if (!mIsFastMove) {
            setHideCurrent();
            invalidate();
        }
    }

    public void editSub(int id) {
        editSub(id, false);
    }

    /**
     * Unlike showCurrent, an unknown id keeps the current selection and only logs.
     */
    public void editSub(int id, boolean hasAnim) {
        int index = getIndex(id);
        SubInfo nfo = getItem(index);
        if (nfo != null) {
            mCurrentSub = new SubInfo(nfo, ThumbNailUtils.THUMB_HEIGHT);
            showCurrent = true;
            if (hasAnim)
                startAnim(true);
            invalidate();
        } else {
            Log.e(TAG, "editSub: 未找到原subInfo>>>>>>>>" + id + " >" + listSubInfos.size());
        }

    }

    public SubInfo getCurrentSub() {
        return mCurrentSub;
    }

    /**
     * Removing the selected item clears the selection, after the exit animation when enabled.
     */
    public void removeById(int id) {
        // getIndex gives -1 for a missing id, which the bounds check rejects.
        int index = getIndex(id);
        if (-1 < index && index <= listSubInfos.size() - 1) {
            SubInfo subInfo = listSubInfos.remove(index);
            if (subInfo != null && mCurrentSub != null && subInfo.getId() == mCurrentSub.getId()) {
                clearCurrent();
            } else {
                invalidate();
            }
        } else {
            invalidate();
        }
    }

    /**
     * Linear scan by id; the first match wins and -1 means absent.
     */
    synchronized private int getIndex(int id) {
        int index = -1;
        int count = listSubInfos.size();
        for (int i = 0; i < count; i++) {
            if (id == listSubInfos.get(i).getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    private SubInfo getItem(int index) {
        // null for -1 or any index out of range.
        return index >= 0 && index <= listSubInfos.size() - 1 ? listSubInfos.get(index) : null;
    }

    private ValueAnimator mValueAnimator;

    /**
     * 开启入场或出场动画
     *
     * @param isIn true 入场，false 出场
     */
    private void startAnim(boolean isIn) {
        // Reuses one animator running 0 to 1 over 500 ms with deceleration; the update listener is
        // replaced on each start so only one redraw callback runs. Does nothing when animations
        // are disabled or nothing is shown.
        if (mEnableAnim) {
            stopAnim();
            if (!showCurrent) {
                return;
            }
            mIsIn = isIn;
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
                mValueAnimator.setDuration(500);
                mValueAnimator.setInterpolator(new DecelerateInterpolator());
            }
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAnimValue = animation.getAnimatedFraction();
                    invalidate();
                }
            });
            mValueAnimator.start();

        }
    }

    private void stopAnim() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            clearAnimation();
        }
    }


    /**
     * Position for the playback highlight; unlike the two-argument setDuration it only stores the
     * value and redraws.
     */
    public void setDuration(int currentProgress) {
        mCurrentDuration = currentProgress;
        invalidate();
    }

    public void setBelongId(int id) {
        // -1 clears the selection without animation; any other id moves the position to the item's
        // midpoint, e.g. 2000 to 4000 ms gives 3000, then selects it.
        if (id == -1) {
            showCurrent = false;
            mCurrentSub = null;
        } else {
            int index = getIndex(id);
            SubInfo subInfo = getItem(index);
            if (subInfo != null) {
                mCurrentDuration = (subInfo.getTimelinefrom() + subInfo.getTimelineTo()) / 2;
            }
            editSub(id);
        }
        invalidate();
    }

    private int getHeaderPx() {
        return headerPx;
    }

    private int getLastPx() {
        return lastPx;
    }

    public boolean canAddSub(int position, int duration, int show, int header, int last) {
        // A zero show would divide by zero below.
        if (show == 0) {
            return false;
        }

        // duration/show is integer division before the *10. With duration 10000, show 500 and
        // header 0, d is 20*10*2 = 400, so positions 9600 to 10000 are refused and any position
        // beyond 10000 is allowed. With header below 0 the margin is 0, so only a position equal
        // to duration is refused.
        double d = duration / show * 10.0;
        if (header >= 0) {
            d = 2 * d;
        } else {
            last = 0;
        }
        if (position > duration) {
            return true;
        } else {
            if (position >= (duration - (header < 0 ? last : d))) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * Lower bound for the selected item's left edge: among other items starting before mright, the
     * largest end. Without such an item the bound is the padding plus the theme header width.
     */
    public int getMinLeftByself(boolean b, int mright) {
        int leftS = getpadding();
        SubInfo nfo = null;
        int count = listSubInfos.size();

        for (int i = 0; i < count; i++) {
            SubInfo s = listSubInfos.get(i);
            if (mCurrentSub == null || mCurrentSub.getId() != s.getId()) {
                if (mright > s.getStart()) {
                    if (nfo == null || nfo.getEnd() < s.getEnd()) {
                        nfo = s;
                    }
                }
            }
        }

        if (nfo != null) {
            if (b) {
                return nfo.getEnd();
            } else {
                return nfo.getEnd();
            }

        } else {
            return leftS + getHeaderPx();
        }
    }


    /**
     * Upper bound for a right edge: the nearest start among other items starting after mleft, or
     * the track limit from getMaxRight.
     */
    private int getMaxRightbyself(int mleft) {
        boolean b = (mCurrentSub == null);
        SubInfo subInfo = null;

        int count = listSubInfos.size();
        SubInfo s;
        for (int i = 0; i < count; i++) {
            s = listSubInfos.get(i);

            if (b || mCurrentSub.getId() != s.getId()) {

                if (mleft < s.getStart()) {

                    if (subInfo == null || subInfo.getStart() > s.getStart()) {
                        subInfo = s;
                    }
                }
            }
        }
        if (subInfo != null) {
            return subInfo.getStart();
        }
        return getMaxRight();
    }

    private int getMaxRight() {
        // Full track minus the theme tail width, shifted by padding, without the two handle
        // margins: params[0] 1100, lastPx 50, padding 0 and handle 40 give 1100-50-80 = 970.
        int paddingWidth = params[0] - getLastPx();
        return paddingWidth + getpadding() - getSelectedBmpWidth() * 2;
    }

    public double getThumbWidth() {
        // Same width as getThumbWidthPx, as a double for the scaling in getScrollX.
        return params[0] - getSelectedBmpWidth() * 2;
    }


    /**
     * Pixel to ms over the width without handles, the same scale as getCProgress and getScrollX.
     */
    public int getProgress(int nLeft) {
        int paddingleft = getpadding();
        return (int) (mDuration * ((nLeft - paddingleft) / ((params[0] + 0.0 - getSelectedBmpWidth() * 2))));
    }

    /**
     * Same formula as getProgress. With mDuration 10000, params[0] 1080, handle 40 and padding 0
     * the width is 1000, so x 250 gives 2500 ms.
     */
    public int getCProgress(int nLeft) {
        int paddingleft = getpadding();
        return (int) (mDuration * ((nLeft - paddingleft) / ((params[0] + 0.0 - getSelectedBmpWidth() * 2))));
    }

    private int getScrollX(long position) {
        double w = getThumbWidth();

        // Inverse of getCProgress without the padding: 2500 ms gives 250 px with the numbers
        // above.
        return (int) ((w * position) / mDuration);
    }

    private int getMin() {
        // Minimum item length, 300 ms in pixels.
        return getScrollX(300);
    }

    private int getScrollXByPadding(long nProgress) {
        return getScrollX(nProgress) + getpadding();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnMoveThumbLineListener(OnMoveThumbLineListener onMoveThumbLineListener) {
        mOnMoveThumbLineListener = onMoveThumbLineListener;
    }

    private OnMoveThumbLineListener mOnMoveThumbLineListener;
    private float mDownMotionY;
    private int mHeight;

    /**
     * Feeds the gesture detector and velocity tracker, then decides whether the touch only scrolls
     * the parent; otherwise ACTION_DOWN hit-tests the selected item, ACTION_MOVE resizes, moves or
     * scrolls, and ACTION_UP commits through actionUp. The return value tells the parent whether
     * this view keeps the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Must see every event, including those this method declines, so a long press can fire.
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getAction();

        if (mIsNeedOverall) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }
        if (!isMoved) {
            return result;
        }
        int deltaX = 0;
        int x = 0;
        // deltaX is the finger's distance from the down position, negated so that scrolling the
        // parent by it moves content with the finger: a 30 px drag to the right gives -30.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                performClick();
                // In scroll-only mode the up is finished here, since the second switch is never
                // reached.
                if (!cantouch || !showCurrent) {
                    actionUp();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // The last pointer of the event becomes the active one.
                mPointerIndex = ev.findPointerIndex(mActivePointerId = ev.getPointerId(ev.getPointerCount() - 1));
                mDownMotionX = ev.getX(mPointerIndex);
                mDownMotionY = ev.getY(mPointerIndex);
                lastDownRawX = ev.getRawX();

                break;
            case MotionEvent.ACTION_MOVE:
                mPointerIndex = ev.findPointerIndex(mActivePointerId);
                if (mPointerIndex < 0) {
                    break;
                }
                x = (int) ev.getX(mPointerIndex);
                deltaX = (int) (x - mDownMotionX);
                deltaX = -deltaX;

                break;

            default:
                break;
        }

        if (!cantouch || !showCurrent) {
            // Requires the view to sit two levels inside a HorizontalScrollView.
            HorizontalScrollView p = (HorizontalScrollView) getParent().getParent();
            if (deltaX != 0) {
                p.smoothScrollBy(deltaX, 0);
            }

            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (null != listener) {
                    listener.onDown();
                }
                // Per-gesture state reset; mScrollView.fling(0) stops any running fling, so
                // setScrollView must have been called first.
                mCanFastMove = true;
                mIsFastMove = false;
                isLongClick = false;

                isReleased = false;
                mIsFirst = true;
                mDifference = 0;

                mIsOverall = false;
                mScrollView.fling(0);
                onActionDown(mDownMotionX, mDownMotionY);
                // Long press is allowed when the down lies within the item's pixel range, after
                // removing the handle margin, or on a handle.
                mCanLong = showCurrent && mIsNeedOverall && mCurrentSub != null
                        && ((mCurrentSub.getStart() < mDownMotionX - getSelectedBmpWidth() && mCurrentSub.getEnd() > mDownMotionX - getSelectedBmpWidth())
                        || pressedThumb == 1 || pressedThumb == 2);
                // A down inside the body claims the gesture immediately so later moves arrive
                // here.
                if (!result && mIsNeedOverall && mCurrentSub != null) {
                    if (mDownMotionX - getSelectedBmpWidth() < mCurrentSub.getEnd() && mDownMotionX - getSelectedBmpWidth() > mCurrentSub.getStart()) {
                        mIsOverall = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPointerIndex < 0) {
                    return false;
                }
                if (result) {
                    mRawX = (int) ev.getRawX();
                    if (!isLongClick && !isReleased) {
                        // A drag of 50 px before the long press hands the gesture back to the
                        // parent.
                        if (Math.abs(deltaX) >= 50) {
                            isReleased = true;
                            isLongClick = false;
                            return false;
                        }
                        isReleased = false;
                    }
                    if (mScrollView != null && mCurrentSub != null) {
                        if (1 == pressedThumb || 2 == pressedThumb) {
                            // Edge zones: the left 20 % drives the edge leftwards and the right 20
                            // % rightwards, at a speed from the mSpeed formula.
                            if (mRawX < mWidth * 0.2f) {
                                mIsFastMove = true;
                                mSpeed = mRawX * 5 / mWidth - 1;
                            } else if (mRawX > mWidth * 0.8f) {
                                mSpeed = mRawX * 5 / mWidth - 4;

                                mIsFastMove = true;
                            } else {
                                mIsFastMove = false;
                            }
                        } else {
                            mIsFastMove = false;
                        }
                    } else {
                        mIsFastMove = false;
                    }

                    if (mIsFastMove && mCanFastMove) {
                        // The loop is started only once; it keeps itself going through the
                        // handler.
                        if (!mIsFastMoveing) {
                            mIsFastMoveing = true;
                            onFastMove();

                        }
                    } else {
                        // Outside the edge zones the edge follows the finger directly; the 0f
                        // delta is not used for handle drags.
                        if (Math.abs(deltaX) > 0) {
                            result = onTouching(0f, x);
                        }
                    }


                    if (result) {
                        // The host is told the new ms range on every step.
                        update();

                        invalidate();
                    }
                } else if (mIsOverall) {
                    if (!isLongClick) {
                        if (mOnMoveThumbLineListener != null) {
                            // The host is notified of each move before a long press is confirmed.
                            mOnMoveThumbLineListener.move();
                        }
                        if (!isReleased) {
                            if (Math.abs(deltaX) >= 50) {
                                isReleased = true;
                                isLongClick = false;
                                return false;
                            }
                            isReleased = false;
                        }
                    }
                    if (isLongClick) {
                        //长按后整体移动当前subinfo
                        int index = getIndex(mCurrentSub.getId());
                        SubInfo nfo = getItem(index);
                        if (nfo != null) {
                            int rawX = (int) ev.getRawX();
                            // Shift since the previous move in raw px; a move keeps the item's
                            // length and stops at the track ends. With start 100, end 300 and
                            // offset +50 under a max of 1000 the range becomes 150 to 350; under a
                            // max of 320 it becomes 120 to 320.
                            float offset = rawX - lastDownRawX;
                            float moveX = ev.getX(mPointerIndex);
                            float moveY = ev.getY(mPointerIndex);
                            // Near a screen edge the fast-move-over loop takes over, with mRawX
                            // pinned to that edge.
                            if (rawX < mWidth * 0.2f) {
                                mIsFastMove = true;
                                mSpeed = rawX * 5 / mWidth - 1;
                                mRawX = 0;
                                if (!mIsFastMoveing) {
                                    mIsFirst = true;
                                    mIsFastMoveing = true;
                                    onFastMoveOver();
                                }
                            } else if (rawX > mWidth * 0.8f) {
                                mSpeed = rawX * 5 / mWidth - 4;
                                mRawX = (int) mWidth;
                                mIsFastMove = true;
                                if (!mIsFastMoveing) {
                                    mIsFastMoveing = true;
                                    mIsFirst = true;
                                    onFastMoveOver();
                                }
                            } else {
                                mIsFastMove = false;
                                int newStart = 0;
                                int newEnd = 0;
                                if (offset > 0) {
                                    newEnd = (int) Math.min(nfo.getEnd() + offset, getMaxRight());
                                    newStart = nfo.getStart() + newEnd - nfo.getEnd();
                                } else if (offset < 0) {
                                    newStart = (int) Math.max(getpadding(), nfo.getStart() + offset);
                                    newEnd = nfo.getEnd() + newStart - nfo.getStart();
                                }
                                if (offset != 0) {
                                    nfo.setStart(newStart);
                                    nfo.setEnd(newEnd);
                                    nfo.setTimeLine(getProgress(newStart), getProgress(newEnd));
                                    listSubInfos.set(index, nfo);
                                    mCurrentSub.setStart(newStart);
                                    mCurrentSub.setEnd(newEnd);
                                    mCurrentSub.setTimeLine(getProgress(newStart), getProgress(newEnd));
                                }
                            }
                            // The next step measures from here, so offsets are incremental.
                            lastDownRawX = rawX;
                            mDownMotionX = moveX;
                            mDownMotionY = moveY;
                            update();
                            invalidate();
                        }
                    } else if (isReleased) {
                        ((HorizontalScrollView) getParent().getParent()).scrollBy(deltaX, 0);
                        // The parent has just been scrolled by the release path; a nonzero delta
                        // records the direction for the fling in actionUp.
                        if (deltaX != 0) {
                            mLeftMove = deltaX > 0;
                        }
                        return false;
                    }
                    // While moving the whole item, events stay with this view.
                    return true;
                } else {
                    ((HorizontalScrollView) getParent().getParent()).smoothScrollBy(deltaX, 0);
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // actionUp runs before result is cleared, since it branches on result.
                actionUp();
                result = false;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }


    /**
     * Commits a handle drag or a long-press move through update and listener.onTouchUp, so the
     * listener must be set, or flings the parent after a body drag. Fling velocity is in px/s
     * capped at 8000, ignored up to 50, then doubled and capped again: -3000 becomes 6000. A
     * leftward finger movement (positive deltaX) flings with positive velocity.
     */
    private void actionUp() {
        mIsFastMove = false;
        mCanLong = false;

        if (result) {
            if (pressedThumb != 0) {
                update();
                listener.onTouchUp();
                pressedThumb = 0;
            }

            invalidate();
        } else if (mIsOverall && isLongClick) {
            update();
            listener.onTouchUp();
            mIsOverall = false;
            invalidate();
        } else if (mIsOverall) {
            if (mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000, 8000);

                float v = mVelocityTracker.getXVelocity();
                v = Math.abs(v);
                if (v > 50) {
                    HorizontalScrollView p = (HorizontalScrollView) getParent().getParent();
                    v = Math.min(2 * v, 8000);
                    if (mLeftMove) {
                        p.fling((int) v);
                    } else {
                        p.fling((int) -v);
                    }
                }
                // The tracker is released after each fling; onTouchEvent obtains a new one on the
                // next event.
                mVelocityTracker.clear();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
        mIsOverall = false;
    }

    /**
     * Handles are hit-tested only when items can be moved; result says whether this gesture drags
     * a handle.
     */
    private void onActionDown(float x, float y) {
        pressedThumb = 0;
        if (canMoveItem) {
            pressedThumb = evalPressedThumb(x, y);
        }
        result = canMoveItem && pressedThumb != 0;
    }


    /**
     * Applies a new x to the selected item and mirrors it into the list entry. Handle 1 moves the
     * start and handle 2 the end; with no handle, the sign of delta moves the whole item during
     * the fast-move-over loop. Returns true for these cases and when nothing is selected.
     */
    private boolean onTouching(float delta, int currentX) {
        if (mCurrentSub == null) {
            return true;
        }
        if (1 == pressedThumb) {
            // The first call captures the finger-to-edge gap.
            if (mIsFirst) {
                mIsFirst = false;
                mDifference = mCurrentSub.getStart() - currentX;
            }
            currentX = currentX + mDifference;

            if (currentX < mCurrentSub.getStart()) {
                mIsFirst = false;


                int nmin;
                // Leftward limit: mPadding when overlaps are allowed, else the end of the nearest
                // item on the left. An item already below the minimum length keeps its start.
                if (mEnableRepeat) {
                    nmin = mPadding;
                } else {
                    nmin = getMinLeftByself(false, mCurrentSub.getEnd());
                }
                if (currentX < nmin) {
                    if (mCurrentSub.getEnd() - mCurrentSub.getStart() < (getMin())) {

                        currentX = mCurrentSub.getStart();
                    } else {
                        currentX = nmin;
                    }
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo nfo = getItem(index);
                if (nfo != null) {


                    nfo.setStart(currentX);
                    nfo.setTimeLine(getProgress(currentX), nfo.getTimelineTo());
                    listSubInfos.set(index, nfo);
                    mCurrentSub.setStart(currentX);
                    mCurrentSub.setTimeLine(getProgress(currentX), mCurrentSub.getTimelineTo());
                }
            } else if ((currentX > mCurrentSub.getStart())) {
                // Moving right, the start stops getMin() short of the end: with end 600 and a 30
                // px minimum, x 590 becomes 570.
                int nmax = mCurrentSub.getEnd() - getMin();

                if (mCurrentSub.getStart() <= nmax) {

                    if (currentX > nmax) {
                        currentX = nmax;
                    }
                    int index = getIndex(mCurrentSub.getId());
                    SubInfo nfo = getItem(index);
                    if (nfo != null) {


                        nfo.setStart(currentX);
                        nfo.setTimeLine(getProgress(currentX), nfo.getTimelineTo());
                        listSubInfos.set(index, nfo);
                        mCurrentSub.setStart(currentX);
                        mCurrentSub.setTimeLine(getProgress(currentX), mCurrentSub.getTimelineTo());
                    }
                }
            }
            return true;
        } else if (2 == pressedThumb) {
            if (mIsFirst) {
                mIsFirst = false;
                mDifference = currentX - mCurrentSub.getEnd();
            }
            currentX = currentX - mDifference;

            if (currentX > mCurrentSub.getEnd()) {

                int max;
                int left = mCurrentSub.getStart();
                if (mEnableRepeat) {
                    max = getMaxRight();
                } else {
                    max = getMaxRightbyself(left);
                }
                // An end beyond the right limit is clamped to it, as long as that limit lies right
                // of the start.
                if (max > mCurrentSub.getStart()) {
                    currentX = Math.min(max, currentX);
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo nfo = getItem(index);

                if (nfo != null) {


                    nfo.setEnd(currentX);

                    nfo.setTimeLine(nfo.getTimelinefrom(), getProgress(currentX));
                    listSubInfos.set(index, nfo);
                    mCurrentSub.setEnd(currentX);
                    mCurrentSub.setTimeLine(mCurrentSub.getTimelinefrom(), getProgress(currentX));
                }


            } else {

                if (currentX < mCurrentSub.getEnd()) {
                    // Shrinking is allowed only while the item is at least the minimum length, and
                    // the end never goes below start plus that length.
                    if (mCurrentSub.getEnd() - mCurrentSub.getStart() >= (getMin())) {

                        int index = getIndex(mCurrentSub.getId());
                        SubInfo nfo = getItem(index);

                        if (nfo != null) {

                            int nmin = mCurrentSub.getStart() + getMin();

                            if (currentX < nmin) {
                                currentX = nmin;
                            }


                            nfo.setEnd(currentX);

                            nfo.setTimeLine(nfo.getTimelinefrom(), getProgress(currentX));
                            listSubInfos.set(index, nfo);
                            mCurrentSub.setEnd(currentX);
                            mCurrentSub.setTimeLine(mCurrentSub.getTimelinefrom(), getProgress(currentX));
                        }
                    }
                }
            }
            return true;

        } else if (pressedThumb == 0) {
            if (delta > 0) {
                if (mIsFirst) {
                    mIsFirst = false;
                    mDifference = currentX - mCurrentSub.getEnd();
                }
                currentX = currentX - mDifference;

                int left = mCurrentSub.getStart();

                int max;
                if (mEnableRepeat) {
                    max = getMaxRight();
                } else {
                    max = getMaxRightbyself(left);
                }
                if (max > mCurrentSub.getStart()) {
                    currentX = Math.min(max, currentX);
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo nfo = getItem(index);

                if (nfo != null) {

                    // The length is kept: the end follows the finger and the start is derived from
                    // it.
                    int deltaX = nfo.getEnd() - nfo.getStart();
                    nfo.setEnd(currentX);

                    currentX = currentX - deltaX;
                    nfo.setStart(currentX);
                    nfo.setTimeLine(getProgress(nfo.getStart()), getProgress(nfo.getEnd()));
                    listSubInfos.set(index, nfo);

                    mCurrentSub.setEnd(currentX + deltaX);
                    mCurrentSub.setStart(currentX);
                    mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
                }


            } else if (delta < 0) {
                if (mIsFirst) {
                    mIsFirst = false;
                    mDifference = mCurrentSub.getStart() - currentX;
                }
                currentX = currentX + mDifference;

                // 50 px is the floor when overlaps are allowed; the result is clamped to the
                // padding below.
                int nmin = 50;
                if (!mEnableRepeat) {
                    nmin = getMinLeftByself(false, mCurrentSub.getEnd());
                }
                if (currentX < nmin) {
                    if (mCurrentSub.getEnd() - mCurrentSub.getStart() < (getMin())) {

                        currentX = mCurrentSub.getStart();
                    } else {
                        currentX = nmin;
                    }
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo nfo = getItem(index);

                if (nfo != null) {

                    int deltaX = (nfo.getEnd() - nfo.getStart());
                    currentX = Math.max(getpadding(), currentX);
                    nfo.setEnd(currentX + deltaX);
                    nfo.setStart(currentX);
                    nfo.setTimeLine(getProgress(nfo.getStart()), getProgress(nfo.getEnd()));
                    listSubInfos.set(index, nfo);
                    mCurrentSub.setEnd(currentX + deltaX);
                    mCurrentSub.setStart(currentX);
                    mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
                }


            }
            return true;
        }

        return false;
    }

    /**
     * Uses leftRect and rightRect from the last onDraw, so hit-testing reflects what was drawn;
     * the left handle wins if both contain the point. Returns 0 without a selection.
     */
    private int evalPressedThumb(float touchX, float touchY) {

        if (mCurrentSub != null) {


            boolean on1 = leftRect.contains((int) touchX, (int) touchY);
            boolean on2 = rightRect.contains((int) touchX, (int) touchY);

            if (on1) {
                return 1;
            } else if (on2) {
                return 2;
            }
        }
        return 0;
    }


    /**
     * One step of the handle fast move: the target is the finger's track position (scrollX +
     * padding - half screen + mRawX) plus 60*mSpeed, clamped to the track plus half a screen. It
     * stops when the item reaches the minimum length or the target hits a bound; otherwise it
     * moves the edge, scrolls so the edge stays under the finger and reposts itself. With scrollX
     * 500, padding 0, mWidth 1080, mRawX 1000 and mSpeed 0.63, x is 960, the target about 997 and
     * the new scroll 537.
     */
    private void onFastMove() {
        if (mIsFastMove) {
            float delta = 60 * mSpeed;
            int x = (int) (mScrollView.getScrollX() + getpadding() - mWidth / 2f) + mRawX;
            if (x + delta < 0) {
                x = (int) -delta;
            } else if (x + delta > params[0] + mWidth / 2f) {
                x = (int) (params[0] + mWidth / 2f - delta);
            }
            if (mCurrentSub.getStart() >= (mCurrentSub.getEnd() - getMin())) {
                mIsFastMoveing = false;
                return;
            }
            if (((x + delta) == 0 || (x + delta) >= (params[0] + mWidth / 2f))) {
                mIsFastMoveing = false;
                return;
            }

            onTouching(mSpeed, (int) (x + delta));
            if (mCanFastMove) {
                int scrollx = (int) (x + delta - getpadding() - mRawX + mWidth / 2f);
                // Stops once the scroll would pass the track's width minus half the parent width.
                if (scrollx > getWidth() - mScrollView.getHalfParentWidth()) {
                    mIsFastMove = false;
                    mIsFastMoveing = false;
                } else {
                    mScrollView.appScrollTo(scrollx, true);
                    postInvalidate();
                }
            } else {
                mIsFastMove = false;
                mIsFastMoveing = false;
            }
            if (mIsFastMove) {
                mHandler.removeMessages(MSG_FAST_MOVE);
                mHandler.sendEmptyMessage(MSG_FAST_MOVE);
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    /**
     * Same loop for a long-press move: mRawX is pinned to 0 or mWidth, there is no minimum-length
     * stop, the lower bound is -padding and the scroll offset uses getHalfParentWidth. onTouching
     * gets mSpeed as delta; in a body move pressedThumb is 0, so its sign picks the direction.
     */
    private void onFastMoveOver() {
        if (mIsFastMove) {
            float delta = 60 * mSpeed;
            int x = (int) (mScrollView.getScrollX() + getpadding() - mWidth / 2f) + mRawX;
            if (x + delta < 0) {
                x = (int) -delta;
            } else if (x + delta > params[0] + mWidth / 2f) {
                x = (int) (params[0] + mWidth / 2f - delta);
            }
            if (((x + delta) <= -getpadding() || (x + delta) >= (params[0] + mWidth / 2f))) {
                mIsFastMoveing = false;
                return;
            }
            onTouching(mSpeed, (int) (x + delta));
            if (mCanFastMove) {
                int scrollx = (int) (x + delta - getpadding() - mRawX + mScrollView.getHalfParentWidth());
                mScrollView.appScrollTo(scrollx, true);
                postInvalidate();
            } else {
                mIsFastMove = false;
                mIsFastMoveing = false;
            }
            if (mIsFastMove) {
                mHandler.removeMessages(MSG_FAST_MOVE_OVER);
                mHandler.sendEmptyMessage(MSG_FAST_MOVE_OVER);
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    public void setIsMoved(boolean b) {
        isMoved = b;
    }

    /**
     * Reports the selected item's range in ms; the listener must be set.
     */
    private void update() {
        if (mCurrentSub != null) {
            listener.updateThumb(mCurrentSub.getId(), getCProgress(mCurrentSub.getStart()), getCProgress(mCurrentSub.getEnd()));

        }
    }


    public void clearCurrent() {
        // With animation, the selection is cleared by onDraw when the exit finishes; startAnim
        // skips this if nothing is shown.
        if (mEnableAnim) {
            startAnim(false);
        } else {
            showCurrent = false;
            mCurrentSub = null;
        }
        invalidate();
    }

    public void clearAll() {
        listSubInfos.clear();
        clearCurrent();
    }

    /**
     * Builds new SubInfo objects carrying ms converted from pixels, plus the pixel start, end and
     * text.
     */
    public ArrayList<SubInfo> getData() {
        ArrayList<SubInfo> list = new ArrayList<>();
        SubInfo nfo;
        for (int i = 0; i < listSubInfos.size(); i++) {
            nfo = listSubInfos.get(i);
            int s = getProgress(nfo.getStart());
            int e = getProgress(nfo.getEnd());
            SubInfo nfo2 = new SubInfo(s, e, nfo.getId());
            nfo2.setStart(nfo.getStart());
            nfo2.setEnd(nfo.getEnd());
            nfo2.setStr(nfo.getStr());

            list.add(nfo2);
        }
        return list;
    }

    /**
     * Replaces all items; addItem recomputes pixel rects from each timeline, so setDuration must
     * run first.
     */
    public void prepareData(ArrayList<SubInfo> mlist) {
        listSubInfos.clear();
        for (SubInfo sub : mlist) {
            addItem(sub);
        }
        invalidate();
    }

    /**
     * 添加一项，按时间线计算其位置
     */
    public void addItem(SubInfo nfo) {
        // An item with timelineTo 0 keeps its current rect; the object itself is stored, not a
        // copy.
        if (nfo.getTimelineTo() != 0) {
            int mLeft = getScrollXByPadding(nfo.getTimelinefrom());
            int mRight = getScrollXByPadding(nfo.getTimelineTo());

            nfo.getRect().set(mLeft, 0, mRight, ThumbNailUtils.THUMB_HEIGHT);
        }

        listSubInfos.add(nfo);
    }


    /**
     * ms range of the selection when there is one, otherwise of the item with this id; null when
     * neither exists.
     */
    public int[] getCurrent(int wid) {
        try {
            if (mCurrentSub != null) {

                return new int[]{getCProgress(mCurrentSub.getStart()), getCProgress(mCurrentSub.getEnd())};
            } else {
                int index = getIndex(wid);
                SubInfo nfo = getItem(index);
                if (nfo == null) {
                    return null;
                }
                Rect r = nfo.getRect();
                return new int[]{getCProgress(r.left), getCProgress(r.right)};
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getCurrent, in track pixels.
     */
    public int[] getCurrentPx(int wid) {
        try {
            if (mCurrentSub != null) {

                return new int[]{mCurrentSub.getStart(), mCurrentSub.getEnd()};
            } else {
                int index = getIndex(wid);
                SubInfo nfo = getItem(index);
                if (nfo == null) {
                    return null;
                }
                Rect r = nfo.getRect();
                return new int[]{r.left, r.right};
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void replace(int nID, String s) {
        int index = getIndex(nID);

        if (index > -1 && index <= listSubInfos.size() - 1) {
            SubInfo nfo = listSubInfos.get(index);


            nfo.setStr(s);

            listSubInfos.set(index, nfo);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStr(s);
        }

        invalidate();
    }

    /**
     * ms converted to pixels; both the entry and the selection copy take the new range.
     */
    public void replace(int nId, int s, int e) {
        int index = getIndex(nId);
        int starts = getScrollXByPadding(s);
        int ends = getScrollXByPadding(e);
        if (index > -1 && index <= listSubInfos.size() - 1) {
            SubInfo nfo = listSubInfos.get(index);


            nfo.setStart(starts);
            nfo.setEnd(ends);
            nfo.setTimeLine(s, e);
            listSubInfos.set(index, nfo);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(starts);
            mCurrentSub.setEnd(ends);
            mCurrentSub.setTimeLine(s, e);
        }

        invalidate();
    }

    /**
     * Narrows both times to int.
     */
    public SubInfo update(int nId, long nBegin, long nEnd) {
        return update(nId, (int) nBegin, (int) nEnd);
    }

    /**
     * Returns the list entry, or null when the id is absent.
     */
    public SubInfo update(int nId, int nBegin, int nEnd) {
        int index = getIndex(nId);
        int begin = getScrollXByPadding(nBegin);
        int end = getScrollXByPadding(nEnd);
        SubInfo info = null;
        if (index > -1 && index <= listSubInfos.size() - 1) {
            info = listSubInfos.get(index);


            info.setStart(begin);
            info.setEnd(end);
            info.setTimeLine(nBegin, nEnd);
            listSubInfos.set(index, info);
        }

        if (mCurrentSub != null) {
            mCurrentSub.setStart(begin);
            mCurrentSub.setEnd(end);
            mCurrentSub.setTimeLine(nBegin, nEnd);
        }

        invalidate();
        return info;
    }

    /**
     * Stored in track pixels like the items; the first call creates the range and later calls move
     * it.
     */
    public void addTimeInfo(int nBegin, int nEnd, int id) {
        if (mTimeSubInfo == null) {
            mTimeSubInfo = new SubInfo(getScrollXByPadding(nBegin), getScrollXByPadding(nEnd), ThumbNailUtils.THUMB_HEIGHT, null, id);
            nEnd = nEnd > mDuration ? mDuration : nEnd;
            mTimeSubInfo.setTimeLine(nBegin, nEnd);
        } else {
            mTimeSubInfo.setStart(getScrollXByPadding(nBegin));
            mTimeSubInfo.setEnd(getScrollXByPadding(nEnd));
            mTimeSubInfo.setTimeLine(nBegin, nEnd);
        }
    }

    public void removeTimeEffect() {
        mTimeSubInfo = null;
    }


    private float mWidth;
    private int mTimeH;
    private Drawable mDrawablePosition;
    private int mHandleWidht;
    private int mHandleHeight;
    private DrawFilter mDrawFilter;
    private GestureDetector mGestureDetector;
    private VelocityTracker mVelocityTracker;
    private Context mContext;

    private final ThumbDownHandler mThumbDownHandler = new ThumbDownHandler();
    private Bitmap mRightSelectedBmp;
    private Bitmap mBmpLeft, mBmpRight, mLeftSelectedBmp;
    private Bitmap mSelectedBmpLeft, mSelectedBmpRight;

    private Bitmap mPlaceholderBmp;

    private int mItemTime;
    private int mThumWidth;
    private int mThumHeight;
    /**
     * params[0] is the full track width in px including both handle margins, params[1] the height;
     * filled by setDuration or replaced by setThumbInfo.
     */
    private int[] params = new int[2];

    /**
     * Screen width in px, read at construction.
     */
    private final int SCREEN_WIDTH;
    private final int SCREEN_FRAME_COUNT;

    public void setIsEffect(boolean b) {
        mIsEffect = b;
    }

    public void revokeEraser() {
        mEraserIds.clear();
    }

    public void addEraser(int id) {
        mEraserIds.add(id);
    }

    /**
     * Lays out the strip for a duration and returns params to the caller. With itemTime 1000,
     * THUMB_WIDTH 60, handle width 40 and a 4500 ms duration, four full thumbnails give 240 px,
     * the 500 ms remainder adds 30, and the margins add 80 for 350; thumbCount is 5 and lastTime
     * 4200.
     */
    public int[] setDuration(int vduration, @Deprecated int HHalf) {

        mDuration = Math.max(100, vduration);
        itemTime = (int) (ThumbNailUtils.ZOOM * 1000.0f);
        // At least one full item, even for durations shorter than itemTime.
        maxCount = Math.max(1, mDuration / itemTime);
        params[0] = maxCount * ThumbNailUtils.THUMB_WIDTH; //画布总长度
        params[1] = ThumbNailUtils.THUMB_HEIGHT;
        int reDuration = mDuration % itemTime;
        if (reDuration > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            params[0] += (reDuration * 1.0f / itemTime) * ThumbNailUtils.THUMB_WIDTH;
            thumbCount = maxCount + 1;
        } else {
            thumbCount = maxCount;
        }


        // Thumbnails across the screen plus one; setProgress derives its redraw threshold from it.
        sceenCount = CoreUtils.getMetrics().widthPixels / ThumbNailUtils.THUMB_WIDTH + 1;


        params[0] += getSelectedBmpWidth() * 2;

        tempbg.set(getSelectedBmpWidth(), mProgressLineH + 2, params[0] - getSelectedBmpWidth(), ThumbNailUtils.THUMB_WIDTH - mProgressLineH - 2);

        // Theme widths depend on params[0], so they are computed last.
        initThemePx();
        return params;
    }

    private int maxCount;
    private int itemTime;
    private int lastTime;
    private int sceenCount;

    /**
     * Like setDuration, but keeps the caller's array as params, so later writes to that array
     * change the layout; the width is not recomputed.
     */
    public int[] setThumbInfo(int vduration, int[] arr) {

        mDuration = Math.max(100, vduration);
        itemTime = (int) (ThumbNailUtils.ZOOM * 1000.0f);
        maxCount = Math.max(1, mDuration / itemTime);
        params = arr;

        int reDuration = mDuration % itemTime;
        if (reDuration > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            thumbCount = maxCount + 1;
        } else {
            thumbCount = maxCount;
        }


        sceenCount = CoreUtils.getMetrics().widthPixels / ThumbNailUtils.THUMB_WIDTH + 1;
        tempbg.set(getSelectedBmpWidth(), mProgressLineH + 2, params[0] - getSelectedBmpWidth(), ThumbNailUtils.THUMB_WIDTH - mProgressLineH - 2);
        initThemePx();
        return params;
    }


    /**
     * Pixel width for a duration by the same per-item rule, without margins: 2500 ms with step
     * 1000 and width 60 gives 120 + 30 = 150. It also rewrites lastTime from mDuration.
     */
    private int getDurationWidth(int duration) {

        int dur = Math.max(100, duration);
        int step = (int) (ThumbNailUtils.ZOOM * 1000.0f);
        int count = Math.max(1, dur / step);
        int width = count * ThumbNailUtils.THUMB_WIDTH;
        int re = dur % step;
        if (re > 0) {
            lastTime = mDuration - (int) (step * 0.3);
            width = (int) (width + re * 1.0f / step * ThumbNailUtils.THUMB_WIDTH);
        }
        return width;
    }

    /**
     * The scene's start and end in ms on the effective timeline; position is clamped into range,
     * and at least one scene is needed.
     */
    private int[] getIndexTime(int position) {
        position = Math.max(0, Math.min(position, mSceneList.size() - 1));
        int start = 0;
        for (int i = 0; i < position; i++) {
            start += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        return new int[]{start, start + Utils.s2ms(mSceneList.get(position).getDuration())};
    }

    /**
     * Theme header and tail durations scaled over the full track: a 500 ms header on 10000 ms with
     * params[0] 1100 gives 55 px.
     */
    private void initThemePx() {
        headerPx = (int) (((double) TempVideoParams.getInstance().getThemeHeader()) / (mDuration + 0.0) * params[0]);
        lastPx = (int) (((double) TempVideoParams.getInstance().getThemeLast()) / (mDuration + 0.0) * params[0]);
    }


    /**
     * Switches to the per-scene path; needs a non-empty scene list, because mTimes is primed from
     * the first scene. A redraw is scheduled 500 ms later after dropping any pending one.
     */
    public void smallFunctionLoadPicture() {
        bUseVirtualVideo = false;
        setThumbNail(mSceneList, () -> {
            mHandler.removeMessages(DELAYED_DOWNLOAD);
            mHandler.sendEmptyMessage(DELAYED_DOWNLOAD);
        });
        setScene(mSceneList.get(0));

        mHandler.removeMessages(9);
        mHandler.sendEmptyMessageDelayed(DELAYED_DOWNLOAD, 500);
        invalidate();
    }

    private void setThumbNail(final List<Scene> sceneList, final IThumbNailListener listener) {
        mThumbDownHandler.addScene(mContext, sceneList, listener);
    }

    public void setProgress(int progress) {
        nPlayerProgress = progress;
        // Redraws only when playback moves more than a third of a screen's worth of time since the
        // last redraw: itemTime 1000 and sceenCount 19 give about 6333 ms.
        int of = itemTime * sceenCount / 3;
        if (Math.abs(progress - tmp) > of) {
            tmp = progress;
            postInvalidate();
        }
    }

    public void setCallBack(IPlayerCallBack callBack) {
        mCallBack = callBack;
    }

    public void startLoadPicture() {
        invalidate();
    }

    /**
     * Queues one snapshot per key, skipping keys already cached or loading. The loading marker is
     * stored before execute, so draws in between do not queue the same key twice.
     */
    private void downloadImage(final MediaObject mediaObject, final int currentTime, final int nSceneStartLineFrom, int nSceneStartInVirtualVideo) {
        final String key = getKey(mediaObject, currentTime);

        Bitmap b = getBitmapCache(key);
        if (b != null && !b.isRecycled()) {
            return;
        }
        ThumbInfo info = ThumbNailCache.getInstance().getMemoryCache(key);
        if (info != null && info.isloading) {
            return;
        }
        info = new ThumbInfo(null);
        info.setIsloading(true);
        int time = 0;
        // tmp is the line time used for the snapshot. time, passed to RunnablePriority, is the
        // position in the virtual video for scene media inside its trim, tmp for virtual video or
        // null media, and stays 0 for scene media without a callback or outside the trim.
        int tmp = nSceneStartLineFrom + currentTime;

        if (!bUseVirtualVideo && mediaObject != null) {
            if (mCallBack != null) {
                int trimStart = Utils.s2ms(Math.abs(mediaObject.getTrimStart()));
                int vfrom = currentTime - trimStart;
                int trimEnd = Utils.s2ms(mediaObject.getTrimEnd());
                // Untrimmed media always qualify; otherwise times down to 2 ms before trimStart
                // still count.
                if ((trimStart == 0 && trimEnd == 0) || (vfrom >= -2 && trimStart >= 0 && currentTime <= trimEnd)) {
                    time = nSceneStartInVirtualVideo + vfrom;
                }
            }
        } else {
            time = tmp;
        }


        final int finalTime = time;
        RunnablePriority runnable = new RunnablePriority(tmp, currentTime, () -> {
            Bitmap bmp;
            boolean b1;
            // Freeze-effect images are decoded from their file at thumbnail size; everything else
            // is rendered into a fresh bitmap by getSnapshot.
            if (null != mediaObject && Utils.isImageWithFreezeEffect(mediaObject)) {
                bmp = BitmapUtils.getBitmap(getContext(), mediaObject.getMediaPath(), mThumWidth, mThumHeight);
                b1 = bmp != null;
            } else {
                bmp = Bitmap.createBitmap(mThumWidth, mThumHeight, Bitmap.Config.ARGB_8888);
                b1 = mThumbDownHandler.getSnapshot(getContext(), tmp, bmp, mExMode);
            }


            if (b1) {
                // The third argument is true only for scene thumbnails, false for virtual-video
                // ones.
                boolean customizeTime = bUseVirtualVideo;
                addCache(key, bmp, !customizeTime);
                mHandler.removeMessages(THUMB_ITEM);
                mHandler.sendEmptyMessage(THUMB_ITEM);
            } else {
                // On failure the loading marker is replaced so a later draw retries, and the
                // unused bitmap is freed.
                ThumbInfo newInfo = new ThumbInfo(null);
                newInfo.setIsloading(false);
                ThumbNailCache.getInstance().addMemoryCache(key, newInfo);

                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }, finalTime);
        ThumbNailCache.getInstance().addMemoryCache(key, info);
        mThumbDownHandler.execute(runnable);
    }

    /**
     * 添加到ThumbNailCache
     *
     * @param key
     * @param bitmap
     * @param bWriteFile
     */
    private void addCache(String key, Bitmap bitmap, boolean bWriteFile) {
        ThumbNailCache.getInstance().addCache(key, bitmap, bWriteFile);
    }

    public void recycle() {
        recycle(false);
    }

    /**
     * force also frees the handle bitmaps, after which no selection with handles may be drawn.
     * Every call resets the animation and position, drops all pending handler messages, which ends
     * any fast-move loop, and recycles the download handler.
     */
    public void recycle(boolean force) {
        if (force) {
            if (mBmpLeft != null && !mBmpLeft.isRecycled()) {
                mBmpLeft.recycle();
                mBmpLeft = null;
            }
            if (mBmpRight != null && !mBmpRight.isRecycled()) {
                mBmpRight.recycle();
                mBmpRight = null;
            }
            if (mSelectedBmpLeft != null && !mSelectedBmpLeft.isRecycled()) {
                mSelectedBmpLeft.recycle();
                mSelectedBmpLeft = null;
            }

            if (mSelectedBmpRight != null && !mSelectedBmpRight.isRecycled()) {
                mSelectedBmpRight.recycle();
                mSelectedBmpRight = null;
            }
        }
        mCurrentDuration = 0;

        mAnimValue = 0;
        mIsIn = false;
        mHandler.removeCallbacksAndMessages(null);

        mThumbDownHandler.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setScrollView(TimelineHorizontalScrollView scrollview) {
        this.mScrollView = scrollview;
    }


    /**
     * Only the long press changes state here.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // mCanLong is set on the down, so a long press outside the selected item is ignored.
            if (!mCanLong) {
                isLongClick = false;
                return;
            }
            if (!isReleased) {
                Utils.onVibrator(getContext());
                isLongClick = true;
                invalidate();
            } else {
                isLongClick = false;
            }


        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }


    public void setSubtitleThumbNailListener(IThumbLineListener _listener) {
        listener = _listener;
    }


    /**
     * Called on each move of a body drag before a long press is confirmed.
     */
    public interface OnMoveThumbLineListener {
        void move();
    }

    /**
     * Integer division drops the sub-100 ms part: 1234 becomes 1200.
     */
    private int formatTime(int s) {
        return s / 100 * 100;
    }
}
