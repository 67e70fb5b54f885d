/*
 * Draws a horizontal timeline strip of scene thumbnails and, on top of it, a set of items
 * (SubInfo). Each item keeps its start and end both as pixel positions on the strip and as times
 * in ms. The user can select an item, resize it with two handles, or long-press and drag it whole.
 * Pixels and times convert through getProgress and getScrollX, which depend on the strip width set
 * by setDuration(int, int), so that call must come before items are added or loaded. The edit
 * paths write the same values to the list entry and to the separate mCurrentSub object that onDraw
 * uses for the selection border. Missing thumbnails are queued on ThumbDownHandler and stored in
 * ThumbNailCache, and a main-thread Handler handles both redraw requests and the 30 ms auto-scroll
 * ticks used while a drag sits near the edges of the visible timeline.
 */
package com.dalrivio.publik.ui.edit;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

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
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Item positions on the strip already include getpadding() on the left, so a position becomes a
 * time only after that padding is subtracted, as getProgress does.
 */
public class OSDThumbNailLines extends RangSeekBarBase {
    /**
     * Sentinel pointer id kept until the first ACTION_DOWN records a real one; findPointerIndex
     * gives a negative index for an id absent from the event, and ACTION_MOVE then returns false.
     */
    public static final int INVALID_POINTER_ID = 0xff;
    /**
     * Used twice: as the 100 ms added to each thumbnail sample time, and as the grid formatTime
     * rounds down to, so a sample of 1234 ms becomes 1200 ms before it is used as a cache key.
     */
    private static final int SNAP_BEGIN_TIME = 100;
    private String TAG = "OSDThumbNailLines";
    private SubInfo mCurrentSub;
    /**
     * A Rect The shows current selected
     */
    public Rect mCurrentRect = new Rect();
    /**
     * Refreshed from THUMB_HEIGHT at the start of each onDraw; drawText places its one or two
     * lines at fractions of this height.
     */
    private int mHeight;
    /**
     * Set when a whole-item gesture turns into scrolling (finger moved 150 px or more before the
     * long press) or when a handle drag runs; while it is set, onLongPress does not arm the
     * whole-item move. ACTION_DOWN on the interactive path clears it.
     */
    private boolean isReleased = false;
    /**
     * A Boolean, Whether to show a blue border
     */
    public boolean showCurrent = false;
    /**
     * Background rect of the thumbnail strip
     */
    private Rect tempbg = new Rect();
    private Rect timeBg = new Rect();

    /**
     * Pressed handle: 0 none, 1 left, 2 right
     */
    private int pressedThumb = 0;
    /**
     * When false, or when no selection is shown, onTouchEvent only forwards finger movement to the
     * parent scroll view and returns false.
     */
    private boolean cantouch = false;
    private RectF mRectImage = new RectF();
    /**
     * Top offset of the thumbnail strip
     */
    private int paddingTop = (int) getResources().getDimension(R.dimen.dp_6);
    /**
     * Whether a handle of the selected item is being dragged
     */
    private boolean result = false;
    /**
     * Chooses the onDraw branch. When true, the strip is tiled from keys cached under a null media
     * object; when false, each scene is drawn from its own media. smallFunctionLoadPicture sets it
     * false, and downloadImage skips the file cache while it is true.
     */
    private boolean bUseVirtualVideo = false;
    /**
     * Sample times in ms for the scene last passed to setScene; onDraw calls setScene for each
     * scene right before drawing it. Example: a video with an intrinsic length of 2500 ms gives
     * 100, 1100 and 2250.
     */
    private ArrayList<Integer> mTimes = new ArrayList<>();
    private boolean canMoveItem = false;
    private float mDownMotionX;
    private float mDownMotionY;
    private int mPointerIndex;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Is mPaint, bottom of the progress bar
     */
    public Paint mPaint = new Paint();
    /**
     * Border paint of the selected item
     */
    public Paint pCurrent = new Paint();
    public Paint pText = new Paint();
    public Paint mPbg = new Paint();
    public Paint mTime = new Paint();
    private Paint mPaints = new Paint();
    public int mCurrentDuration = 0;
    private Rect leftRect = new Rect();
    private Rect rightRect = new Rect();
    public Paint mTextPaint = new Paint();
    /**
     * Set by onLongPress when a long press is allowed; while set, moves in a whole-item gesture
     * shift the item instead of scrolling. Cleared at each interactive ACTION_DOWN.
     */
    private boolean isLongClick = false;
    private DrawFilter mDrawFilter;
    public Paint mMaskPaint = new Paint();
    /**
     * Pixels per auto-scroll tick at full speed. mSpeed stays within about -0.3 to 0.3, so a tick
     * moves at most about 18 px, and ticks repeat every 30 ms.
     */
    private int OFF_PX = 60;
    /**
     * Pixel widths of the theme tail and header, set by initThemePx; both are -1 until
     * setDuration(int, int) runs. getMaxRight subtracts the tail and getMinLeftByself adds the
     * header.
     */
    private int lastPx = -1;
    private int headerPx = -1;
    /**
     * Gap in px between the finger and the dragged handle edge, taken on the first move of a
     * handle drag so the edge keeps its offset from the finger instead of jumping to it.
     */
    private int mDifference = 0;
    private TimelineHorizontalScrollView mScrollView;
    /**
     * mCanFastMove gates the auto-scroll loops and is set at each ACTION_DOWN. mIsFastMove means
     * the finger is in a hot zone. mIsFastMoveing marks a running loop so a second one is not
     * started. mSpeed is the signed fraction of the visible width that sets the tick size.
     */
    private boolean mCanFastMove = true;
    private boolean mIsFastMove = false;
    private boolean mIsFastMoveing = false;
    /**
     * Set at ACTION_DOWN only when the touch lands on the shown selected item or on a handle with
     * whole-item moves enabled; actionUp clears it.
     */
    private boolean mCanLong = false;
    private float mSpeed = 0;
    public ArrayList<Integer> mEraserIds = new ArrayList<>();
    public boolean mIsEffect = false;

    public OSDThumbNailLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // SCREEN_WIDTH is final and must be assigned here. The draw helpers draw a tile only when
        // its center lies within this distance of the scroll position.
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        mViewWidth = EditValueUtils.THUMB_WIDTH;
        // THUMB_HEIGHT already has its value here because field initializers run before the
        // constructor body.
        mViewHeight = THUMB_HEIGHT;
        mThumWidth = mViewWidth;
        mThumHeight = mViewHeight;
        mPaints.setAntiAlias(true);
        mPaints.setStyle(Paint.Style.FILL_AND_STROKE);
        mRectImage.set(0, paddingTop, 0, mViewHeight);
        mPaint.setColor(getResources().getColor(R.color.vepub_main_orange_transparent_66));
        mPaint.setAntiAlias(true);
        /**
         * Initiation, Paint the selected state
         */
        initCurrentPaint();
        /**
         * Initialize the text mPaint
         */
        pText.setColor(Color.WHITE);
        pText.setAntiAlias(true);
        pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        mTime.setColor(Color.BLACK);
        mTime.setAntiAlias(true);
        mTime.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
        Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        // One scale factor on both axes makes the placeholder exactly one tile wide while keeping
        // its aspect ratio; for example, a 200 px wide image with 100 px tiles is scaled by 0.5.
        float nSx = mViewWidth * 1.0f / tmp.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(nSx, nSx); //长和宽放大缩小的比例
        mPlaceholderBmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, false);
        if (!tmp.isRecycled()) {
            tmp.recycle();
        }
        mSelectedBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_icon_hand_left_white);
        mSelectedBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_icon_hand_right);
        mPadding = mSelectedBmpLeft.getWidth();
        mPbg.setColor(Color.BLACK);
        mPbg.setAntiAlias(true);
        mTimeH = (int) measureTextHeight(mTime);
        setCantouch(true);
        // Ratio of a layout dimension to 52, used to scale the 18 px base text size of mTextPaint.
        double radio = getResources().getDimensionPixelSize(R.dimen.preview_intercept_margintop) / 52.0;

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize((int) (18 * radio));
        fullScreenWidth = CoreUtils.getMetrics().widthPixels;
        lMargin = getResources().getDimension(R.dimen.dp_73);
        // Width of the timeline to the right of the left margin; the 30 % and 70 % hot zones and
        // mSpeed in onTouchEvent are measured against it.
        mViewVisibleWidth = fullScreenWidth - lMargin;
        // Set on the canvas in each onDraw so scaled thumbnails and handle bitmaps are drawn with
        // anti-aliasing and bitmap filtering.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The detector sees every touch event first in onTouchEvent; its long press is what arms
        // the whole-item move.
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    /**
     * Gesture callbacks; onDown returns true so the detector keeps tracking the gesture and can
     * report a long press.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // mCanLong is false unless ACTION_DOWN hit the shown selected item or a handle, so
            // long presses elsewhere do nothing.
            if (!mCanLong) {
                isLongClick = false;
                return;
            }
            // A gesture that has already turned into scrolling is not converted into a move.
            // Otherwise a 50 ms vibration confirms the switch to moving the item.
            if (!isReleased) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (null != vibrator) {
                    vibrator.vibrate(50);
                }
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

    private GestureDetector mGestureDetector;

    /**
     * Resets and then configures the white border paint of the selected item; onDraw later
     * overrides the stroke width with BORDER_LINE_WIDTH.
     */
    private void initCurrentPaint() {
        pCurrent.reset();
        pCurrent.setColor(getResources().getColor(R.color.white));
        pCurrent.setStyle(Paint.Style.STROKE);
        pCurrent.setStrokeWidth(3);
        pCurrent.setAntiAlias(true);

    }

    /**
     * Whether to draw the blue mask over the selected item
     */
    private boolean isMask = true;

    /**
     * Redraws at once so the blue fill over the selected item appears or disappears.
     */
    public void setMask(boolean b) {
        isMask = b;
        this.invalidate();
    }

    /**
     * Animation control,true is the control, false is disable
     */
    private boolean mEnableAnim = true;

    /**
     * When false, startAnim does nothing: selections appear without a slide, and clearCurrent
     * drops the selection immediately.
     */
    public void setEnableAnim(boolean enableAnim) {
        this.mEnableAnim = enableAnim;
    }

    public int getPressedThumb() {
        return pressedThumb;
    }

    /**
     * Whether the selected item can be dragged as a whole
     */
    private boolean mIsNeedOverall = false;

    /**
     * Enables velocity tracking in onTouchEvent, the long-press whole-item move, and the fling on
     * release.
     */
    public void setNeedOverall(boolean b) {
        this.mIsNeedOverall = b;
    }

    public void setCantouch(boolean b) {
        this.cantouch = b;
    }

    /**
     * Gates handle hit-testing in onActionDown and the drawing of the two handle bitmaps in
     * onDraw.
     */
    public void setMoveItem(boolean b) {
        this.canMoveItem = b;
    }

    /**
     * Whether items may overlap each other
     */
    private boolean mEnableRepeat = false;

    /**
     * When true, items are bounded only by the strip ends; when false, adding and resizing stop at
     * the neighbouring items.
     */
    public void setEnableRepeat(boolean enableRepeat) {
        this.mEnableRepeat = enableRepeat;
    }

    /**
     * Fill in track height
     */
    public int mProgressLineH = 10;

    /**
     * Scenes whose thumbnails are drawn
     */
    private List<Scene> mSceneList = new ArrayList<>();

    /**
     * onDraw walks this list on every frame, and smallFunctionLoadPicture and getIndexTime read
     * its first element, so it should not be empty when those run.
     */
    public void setSceneList(List<Scene> sceneList) {
        this.mSceneList = sceneList;
        invalidate();
    }

    /**
     * Items in insertion order. getIndex returns the first entry with a matching id, so ids are
     * expected to be distinct.
     */
    private ArrayList<SubInfo> listSubInfos = new ArrayList<>();

    /**
     * Whether the pressed-handle state is none, left or right
     */
    public boolean isLoadProgress() {
        // pressedThumb only takes 0, 1 or 2 in this class, so this returns true in every state
        // reachable here.
        return pressedThumb == 2 || pressedThumb == 1 || pressedThumb == 0;
    }

    /**
     * Draws the thumbnails of a video scene, returns the last drawn bitmap
     */
    private Bitmap drawVideoImage(Canvas canvas, MediaObject mediaObject, int nSceneStartLineFrom, int scrollX, int nIndex,
                                  int nTimeInVirtualVideo) {
        // Draws the tiles of one video scene from its pixel start up to trueRight, the strip
        // position of the scene's end time. It returns the last bitmap it used so onDraw can fill
        // the rest of the strip, and returns null for a null media object.
        if (mediaObject == null) {
            Log.e(TAG, "drawVideoImage:  mediaobject is null");
            return null;
        }
        Bitmap tmp = null;

        // trimStartWidth holds the trim start, trimEnd holds the intrinsic length, and theTrimEnd
        // holds the trim end; sample keys outside the trim window are skipped.
        int trimStartWidth = Utils.s2ms(mediaObject.getTrimStart());
        int trimEnd = Utils.s2ms(mediaObject.getIntrinsicDuration());

        int tempRight = getpadding();
        int[] trueTime = getIndexTime(nIndex);
        int trueRight = getDurationWidth(trueTime[1]) + getpadding();

        int size = mTimes.size();
        int trueSize = size - 1;

        int theTrimEnd = MiscUtils.s2ms(mediaObject.getTrimEnd());

        // Start is the scene's pixel offset: its start time as a fraction of mDuration, times the
        // strip width. Example: 3000 ms into 10000 ms on a 1000 px strip gives 300.
        int Start = (int) (getThumbWidthPx() * ((float) trueTime[0] / (float) mDuration));

        // Each tile covers mItemTime ms of timeline, which is mItemTime times speed ms of source
        // media. Example: with mItemTime 1000 and speed 2, tile i samples formatTime(2000 * i +
        // 100), so i = 3 reads 6100.
        int trueItemWidth = (int) (mItemTime * mediaObject.getSpeed());
        float speed = mediaObject.getSpeed();
        int item = (int) ((float) mTimes.size() / speed / ThumbNailUtils.ZOOM);
        for (int i = 0; i < item; i++) {
            int key = formatTime(i * trueItemWidth + SNAP_BEGIN_TIME);
            // Skipped keys do not advance tempRight, so the first key inside the trim window lands
            // at the scene's left edge.
            if (trimStartWidth > key || key > theTrimEnd) {
                continue;
            }
            // Keys within one second of the intrinsic end use the last entry of mTimes, the sample
            // setScene placed inside the final partial second.
            if (trimEnd - key < 1000) {
                key = mTimes.get(trueSize);
            }

            // Stops once a tile would start at or past the scene's right edge; the last tile is
            // cut at trueRight so neighbouring scenes do not overlap.
            int tempLeft = tempRight + Start;
            if (tempLeft >= trueRight) {
                return tmp;
            }
            mRectImage.left = tempLeft;
            mRectImage.right = mRectImage.left + mViewWidth;
            if (mRectImage.right > trueRight) {
                mRectImage.right = trueRight;
            }


            Bitmap bmp = getBitmapCache(mediaObject, key);
            boolean visible = false;
            // Only tiles whose center is within one screen width of scrollX are drawn, plus tile
            // 0. Hidden tiles still request their bitmap, so scrolling later finds them ready.
            if (Math.abs(scrollX - mRectImage.centerX()) < SCREEN_WIDTH) {
                visible = true;
            } else {
                if (i == 0) {
                    visible = true;
                }
            }
            // On a cache miss, extraction is queued and the tile shows the scene's first sample if
            // that is cached, otherwise the placeholder, so the tile is not left empty while
            // loading.
            if (bmp == null) {
                downloadImage(mediaObject, key, nSceneStartLineFrom, nTimeInVirtualVideo);
                bmp = getBitmapCache(mediaObject, formatTime(0 * trueItemWidth + SNAP_BEGIN_TIME));
                if (bmp == null || bmp.isRecycled()) {
                    bmp = mPlaceholderBmp;
                }
            }
            if (bmp != null) {
                if (visible) {
                    canvas.drawBitmap(bmp, null, mRectImage, mPaints);
                }
                tmp = bmp;
            }
            tempRight += mViewWidth;
        }
        return tmp;

    }

    private Bitmap getBitmapCache(MediaObject mediaObject, Integer key) {
        return getBitmapCache(getKey(mediaObject, key));
    }

    private Bitmap getBitmapCache(String key) {
        return ThumbNailCache.getInstance().getCache(key);
    }


    /**
     * The cache key is the MD5 of the media path followed by the time in ms. A null media object
     * uses the text "null", which lets the virtual-video branch of onDraw and downloadImage share
     * keys.
     */
    private String getKey(MediaObject mediaObject, int key) {
        return MD5.getMD5((mediaObject != null ? mediaObject.getMediaPath() : "null") + key);
    }

    /**
     * True from ACTION_DOWN until the first handle move records mDifference.
     */
    private boolean mIsFirst = true;

    /**
     * Draws the text of the item, split into two lines when it does not fit
     */
    private void drawText(SubInfo info, Canvas canvas) {
        // Fits the item's text into its width. When it fits, one centred line is drawn at the
        // larger size; otherwise the smaller size is used on two centred lines, truncated first if
        // even two lines are too long. Both cases add mAnimMove so the text slides with the
        // selection border.
        pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        int obj2width = (int) pText.measureText(info.getStr());
        Paint.FontMetrics fontMetrics = pText.getFontMetrics();
        int objwidth = info.getEnd() - info.getStart();
        if (obj2width > objwidth) {
            pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
            obj2width = (int) pText.measureText(info.getStr());
            String str = info.getStr();
            // When the text is over twice the item width, it keeps as many characters as there are
            // measured wide glyphs fitting in two widths; for example, a 100 px item with 20 px
            // glyphs keeps 10 characters. A count above the length becomes length minus one, and
            // the catch keeps the full text if substring fails.
            if (objwidth * 2 < obj2width) {
                int number = (objwidth * 2) / ((int) pText.measureText("串"));
                if (number > str.length()) {
                    number = str.length() - 1;
                }
                try {
                    str = str.substring(0, number);
                } catch (Exception e) {
                    e.printStackTrace();
                    str = info.getStr();
                }
            }
            int textX = 0;
            // The text is split at half its length. With an odd length the second line gets the
            // extra character, and a one-character text leaves the first line empty.
            int len = str.length() / 2;

            int mIntvalue = 0;
            String temp;
            for (int i = 0; i < 2; i++) {
                if (i == 1) {
                    temp = str.substring(i * len);
                } else {
                    temp = str.substring(i * len, (i + 1) * len);
                }
                mIntvalue = (int) pText.measureText(temp);
                // Each line is centred between the item's start and end; line i sits at (i + 1) /
                // 3 of mHeight, adjusted by the font metrics.
                mIntvalue = (info.getEnd() - info.getStart() - mIntvalue) / 2 + info.getStart();
                canvas.drawText(temp, mIntvalue, (int) (mHeight * (i + 1) / 3 + textX + Math.abs(fontMetrics.ascent) / 2) - (int) Math.abs(fontMetrics.descent) + mAnimMove, pText);
            }
        } else {
            int temp1 = info.getStart() + (objwidth - obj2width) / 2;
            // A single line is placed around mHeight / 2 using half the ascent and half the
            // descent.
            int textY = (int) (mHeight / 2 + 0 + Math.abs(fontMetrics.ascent) / 2) - (int) Math.abs(fontMetrics.descent) / 2 + mAnimMove;
            canvas.drawText(info.getStr(), temp1, textY, pText);
        }
    }

    /**
     * This method is used to measure the height of the current Paint text
     */
    public float measureTextHeight(Paint paint) {
        // Returns the full line height (descent minus the negative ascent), or 0 for a null paint;
        // the constructor uses it for the duration label height mTimeH.
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fm;
        float height;
        fm = paint.getFontMetrics();
        float mTextHeight = fm.descent - fm.ascent;
        height = mTextHeight;
        return height;
    }

    /**
     * Adds an item and selects it
     */
    public void addRect(int timelineFrom, int timelineTo, String str, int id) {
        // Converts both times to strip pixels, then limits the right edge to the next item's
        // start, or to the strip end when overlap is allowed. The left edge is not adjusted. The
        // new item becomes the selection, and its stored end time is capped at mDuration.
        int mleft = getScrollXByPadding(timelineFrom);
        int mright = getScrollXByPadding(timelineTo);
        int byself = 0;
        if (mEnableRepeat) {
            byself = getMaxRight();
        } else {
            byself = getMaxRightbyself(mleft);
        }
        if (mright >= byself) {
            mright = (byself);
        }
        SubInfo info = new SubInfo(mleft, mright, THUMB_HEIGHT, str, id);
        int min = Math.min(mDuration, timelineTo);
        info.setTimeLine(timelineFrom, min);
        listSubInfos.add(info);
        mCurrentSub = new SubInfo(info, THUMB_HEIGHT);
        showCurrent = true;
        invalidate();
    }

    /**
     * Is show selected status
     * identification
     */
    public void showCurrent(int wid) {
        // Clears the selection before the lookup, so an unknown id leaves nothing selected; a
        // found item is shown with the slide-in animation.
        SubInfo tmp = getItem(getIndex(wid));
        mCurrentSub = null;
        if (tmp != null) {
            mCurrentSub = new SubInfo(tmp, THUMB_HEIGHT);
            showCurrent = true;
            startAnim(true);
        }
        invalidate();
    }

    public void setHideCurrent() {
        // Hides the border without dropping mCurrentSub and cancels a running animation; callers
        // redraw afterwards.
        showCurrent = false;
        stopAnim();
    }

    public void setShowCurrentFalse() {
        // Ignored while the finger sits in an auto-scroll hot zone, so the selection stays visible
        // during that drag.
        if (!mIsFastMove) {
            setHideCurrent();
            invalidate();
        }
    }

    /**
     * Edit existing track
     */
    public void editSub(int id) {
        editSub(id, false);
    }

    /**
     * Selects an existing item, optionally with the slide-in animation; an unknown id only logs.
     */
    public void editSub(int id, boolean bshowAnim) {
        SubInfo tmp = getItem(getIndex(id));
        if (tmp != null) {
            mCurrentSub = new SubInfo(tmp, THUMB_HEIGHT);
            showCurrent = true;
            if (bshowAnim) {
                startAnim(true);
            }
            invalidate();
        } else {
            Log.e(TAG, "editSub: 未找到原subInfo>>>>>>>>" + id + " >" + listSubInfos.size());
        }
    }

    /**
     * Delete a track
     */
    public void removeById(int wid) {
        // When the removed item is the selection, clearCurrent slides it out; any other case just
        // redraws. getIndex returns -1 or a valid index, so the range check only filters out -1.
        int i = getIndex(wid);
        if (-1 < i && i <= listSubInfos.size() - 1) {
            SubInfo tmp = listSubInfos.remove(i);
            if (tmp != null && mCurrentSub != null && tmp.getId() == mCurrentSub.getId()) {
                clearCurrent();
            } else {
                invalidate();
            }
        } else {
            invalidate();
        }
    }

    /**
     * Get current subtitle position
     * id
     */
    private synchronized int getIndex(int wid) {
        // Linear search that returns the first index with this id, or -1.
        int index = -1;
        int size = listSubInfos.size();
        for (int i = 0; i < size; i++) {
            int id = listSubInfos.get(i).getId();
            if (wid == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Get the i a location
     */
    private SubInfo getItem(int i) {
        // Returns null for -1 or any out-of-range index, which callers check instead of catching
        // an exception.
        if (i >= 0 && i <= listSubInfos.size() - 1) {
            return listSubInfos.get(i);
        }
        return null;
    }

    private ValueAnimator mValueAnimator;

    /**
     * Restarts a 500 ms decelerating animation from 0 to 1; mIsIn picks the direction onDraw
     * applies to mAnimValue. It first cancels a running animation and returns when no selection is
     * shown. The animator and its listener are created once and reused.
     */
    private void startAnim(boolean bIn) {
        if (mEnableAnim) {
            stopAnim();
            if (!showCurrent) {
                return;
            }
            mIsIn = bIn;
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(0, 1f);
                mValueAnimator.setDuration(500);
                mValueAnimator.setInterpolator(new DecelerateInterpolator());

                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAnimValue = animation.getAnimatedFraction();
                        invalidate();
                    }
                });
            }
            mValueAnimator.start();
        }
    }

    /**
     * Cancels without resetting mAnimValue; the next start plays from the beginning again.
     */
    private void stopAnim() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            clearAnimation();
        }
    }

    /**
     * mIsIn true means slide in. mAnimValue is the latest animated fraction. mAnimMove is the
     * resulting vertical shift in px of border and text: from -height to 0 when sliding in, and 0
     * to -height when sliding out.
     */
    private boolean mIsIn = false;
    private float mAnimValue = 0;
    private int mAnimMove = 0;

    /**
     * Sets the current playback position and redraws
     *
     * @param duration Current position in ms
     */
    public void setDuration(int duration) {
        // Playback position in ms; onDraw compares it with each item's time range when choosing
        // the bar colour.
        this.mCurrentDuration = duration;
        this.invalidate();
    }

    private int getHeaderPx() {
        return headerPx;
    }

    private int getLastPx() {
        return lastPx;
    }

    /**
     * Leftmost position the current item may reach without overlapping others
     */
    public int getMinLeftByself(boolean bgotoleftOrRight, int mright) {
        // Lower bound for the selected item's left edge. Among other items that start before
        // mright, the one with the largest end gives the bound; with none, the bound is the end of
        // the theme header. Example: others at [100, 200] and [250, 300] with mright 400 return
        // 300. The flag does not change the result.
        SubInfo selfinfo = null;
        int size = listSubInfos.size();
        for (int i = 0; i < size; i++) {
            SubInfo temp = listSubInfos.get(i);
            if (mCurrentSub != null && mCurrentSub.getId() == temp.getId()) {
                continue;
            }
            if (mright > temp.getStart()) {
                if (selfinfo == null) {
                    selfinfo = temp;
                } else {
                    if (selfinfo.getEnd() < temp.getEnd()) {
                        selfinfo = temp;
                    }
                }
            }
        }
        if (selfinfo != null) {
            if (bgotoleftOrRight) {
                return selfinfo.getEnd();
            } else {
                return selfinfo.getEnd();
            }
        } else {
            return getpadding() + getHeaderPx();
        }
    }

    /**
     * Upper bound for a right edge: the smallest start among other items that start after
     * tempScrollX, or getMaxRight when none do. With no selection every item is considered.
     * Example: starts of 300 and 500 with tempScrollX 250 give 300.
     */
    private int getMaxRightbyself(int tempScrollX) {
        SubInfo selfinfo = null;
        int size = listSubInfos.size();
        boolean alsoic = mCurrentSub == null;
        for (int i = 0; i < size; i++) {
            SubInfo temp = listSubInfos.get(i);
            if (!alsoic) {
                if (mCurrentSub.getId() == temp.getId()) {
                    continue;
                }
            }
            if (tempScrollX < temp.getStart()) {
                if (selfinfo == null) {
                    selfinfo = temp;
                } else {
                    if (selfinfo.getStart() > temp.getStart()) {
                        selfinfo = temp;
                    }
                }
            }
        }
        if (selfinfo != null) {
            return selfinfo.getStart();
        } else {
            return getMaxRight();
        }
    }

    /**
     * Rightmost position an item may reach
     */
    private int getMaxRight() {
        // Strip end including the left padding, minus the theme tail, so items stay out of the
        // tail.
        return params[0] - getLastPx() + getpadding();
    }

    /**
     * Width of the thumbnail strip
     */
    public double getThumbWidth() {
        // Strip width in px as a double, so getProgress and getScrollX divide without integer
        // truncation.
        return params[0] + 0.00;
    }


    /**
     * Converts a position on the strip to a time
     *
     * @param left position
     * @return progress in ms
     */
    public int getProgress(int left) {
        // Converts a strip x to ms by subtracting the padding and scaling by mDuration over the
        // strip width. Example: padding 50, width 1000 and 10000 ms turn x = 550 into 5000. Needs
        // the width set by setDuration(int, int).
        int m = getpadding();
        double v = left - m;
        double v1 = v / getThumbWidth();
        return (int) (mDuration * v1);
    }

    /**
     * Converts a time to a width on the strip
     */
    private int getScrollX(long lineW) {
        // Converts ms to a width on the strip without padding, truncated. Example: a 1000 px strip
        // for 10000 ms turns 2500 ms into 250 px.
        return (int) ((getThumbWidth() * lineW) / mDuration);
    }

    /**
     * Get the minimum length of 1 seconds
     */
    private int getMin() {
        // Pixel width of one second, the shortest length handle drags allow; 100 px with the
        // numbers above.
        return getScrollX(1000);
    }

    /**
     * Adds the left padding so the result can be stored as an item edge.
     */
    private int getScrollXByPadding(long lineW) {
        return getScrollX(lineW) + getpadding();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float lastDownRawX;

    private VelocityTracker mVelocityTracker;
    private boolean mIsOverall = false;

    /**
     * Runs the gesture detector, then a first pass over the action records the active pointer and
     * turns movement into a scroll delta. With touch disabled or no selection shown, that delta
     * scrolls the grandparent and the event is not consumed. Otherwise a second pass handles
     * handle drags, whole-item moves and auto-scroll. It returns result, which is true while a
     * handle drag is active, except where a branch returns early.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getAction();
        int dx = 0;
        int downx = 0;
        // The velocity tracker is fed only in whole-item mode, where actionUp turns the release
        // speed into a fling.
        if (mIsNeedOverall) {////组合片段
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // The last pointer in the event becomes the active one; later moves follow only
                // that pointer.
                mActivePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                // Track the most recently pressed pointer
                mPointerIndex = ev.findPointerIndex(mActivePointerId);
                mDownMotionX = ev.getX(mPointerIndex);
                mDownMotionY = ev.getY(mPointerIndex);


                lastDownRawX = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                mPointerIndex = ev.findPointerIndex(mActivePointerId);
                if (mPointerIndex >= 0) {
                    downx = (int) ev.getX(mPointerIndex);
                    // dx is the finger's offset from the down point with its sign flipped, because
                    // dragging the content left means scrolling the view right.
                    dx = -(int) (downx - mDownMotionX);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // On this path actionUp runs here; when touch is enabled and a selection is shown,
                // the second switch calls it instead.
                performClick();
                if (!cantouch || !showCurrent) {
                    actionUp();
                }
                break;
            case MotionEvent.ACTION_UP: //手指离开屏幕一瞬间
                performClick();
                if (!cantouch || !showCurrent) {
                    actionUp();
                }
                break;
        }
        if (!cantouch || !showCurrent) {
            // The view must sit two levels below a HorizontalScrollView, or this cast fails.
            HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
            if (dx != 0) {
                scrollView.smoothScrollBy(dx, 0);
            }
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Resets gesture state for the new touch. mScrollView.fling(0) stops a running
                // fling so the strip stays under the finger; this needs setScrollView to have been
                // called.
                if (listener != null) {
                    listener.onDown();
                }
                mCanFastMove = true;
                mIsFastMove = false;
                isLongClick = false;
                isReleased = false;
                this.mDifference = 0;
                mIsFirst = true;
                mIsOverall = false;
                mScrollView.fling(0);
                // Sets pressedThumb and result from the handle hit areas drawn in the last frame.
                onActionDown(mDownMotionX, mDownMotionY);
                boolean hit = false;
                // A long press is allowed only in whole-item mode with the selection shown, and
                // only when the touch is inside the selected item or on a handle.
                if (showCurrent && mIsNeedOverall) {
                    if (this.mCurrentSub != null) {
                        if (this.mCurrentSub.getStart() < this.mDownMotionX && this.mCurrentSub.getEnd() > this.mDownMotionX) {
                            hit = true;
                        } else if (pressedThumb == 2 || pressedThumb == 1) {
                            hit = true;
                        }
                    }
                }
                mCanLong = hit;
                // A touch inside the selected item that is not on a handle starts a whole-item
                // gesture; returning true keeps the following events coming to this view.
                if (!result && mIsNeedOverall) {
                    if (mCurrentSub != null && mDownMotionX < mCurrentSub.getEnd() && mDownMotionX > mCurrentSub.getStart()) {
                        mIsOverall = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPointerIndex < 0) {
                    return false;
                }
                // Hot zones lie left of 30 % and right of 70 % of the visible width, in screen x
                // from the left margin. Example: a margin of 200 and a width of 880 put them at
                // 464 and 816.
                float leftHot = lMargin + 0.3f * mViewVisibleWidth;
                float rightHot = lMargin + 0.7f * mViewVisibleWidth;
                int rawX = (int) ev.getRawX();
                if (!result) {
                    if (mIsOverall) {
                        // Before a long press, each move notifies mOnMoveThumbLineListener. Once
                        // the finger has moved 150 px the gesture becomes a scroll, and later
                        // moves go to the scroll branch.
                        if (!isLongClick) {
                            if (mOnMoveThumbLineListener != null) {
                                mOnMoveThumbLineListener.move();
                            }
                            if (!isReleased) {
                                if (Math.abs(dx) >= 150) {
                                    isReleased = true;
                                    isLongClick = false;
                                    return false;
                                }
                                isReleased = false;
                            }
                        }
                        // After a long press, the item follows the raw x change since the last
                        // move and keeps its width. Example: an item at 300 to 500 moved by +40
                        // with getMaxRight 520 ends at 320 to 520. In a hot zone the auto-scroll
                        // loop moves it instead.
                        if (isLongClick) {
                            int curentIndex = getIndex(mCurrentSub.getId());
                            SubInfo sub = getItem(curentIndex);
                            if (sub != null) {
                                float diffx = rawX - lastDownRawX;
                                float movex = ev.getX(mPointerIndex);
                                float movey = ev.getY(mPointerIndex);
                                if (rawX < leftHot) {
                                    mIsFastMove = true;
                                    mSpeed = -(Math.min(leftHot - rawX, 0.3f * mViewVisibleWidth) / mViewVisibleWidth);
                                    if (!mIsFastMoveing) {
                                        mIsFastMoveing = true;
                                        onFastMoveOver();
                                    }
                                } else if (rawX > rightHot) {
                                    mSpeed = ((rawX - rightHot) / mViewVisibleWidth);
                                    mIsFastMove = true;
                                    if (!mIsFastMoveing) {
                                        mIsFastMoveing = true;
                                        onFastMoveOver();
                                    }
                                } else {
                                    mSpeed = 0;
                                    mIsFastMove = false;
                                    if (diffx != 0) {
                                        int start = 0, end = 0;
                                        int offset = sub.getEnd() - sub.getStart();
                                        if (diffx > 0) {
                                            end = (int) Math.min(sub.getEnd() + diffx, getMaxRight());
                                            start = end - offset;
                                        } else if (diffx < 0) {
                                            start = (int) Math.max(getpadding(), sub.getStart() + diffx);
                                            end = start + offset;
                                        }
                                        sub.setStart(start);
                                        sub.setEnd(end);
                                        int left = getProgress(start);
                                        int right = getProgress(end);
                                        sub.setTimeLine(left, right);
                                        listSubInfos.set(curentIndex, sub);

                                        mCurrentSub.setStart(start);
                                        mCurrentSub.setEnd(end);
                                        mCurrentSub.setTimeLine(left, right);
                                    }
                                }
                                // update reports the new times to the listener; lastDownRawX and
                                // the down point advance so the next move uses only the new delta.
                                update();
                                invalidate();
                                lastDownRawX = rawX;
                                mDownMotionX = movex;
                                mDownMotionY = movey;
                            }
                        } else if (isReleased) {
                            HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
                            scrollView.scrollBy(dx, 0);
                            // mLeftMove keeps the direction of the last non-zero scroll step,
                            // which actionUp uses for the fling direction.
                            mLeftMove = dx > 0 || (dx >= 0 && mLeftMove);
                            return false;
                        }
                        return true;
                    } else {
                        // Without a whole-item gesture or a handle drag, movement just scrolls the
                        // parent.
                        HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
                        scrollView.smoothScrollBy(dx, 0);
                        return false;
                    }
                } else {//////选择绘制矩形时
                    // While a handle of the selection is held, a finger in a hot zone sets
                    // mIsFastMove and mSpeed; outside the zones the handle follows the finger
                    // through moveByHandCenter. isReleased is set so a later long press does not
                    // start a whole-item move.
                    if (mScrollView != null && mCurrentSub != null && (1 == pressedThumb || 2 == pressedThumb)) {
                        isReleased = true;
                        if (rawX < leftHot) {
                            mIsFastMove = true;
                            mSpeed = -(Math.min(leftHot - rawX, 0.3f * mViewVisibleWidth) / mViewVisibleWidth);
                        } else if (rawX > rightHot) {
                            mIsFastMove = true;
                            mSpeed = (rawX - rightHot) / mViewVisibleWidth;
                        } else {
                            mIsFastMove = false;
                        }
                        lastDownRawX = rawX;

                    } else {
                        mIsFastMove = false;
                    }

                    // The auto-scroll loop is started once; it keeps running from Handler messages
                    // and ends after mIsFastMove drops.
                    if (mIsFastMove && mCanFastMove) {
                        if (!mIsFastMoveing) {
                            mIsFastMoveing = true;
                            onFastMove();
                        }
                    } else {
                        if (Math.abs(dx) > 0) {/////选择绘制矩形时
                            // result keeps the handle-drag state, and moveByHandCenter returns
                            // true whenever a handle is held.
                            result = moveByHandCenter(downx);
                        }
                    }
                    if (result) {
                        update();
                        invalidate();
                    }
                }
                break;
            // actionUp finishes the drag or fling; result is cleared so the final event is
            // reported as not consumed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                actionUp();
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private boolean mLeftMove = false;

    /**
     * Ends a gesture; clearing mIsFastMove makes the next loop tick stop. A handle drag or
     * long-press move reports its final times and calls onTouchUp, so a listener must be set. A
     * whole-item gesture without a long press flings the parent at twice the release speed, capped
     * at 8000 px/s and skipped below 50 (3000 px/s flings at 6000); in that case the tracker is
     * recycled and obtained again next time.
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
        } else {
            if (mIsOverall && isLongClick) {
                update();
                listener.onTouchUp();
            } else if (mIsOverall) {
                if (mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000, 8000f);
                    float v = Math.abs(mVelocityTracker.getXVelocity());
                    if (v > 50) {
                        HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
                        v = Math.min(v * 2, 8000);
                        if (mLeftMove) {
                            scrollView.fling((int) (v));
                        } else {
                            scrollView.fling((int) (-v));
                        }
                    }
                    mVelocityTracker.clear();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
        }
        mIsOverall = false;
        invalidate();
    }


    /**
     * Finds the handle under the touch point
     */
    private void onActionDown(float x, float y) {
        // result becomes true only when item moving is allowed and a handle was hit, and from then
        // on it marks a handle drag for the rest of the gesture.
        pressedThumb = 0;
        if (canMoveItem) {
            pressedThumb = evalPressedThumb(x, y);
        }
        result = canMoveItem && pressedThumb != 0;
    }

    /**
     * Moves the pressed handle of the selected item to the touch position
     */
    private boolean moveByHandCenter(int change_x) {
        // Moves the held handle to the finger x plus the offset recorded on the first move, and
        // writes the new pixel and time to both the list entry and mCurrentSub. Returns true when
        // a handle is held or no selection exists, and false otherwise.
        if (mCurrentSub == null) {
            return true;
        }
        if (1 == pressedThumb) {// left handle
            // While mIsFirst is set, records the gap between the finger and the handle edge so the
            // edge does not jump to the finger. Once cleared it is not set again here, and
            // ACTION_DOWN sets it again and resets mDifference to 0.
            if (mIsFirst) {
                mDifference = mCurrentSub.getStart() - change_x;
                mIsFirst = false;
            }
            change_x = change_x + mDifference;
            // Moving left, the start stops at the padding or, when overlap is not allowed, at the
            // end of the nearest earlier item; an item already shorter than one second keeps its
            // start instead.
            if (change_x < mCurrentSub.getStart()) {
                mIsFirst = false;

                int minValue = getpadding();

                if (!mEnableRepeat) {
                    minValue = getMinLeftByself(false, mCurrentSub.getEnd());
                }
                if (change_x < minValue) {
                    if (mCurrentSub.getEnd() - mCurrentSub.getStart() < getMin()) {///返回起点
                        change_x = mCurrentSub.getStart();
                    } else {
                        change_x = minValue;
                    }
                }
                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setStart((change_x));
                    int timeline = getProgress(change_x);
                    sub.setTimeLine(timeline, sub.getTimelineTo());
                    listSubInfos.set(curentIndex, sub);

                    mCurrentSub.setStart(change_x);
                    timeline = getProgress(change_x);
                    mCurrentSub.setTimeLine(timeline, mCurrentSub.getTimelineTo());
                }
            } else if (change_x > mCurrentSub.getStart()) {//Make sure I can move
                int curentEnd = mCurrentSub.getEnd() - getMin();//有效的左边起点
                if (mCurrentSub.getStart() <= curentEnd) {
                    if (change_x > curentEnd) {
                        change_x = curentEnd;
                    }
                    int curentIndex = getIndex(mCurrentSub.getId());
                    SubInfo sub = getItem(curentIndex);
                    if (sub != null) {
                        sub.setStart((change_x));
                        int timeline = getProgress(change_x);
                        sub.setTimeLine(timeline, sub.getTimelineTo());
                        listSubInfos.set(curentIndex, sub);

                        mCurrentSub.setStart(change_x);
                        timeline = getProgress(change_x);
                        mCurrentSub.setTimeLine(timeline, mCurrentSub.getTimelineTo());
                    }
                }
            }
            return true;
        } else if (2 == pressedThumb) {// right handle
            // For the right handle the recorded offset is finger minus end, and later moves
            // subtract it.
            if (mIsFirst) {
                mDifference = change_x - mCurrentSub.getEnd();
                mIsFirst = false;
            }
            change_x = change_x - mDifference;
            // Growing, the end stops at the next item's start or at getMaxRight; the cap is
            // applied only when it lies right of the start.
            if (change_x > mCurrentSub.getEnd()) {

                int start = mCurrentSub.getStart();
                int maxvalue = 0;
                if (mEnableRepeat) {
                    maxvalue = getMaxRight();
                } else {
                    maxvalue = getMaxRightbyself(start);
                }
                if (maxvalue > mCurrentSub.getStart()) {
                    change_x = Math.min(maxvalue, change_x);
                }

                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setEnd((change_x));
                    sub.setTimeLine(sub.getTimelinefrom(), getProgress(change_x));
                    listSubInfos.set(curentIndex, sub);

                    mCurrentSub.setEnd(change_x);
                    mCurrentSub.setTimeLine(mCurrentSub.getTimelinefrom(), getProgress((change_x)));

                }
            } else if (change_x < mCurrentSub.getEnd()) {
                if (mCurrentSub.getEnd() - mCurrentSub.getStart() >= getMin()) {
                    int curentIndex = getIndex(mCurrentSub.getId());
                    SubInfo sub = getItem(curentIndex);
                    if (sub != null) {
                        int minEnd = mCurrentSub.getStart() + getMin();///限制最小值
                        if (change_x < minEnd) {
                            change_x = minEnd;
                        }
                        sub.setEnd(change_x);
                        sub.setTimeLine(sub.getTimelinefrom(), getProgress(change_x));
                        listSubInfos.set(curentIndex, sub);

                        mCurrentSub.setEnd(change_x);
                        mCurrentSub.setTimeLine(mCurrentSub.getTimelinefrom(), getProgress((change_x)));
                    }
                }
            }
            return true;
        }
        return false;
    }


    private float MIN_PADD = 0.3f;
    /**
     * Speed-up factor for a handle or item during auto-scroll when the finger is ahead of the edge
     * being moved.
     */
    private final float MAX_DIFF = 1.2f;

    /**
     * Returns MAX_DIFF when the finger's content position (scroll x plus screen x) lies right of
     * the selection's end shifted by the left margin and half the parent width, so a lagging right
     * edge catches up; otherwise it returns 1. Needs mScrollView and mCurrentSub.
     */
    private float getRightAcceleration() {
        if (lastDownRawX < fullScreenWidth) {
            int scrollX = mScrollView.getScrollX();
            if (scrollX + lastDownRawX > lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getEnd()) {
                return MAX_DIFF;
            }
        }
        return 1.0f;
    }

    /**
     * Mirror of getRightAcceleration for the start edge: returns MAX_DIFF when the finger's
     * content position lies left of the shifted start, otherwise 1.
     */
    private float getLeftAcceleration() {
        if (lastDownRawX > lMargin) {
            int scrollX = mScrollView.getScrollX();
            if (scrollX + lastDownRawX < lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getStart()) {
                return MAX_DIFF;
            }
        }
        return 1.0f;
    }

    /**
     * One auto-scroll tick for a held handle: the edge moves by dx, sometimes multiplied by
     * MAX_DIFF, then is clamped by the same limits as a finger drag. Example: mSpeed 0.2 gives dx
     * 12 px, or 14.4 px when sped up. onFastMove ignores the returned value.
     */
    private boolean onAutoMoveByHand(float dx) {
        if (mCurrentSub == null) {
            return true;
        }
        if (1 == pressedThumb) {// left handle
            if (dx > 0) {
                float temp = 1.0f;
                if (lastDownRawX < fullScreenWidth
                        && mScrollView.getScrollX() + lastDownRawX > lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getStart()) {
                    temp = MAX_DIFF;
                }
                dx = mCurrentSub.getStart() + dx * temp;

                // The left edge moving right stops one second before the end, so the item keeps
                // its minimum length.
                dx = Math.min(mCurrentSub.getEnd() - getMin(), dx);

                mCurrentSub.setStart((int) (dx));
                mCurrentSub.setTimelinefrom(getProgress(mCurrentSub.getStart()));
                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setStart(mCurrentSub.getStart());
                    sub.setTimelinefrom(mCurrentSub.getTimelinefrom());
                    listSubInfos.set(curentIndex, sub);
                }


            } else if (dx < 0) {
                int minvalue = getpadding();
                if (!mEnableRepeat) {
                    minvalue = getMinLeftByself(false, mCurrentSub.getEnd());

                }
                dx = mCurrentSub.getStart() + dx * getLeftAcceleration();
                dx = Math.max(minvalue, dx);
                mCurrentSub.setStart((int) (dx));
                mCurrentSub.setTimelinefrom(getProgress(mCurrentSub.getStart()));


                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setStart(mCurrentSub.getStart());
                    sub.setTimelinefrom(mCurrentSub.getTimelinefrom());
                    listSubInfos.set(curentIndex, sub);
                }
            }
            return true;
        } else if (2 == pressedThumb) {// right handle
            if (dx > 0) {
                int start = mCurrentSub.getStart();
                int maxvalue = 0;
                if (mEnableRepeat) {
                    maxvalue = getMaxRight();
                } else {
                    maxvalue = getMaxRightbyself(start);
                }
                // The right edge growing stops at the next item's start, or at getMaxRight when
                // overlap is allowed.
                dx = mCurrentSub.getEnd() + dx * getRightAcceleration();
                dx = Math.min(dx, maxvalue);


                mCurrentSub.setEnd((int) (dx));
                mCurrentSub.setTimelineTo(getProgress(mCurrentSub.getEnd()));

                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setEnd(mCurrentSub.getEnd());
                    sub.setTimelineTo(mCurrentSub.getTimelineTo());
                    listSubInfos.set(curentIndex, sub);
                }

            } else if (dx < 0) {
                float temp = 1.0f;
                if (lastDownRawX > lMargin
                        && mScrollView.getScrollX() + lastDownRawX < lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getEnd()) {
                    temp = MAX_DIFF;
                }
                dx = mCurrentSub.getEnd() + dx * temp;
                // The right edge shrinking stops one second after the start.
                dx = Math.max(dx, mCurrentSub.getStart() + getMin());
                mCurrentSub.setEnd((int) (dx));
                mCurrentSub.setTimelineTo(getProgress(mCurrentSub.getEnd()));

                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setEnd(mCurrentSub.getEnd());
                    sub.setTimelineTo(mCurrentSub.getTimelineTo());
                    listSubInfos.set(curentIndex, sub);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Moves the whole selected item while auto-scrolling
     */
    private void onOverMove(float x) {
        // One auto-scroll tick for a whole-item move, only when no handle is held. The item shifts
        // by x times the acceleration, clamped so its end stays within the right bound and its
        // start at or after the left bound from getMinLeftByself, and both copies get the new
        // times. Example: an end at 500 with a bound of 510 limits an 18 px step to 10.
        if (pressedThumb == 0) {//move
            if (x > 0) {
                int maxvalue = 0;
                if (mEnableRepeat) {
                    maxvalue = getMaxRight();
                } else {
                    maxvalue = getMaxRightbyself(mCurrentSub.getStart());
                }

                maxvalue = maxvalue - mCurrentSub.getEnd();
                x = x * getRightAcceleration();
                x = Math.min(maxvalue, x);
                mCurrentSub.offset(x);
                mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress((mCurrentSub.getEnd())));


                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setEnd(mCurrentSub.getEnd());
                    sub.setStart(mCurrentSub.getStart());
                    sub.setTimeLine(mCurrentSub.getTimelinefrom(), mCurrentSub.getTimelineTo());
                    listSubInfos.set(curentIndex, sub);
                }
            } else if (x < 0) {
                int minvalue = getMinLeftByself(false, mCurrentSub.getEnd());
                minvalue = minvalue - mCurrentSub.getStart();
                x = x * getLeftAcceleration();
                x = Math.max(minvalue, x);

                mCurrentSub.offset(x);
                mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress((mCurrentSub.getEnd())));
                int curentIndex = getIndex(mCurrentSub.getId());
                SubInfo sub = getItem(curentIndex);
                if (sub != null) {
                    sub.setEnd(mCurrentSub.getEnd());
                    sub.setStart(mCurrentSub.getStart());
                    sub.setTimeLine(mCurrentSub.getTimelinefrom(), mCurrentSub.getTimelineTo());
                    listSubInfos.set(curentIndex, sub);
                }
            }
        }
    }

    /**
     * Hit areas are the handle rectangles drawn in the last onDraw; the left handle wins where
     * they overlap, and with no selection nothing counts as pressed.
     */
    private int evalPressedThumb(float touchX, float touchY) {           //判断是左点还是右点
        if (mCurrentSub != null) {
            boolean leftPressed = leftRect.contains((int) touchX, (int) touchY);
            boolean rightPressed = rightRect.contains((int) touchX, (int) touchY);
            if (leftPressed) {
                return 1;
            } else if (rightPressed) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Drags the pressed handle while the timeline scrolls by itself
     */
    private void onFastMove() {
        // Self-repeating auto-scroll for a held handle. Each tick moves the handle by mSpeed times
        // OFF_PX, scrolls the timeline by the same amount, and posts itself again 30 ms later
        // while the finger stays in a hot zone; for example, mSpeed -0.15 moves both by -9 px per
        // tick. When mIsFastMove is false the loop ends and clears mIsFastMoveing, so the next
        // hot-zone entry starts a new loop.
        if (mIsFastMove) {
            float dx = mSpeed * OFF_PX;
            onAutoMoveByHand(dx);
            if (mCanFastMove) {
                mScrollView.appScrollBy((int) dx, true);
            } else {
                mIsFastMove = false;
                mIsFastMoveing = false;
            }
            if (mIsFastMove) {
                mHandler.sendEmptyMessageDelayed(MSG_FAST_MOVE, 30);
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    /**
     * Moves the whole selected item while the timeline scrolls by itself
     */
    private void onFastMoveOver() {
        // Same loop as onFastMove, for a whole-item move: each tick shifts the item through
        // onOverMove and reposts MSG_FAST_MOVE_OVER.
        if (mIsFastMove) {
            float dx = mSpeed * OFF_PX;
            onOverMove(dx);
            if (mCanFastMove) {
                mScrollView.appScrollBy((int) dx, true);
            } else {
                mIsFastMove = false;
                mIsFastMoveing = false;
            }
            if (mIsFastMove) {
                mHandler.sendEmptyMessageDelayed(MSG_FAST_MOVE_OVER, 30);
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    /**
     * Reports the selection's current start and end in ms; the listener must be set whenever a
     * selection exists.
     */
    private void update() {
        if (mCurrentSub != null) {
            listener.updateThumb(mCurrentSub.getId(), getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
        }
    }

    /**
     * Starts the slide-out animation. onDraw drops the selection once the animation reaches 1.
     * With animations disabled the selection is dropped at once.
     */
    public void clearCurrent() {
        if (!mEnableAnim) {
            showCurrent = false;
            mCurrentSub = null;
        }
        // startAnim returns early when showCurrent is false, so with animations disabled this only
        // redraws.
        startAnim(false);
        invalidate();
    }

    public void clearAll() {
        listSubInfos.clear();
        clearCurrent();
    }

    /**
     * Copies of all items with their times
     */
    public ArrayList<SubInfo> getData() {
        // Returns new SubInfo objects built from the times computed from each item's pixels, with
        // pixels and text copied over.
        ArrayList<SubInfo> list = new ArrayList<>();
        for (int i = 0; i < listSubInfos.size(); i++) {
            SubInfo tmp = listSubInfos.get(i);
            SubInfo info = new SubInfo(getProgress(tmp.getStart()), getProgress(tmp.getEnd()), tmp.getId());
            info.setStart(tmp.getStart());
            info.setEnd(tmp.getEnd());
            info.setStr(tmp.getStr());
            list.add(info);
        }
        return list;
    }

    /**
     * Replaces all items. Entries with a non-zero end time get their rect rebuilt from their times
     * at the current strip scale, so setDuration(int, int) must run first; entries with an end
     * time of 0 keep the rect they carry.
     */
    public void prepareData(ArrayList<SubInfo> mlist) {
        listSubInfos.clear();
        for (SubInfo info : mlist) {
            if (info.getTimelineTo() != 0) {
                int left = getScrollXByPadding(info.getTimelinefrom());
                int right = getScrollXByPadding(info.getTimelineTo());
                info.getRect().set(left, 0, right, THUMB_HEIGHT);
            }
            listSubInfos.add(info);
        }
        invalidate();
    }

    /**
     * Start and end time of the selected item, or of the item with the given id
     */
    public int[] getCurrent(int wid) {
        // Uses the selection whenever one exists, whatever the id. Otherwise it returns the
        // matching item's rect edges as ms, or null when nothing matches or the lookup throws.
        try {
            if (mCurrentSub != null) {
                return new int[]{getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd())};
            }
            SubInfo tmp = getItem(getIndex(wid));
            if (tmp == null) {
                return null;
            }
            Rect rect = tmp.getRect();
            return new int[]{getProgress(rect.left), getProgress(rect.right)};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void replace(int id, String str) {
        int index = getIndex(id);
        if (index > -1 && index <= listSubInfos.size() - 1) {
            SubInfo info = listSubInfos.get(index);
            info.setStr(str);
            listSubInfos.set(index, info);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStr(str);
        }
        invalidate();
    }

    /**
     * Converts ms to strip pixels and writes them to the matching item and, when one exists, to
     * the selection.
     */
    public void replace(int id, int start, int end) {
        int index = getIndex(id);
        int left = getScrollXByPadding(start);
        int right = getScrollXByPadding(end);
        if (index > -1 && index <= listSubInfos.size() - 1) {
            SubInfo info = listSubInfos.get(index);
            info.setStart(left);
            info.setEnd(right);
            info.setTimeLine(start, end);
            listSubInfos.set(index, info);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(left);
            mCurrentSub.setEnd(right);
            mCurrentSub.setTimeLine(start, end);
        }
        invalidate();
    }

    public SubInfo update(int id, long start, long end) {
        return update(id, (int) start, (int) end);
    }

    /**
     * Same conversion as replace(int, int, int), but returns the matching list entry, or null when
     * the id is unknown.
     */
    public SubInfo update(int id, int start, int end) {
        int index = getIndex(id);
        int left = getScrollXByPadding(start);
        int right = getScrollXByPadding(end);
        SubInfo info = null;
        if (index > -1 && index <= listSubInfos.size() - 1) {
            info = listSubInfos.get(index);
            info.setStart(left);
            info.setEnd(right);
            info.setTimeLine(start, end);
            listSubInfos.set(index, info);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(left);
            mCurrentSub.setEnd(right);
            mCurrentSub.setTimeLine(start, end);
        }
        invalidate();
        return info;
    }

    private final ThumbDownHandler mDownHandler = new ThumbDownHandler();
    private Context mContext;
    /**
     * Bound to the main looper, so redraw requests from thumbnail jobs and the 30 ms auto-scroll
     * ticks run on the UI thread; recycle removes every pending message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUFFER:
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
                default:
                    break;
            }
        }
    };
    private static final int BUFFER = 6;
    private static final int MSG_FAST_MOVE = 7;
    private static final int MSG_FAST_MOVE_OVER = 8;
    private static final int DELAYED_DOWNLOAD = 9;


    /**
     * Starts at 1000 ms and setDuration(int, int) keeps it at least 100, so getScrollX does not
     * divide by zero.
     */
    private int mDuration = 1000;
    private int mViewWidth;// the compress bitmap width
    /**
     * Timeline ms per tile in drawVideoImage, reloaded from EditValueUtils on each frame.
     */
    private int mItemTime;
    private float mViewVisibleWidth;// visible width of the timeline
    private float lMargin;// left margin of the timeline
    private int mViewHeight;// the compress bitmap height
    private int mThumWidth;// thum bitmap width
    private int mThumHeight;// thum bitmap height
    private Bitmap mSelectedBmpLeft;
    private Bitmap mSelectedBmpRight;
    private Bitmap mPlaceholderBmp;
    /**
     * Border stroke of 6 px; half of it (3 px) widens the selection rect and offsets the handles
     * so the stroke lines up with the item edges.
     */
    private final int BORDER_LINE_WIDTH = 3 * 2;
    private int mTimeH;
    /**
     * params[0] is the strip width in px and params[1] its height; setDuration(int, int) returns
     * this array itself, so a caller's reference sees later changes.
     */
    private int[] params = new int[2];

    /**
     * Sample time of the final partial tile in the virtual-video branch, placed 30 % of a tile
     * before the end.
     */
    private int lastTime = -1;
    /**
     * Number of tiles across the screen, plus one.
     */
    private int sceenCount = 2;
    private int THUMB_HEIGHT = (int) getResources().getDimension(R.dimen.dp_54);

    private int maxCount = 40;
    private int itemTime = 100;

    private final int THUMB_ITEM = 6;
    private final int SCREEN_WIDTH;

    /**
     * Tile count for the virtual-video branch: whole tiles plus one for a remainder.
     */
    private int thumbCount = 0;
    private boolean mExMode = false;
    private final int fullScreenWidth;

    /**
     * Sets the total duration and computes the strip size
     *
     * @param duration   Duration
     * @param halfpWidth Half of the screen width
     * @return Width and height of the strip
     */
    public int[] setDuration(int duration, int halfpWidth) {
        // Sets the total length (at least 100 ms) and the strip width: one THUMB_WIDTH per
        // itemTime (ZOOM times 1000 ms), plus a proportional part for the remainder. Example: with
        // ZOOM 1 and THUMB_WIDTH 100, 4500 ms gives 4 whole tiles plus 50 px (width 450),
        // thumbCount 5 and lastTime 4200. Theme widths are recomputed last because they scale with
        // this width.
        mDuration = Math.max(100, duration);
        itemTime = (int) (ThumbNailUtils.ZOOM * 1000);
        maxCount = Math.max(1, mDuration / itemTime);
        params[0] = ThumbNailUtils.THUMB_WIDTH * maxCount;
        params[1] = THUMB_HEIGHT;

        int temp = mDuration % itemTime;
        if (temp > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            params[0] += (int) ((temp * 1.0f / itemTime) * ThumbNailUtils.THUMB_WIDTH);
            thumbCount = maxCount + 1;
        } else {
            thumbCount = maxCount;
        }
        sceenCount = CoreUtils.getMetrics().widthPixels / ThumbNailUtils.THUMB_WIDTH + 1;
        // The background rectangle starts at the padding and spans the strip width; onDraw fills
        // it before any thumbnail.
        tempbg.set(getpadding(), mProgressLineH + 2, params[0] + getpadding(), ThumbNailUtils.THUMB_WIDTH - mProgressLineH - 2);
        Log.e(TAG, "setDuration: " + mDuration + " itemTime:" + itemTime + " maxCount:" + maxCount + " >" + Arrays.toString(params));
        initThemePx();
        return params;
    }

    /**
     * Applies setDuration's width formula to any duration, giving the strip x of a time; with the
     * numbers above, 2300 ms gives 230 px. When the duration has a remainder it also assigns
     * lastTime from mDuration.
     */
    private int getDurationWidth(int duration) {
        duration = Math.max(100, duration);
        int itemTime = (int) (ThumbNailUtils.ZOOM * 1000);
        int maxCount = Math.max(1, duration / itemTime);
        int width = ThumbNailUtils.THUMB_WIDTH * maxCount;

        int temp = duration % itemTime;
        if (temp > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            width += (int) ((temp * 1.0f / itemTime) * ThumbNailUtils.THUMB_WIDTH);
        }
        return width;
    }

    /**
     * Clamps the index into the list range and returns the scene's start and end in ms, summing
     * the durations of earlier scenes. Example: durations 2000, 3000 and 1500 with index 2 give
     * {5000, 6500}. The list must not be empty.
     */
    private int[] getIndexTime(int nTime) {
        nTime = Math.max(0, Math.min(nTime, mSceneList.size() - 1));
        int start = 0;
        for (int i = 0; i < nTime; i++) {
            Scene scene = mSceneList.get(i);
            start += Utils.s2ms(scene.getDuration());
        }
        return new int[]{start, start + Utils.s2ms(mSceneList.get(nTime).getDuration())};
    }

    /**
     * Starts loading the thumbnails of the scene list
     */
    public void smallFunctionLoadPicture() {
        // Switches to per-scene drawing and queues extraction for every scene, with a callback
        // that posts one redraw (pending ones are removed first, so bursts collapse). It then
        // fills mTimes for the first scene and schedules another redraw 500 ms later.
        bUseVirtualVideo = false;
        setThumbNail(mSceneList, () -> {
            mHandler.removeMessages(DELAYED_DOWNLOAD);
            mHandler.sendEmptyMessage(DELAYED_DOWNLOAD);
        });
        setScene(mSceneList.get(0));
        mHandler.removeMessages(DELAYED_DOWNLOAD);
        mHandler.sendEmptyMessageDelayed(DELAYED_DOWNLOAD, 500);
        invalidate();
    }

    /**
     * Draws a still-image scene by repeating one bitmap, sampled at the first entry of mTimes,
     * across tiles from the scene's start to trueRight. A cache miss queues extraction and uses
     * the placeholder. Tiles advance by mViewWidth and the last one is cut at trueRight; only
     * tiles within a screen width of scrollX are drawn, and the bitmap used is returned for
     * onDraw's fill.
     */
    private Bitmap drawImage(Canvas canvas, MediaObject mediaObject, int nSceneStartLineFrom, int scrollX, int nIndex,
                             int nTimeInVirtualVideo) {
        //这里计算图片的绘制宽度
        if (mediaObject == null) {
            Log.e(TAG, "drawImage ==>mediaObject is  null");
            return null;
        }
        int tempRight = getpadding();
        int widthPx = getThumbWidthPx();
        int[] trueTime = getIndexTime(nIndex);
        int trueRight = getDurationWidth(trueTime[1]) + getpadding();
        int tempLeft = (int) (widthPx * ((float) (trueTime[0]) / (float) mDuration));
        int endLeft = (int) (widthPx * ((float) (trueTime[1]) / (float) mDuration));
        int countCircle = endLeft / mViewWidth;

        // A width that is not a whole number of tiles gets one extra, partly cut tile.
        if ((endLeft - tempLeft) % mViewWidth != 0) {// 按照图片长度
            countCircle = countCircle + 1;
        }
        Bitmap tmp = null, orig = null;
        int key = mTimes.get(0);
        orig = getBitmapCache(mediaObject, key);
        if (orig == null) {
            downloadImage(mediaObject, key, nSceneStartLineFrom, nTimeInVirtualVideo);
            orig = mPlaceholderBmp;
        }
        for (int i = 0; i < countCircle && mTimes.size() > 0; i++) {
            int left = tempRight + tempLeft;
            if (left >= trueRight) {
                return tmp;
            }
            mRectImage.left = left;
            mRectImage.right = mRectImage.left + mViewWidth;
            if (mRectImage.right > trueRight) {
                mRectImage.right = trueRight;
            }
            boolean visible = false;
            if (Math.abs(scrollX - mRectImage.centerX()) < SCREEN_WIDTH) {
                visible = true;
            }
            if (orig != null) {
                tmp = orig;
                if (visible) {
                    canvas.drawBitmap(orig, null, mRectImage, mPaints);
                }

            }
            tempRight = tempRight + mViewWidth;
        }
        return tmp;
    }

    /**
     * Scales the theme header and tail durations to strip pixels; for example, a 2000 ms header on
     * a 10000 ms, 1000 px strip gives 200 px.
     */
    private void initThemePx() {
        headerPx = (int) ((TempVideoParams.getInstance().getThemeHeader() / (mDuration + 0.0)) * params[0]);
        lastPx = (int) ((TempVideoParams.getInstance().getThemeLast() / (mDuration + 0.0)) * params[0]);
    }

    private int getThumbWidthPx() {
        return params[0];
    }

    /**
     * Draws, in order, the background, thumbnails, remainder fill, bars for unselected items, and
     * then the selection with its mask, border, handles and text, so later layers cover earlier
     * ones. The scroll position comes from the grandparent and stays 0 if that lookup fails.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX = 0;
        try {
            HorizontalScrollView parent = (HorizontalScrollView) getParent().getParent();
            scrollX = parent.getScrollX();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes the current player position to RunnablePriority before this frame queues any
        // thumbnail job.
        if (mCallBack != null) {
            RunnablePriority.setPlayerProgress(mCallBack.getPlayerProgress());
        }

        mHeight = THUMB_HEIGHT;
        canvas.setDrawFilter(mDrawFilter);
        canvas.drawRect(tempbg, mPbg);

        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        // Virtual-video branch: fixed tiles of THUMB_WIDTH sampled every itemTime ms, with the
        // last partial one at lastTime, each clipped to the strip width; uncached tiles are left
        // blank and requested.
        if (bUseVirtualVideo) {
            int tempRight = getpadding();

            boolean isHas = mDuration % itemTime > 0;
            int trueItem = mItemTime * sceenCount * 2 / 3;
            for (int i = 0; i < thumbCount; i++) {
                int key;
                if (isHas && i == thumbCount - 1) {
                    key = lastTime;
                } else {
                    key = i * itemTime;
                }
                Bitmap tmp = getBitmapCache(getKey(null, key));
                // Despite its name, true when the cached bitmap exists and is not recycled, that
                // is when it can be drawn.
                boolean isRecycled = tmp != null && !tmp.isRecycled();
                int tempLeft = tempRight;
                tempRight = tempLeft + ThumbNailUtils.THUMB_WIDTH;

                Rect rectf = new Rect(tempLeft, 0, Math.min(tempRight, params[0]), params[1]);
                if (isRecycled) {
                    canvas.drawBitmap(tmp, null, rectf, mPaints);
                } else {
                    downloadImage(null, key, 0, 0);
                }
            }
        } else {
            Bitmap bmp = null;
            float lastDrawRight = 0;//上次绘制的坐标
            int nSceneStartLineFrom = 0;
            int nTimeInScene = 0;
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                // setScene rebuilds mTimes for this scene before its tiles are drawn; the first
                // media object of the scene decides between the image and video paths.
                setScene(scene);
                MediaObject mediaObject = scene.getAllMedia().get(0);
                if (Utils.isImage(mediaObject)) {
                    bmp = drawImage(canvas, mediaObject, nSceneStartLineFrom, scrollX, i, nTimeInScene);
                } else {
                    bmp = drawVideoImage(canvas, mediaObject, nSceneStartLineFrom, scrollX, i, nTimeInScene);
                }
                lastDrawRight = mRectImage.right;
                // nSceneStartLineFrom adds up intrinsic lengths and nTimeInScene adds up scene
                // durations; downloadImage uses them to compute snapshot times and job priority.
                nSceneStartLineFrom += Utils.s2ms(mediaObject.getIntrinsicDuration());
                nTimeInScene += Utils.s2ms(mediaObject.getDuration());
            }
            // Repeats the last drawn bitmap from the last tile's right edge to the strip end.
            // Example: strip end 1050, last edge 900 and tile 100 give 150 / 100 = 1 plus 1 for
            // the remainder, so tiles 900 to 1000 and 1000 to 1050.
            if (bmp != null) {
                float mMRight = (int) (getThumbWidth() + getpadding());
                int movieLeft = (int) (mMRight - lastDrawRight);
                int temp = movieLeft / mViewWidth;

                if ((movieLeft % mViewWidth) != 0) {// 多余的图片区域的处理
                    temp = temp + 1;
                }
                for (int i = 0; i < temp; i++) {
                    RectF rectF = new RectF(lastDrawRight, mRectImage.top, Math.min(mViewWidth + lastDrawRight, mMRight), mRectImage.bottom);
                    canvas.drawBitmap(bmp, null, rectF, mPaints);
                    lastDrawRight = rectF.right;
                }
            }
        }

        int size = listSubInfos.size();

        int mPcolor_sub = getResources().getColor(R.color.vepub_mask_color);
        for (int i = 0; i < size; i++) {
            SubInfo tmp = listSubInfos.get(i);
            // The selected item is skipped here because it is drawn afterwards with its border.
            if (showCurrent) {
                if (mCurrentSub != null && mCurrentSub.getId() == tmp.getId()) {//显示有边框的
                    continue;
                }
            }
            // Unselected items are drawn as a thin bar near the top, from the item's left to right
            // edge, mProgressLineH high.
            mCurrentRect.set(tmp.getRect().left, tmp.getRect().top + paddingTop / 6, tmp.getRect().right, mProgressLineH + paddingTop / 6);
            if (mEraserIds.contains(tmp.getId())) {
                mPaint.setColor(mPcolor_sub);
            } else if ((tmp.getTimelinefrom() <= mCurrentDuration && tmp.getTimelineTo() >= mCurrentDuration) || mIsEffect) {
                mPaint.setColor(mPcolor_sub);
            } else {
                mPaint.setColor(mPcolor_sub);
            }
            canvas.drawRect(mCurrentRect, mPaint);
        }
        if (showCurrent) {///显示边框和字
            if (mCurrentSub != null) {
                Rect tmpRect = mCurrentSub.getRect();
                if (tmpRect != null) {
                    // Sliding in, mAnimMove runs from minus the view height to 0. Sliding out, it
                    // runs from 0 to minus the height, and at the end the selection is dropped and
                    // the frame ends without drawing it.
                    if (mIsIn) {
                        mAnimMove = (int) ((mAnimValue - 1f) * (getHeight()));
                    } else {
                        if (mAnimValue >= 1) {
                            showCurrent = false;
                            mCurrentSub = null;
                            mAnimValue = 0;
                            invalidate();
                            return;
                        }
                        mAnimMove = (int) (-mAnimValue * getHeight());
                    }

                    // The border rect is widened horizontally by half the stroke, pushed down by
                    // paddingTop, inset vertically, and shifted by the animation.
                    int lineW_half = (int) (BORDER_LINE_WIDTH * 0.5);
                    Rect tempR = new Rect(tmpRect.left - lineW_half, tmpRect.top + lineW_half + paddingTop, tmpRect.right + lineW_half,
                            tmpRect.bottom - lineW_half + mAnimMove);

                    pCurrent.setStrokeWidth(BORDER_LINE_WIDTH);

                    RectF mRect = new RectF();
                    mRect.left = tempR.left;
                    mRect.right = tempR.right;
                    mRect.top = tempR.top;
                    mRect.bottom = tempR.bottom;
                    if (isMask) {
                        mMaskPaint.setAntiAlias(true);
                        mMaskPaint.setStyle(Paint.Style.FILL);
                        mMaskPaint.setColor(getResources().getColor(R.color.transparent_blue));
                        canvas.drawRect(mRect, mMaskPaint);
                    }
                    canvas.drawRect(mRect, pCurrent);

                    // For an item without text, the label rect for its duration is placed at the
                    // left edge while the left handle is dragged and at the right edge otherwise,
                    // and only when it fits inside the item.
                    if (TextUtils.isEmpty(mCurrentSub.getStr())) {
                        int duration = getProgress(mCurrentSub.getEnd()) - getProgress(mCurrentSub.getStart());
                        if (duration > 0) {
                            String temp = DateTimeUtils.stringForMillisecondTime(duration) + "S";
                            float textwidth = mTime.measureText(temp);
                            int t_left = (int) textwidth + 25;


                            if (t_left < (tempR.right - tempR.left)) {
                                if (canMoveItem && result && pressedThumb == 1) {
                                    timeBg.set(tempR.left + lineW_half + 5, tempR.top + mProgressLineH,
                                            tempR.left + t_left + lineW_half + 5, tempR.top + mProgressLineH + mTimeH + 10);
                                } else {
                                    timeBg.set(tempR.right - t_left - 5 - lineW_half, tempR.top + mProgressLineH,
                                            tempR.right - 5 - lineW_half, tempR.top + mProgressLineH + mTimeH + 10);
                                }
                            }
                        }
                    }
                    // Handles are drawn when item moving is allowed and no whole-item move is
                    // under way. leftRect sits just outside the left edge, one bitmap wide, and
                    // rightRect mirrors it beyond the right edge. The same rects are the hit areas
                    // evalPressedThumb tests.
                    if ((!mIsNeedOverall || !mIsOverall) && canMoveItem) {
                        int bmpW = mSelectedBmpLeft.getWidth();
                        int extrahaven = bmpW;
                        int leftRa = tempR.left - extrahaven + lineW_half;
                        int topRa = tempR.top - lineW_half;
                        leftRect.set(leftRa, topRa, leftRa + bmpW - lineW_half, tempR.bottom + (lineW_half));

                        canvas.drawBitmap(mSelectedBmpLeft, null, leftRect, null);

                        int withLen = tempR.width() - lineW_half * 2;
                        rightRect.set(leftRect.left + bmpW + withLen + lineW_half, leftRect.top, leftRect.right + withLen + bmpW, leftRect.bottom);
                        canvas.drawBitmap(mSelectedBmpRight, null, rightRect, null);

                    }
                }
                drawText(mCurrentSub, canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Fills mTimes for the scene: images get one sample at 100 ms; videos get one per whole second
     * at i * 1000 + 100, plus one halfway into a partial last second. Example: 2500 ms gives 100,
     * 1100 and 2250.
     */
    private void setScene(Scene scene) {
        if (scene == null) {
            return;
        }
        MediaObject mediaObject = scene.getAllMedia().get(0);
        mTimes.clear();
        if (Utils.isImage(mediaObject)) {
            mTimes.add(100);
        } else {
            int videoDuration = Utils.s2ms(scene.getAllMedia().get(0).getIntrinsicDuration());
            int seconds = videoDuration / 1000;
            for (int i = 0; i < seconds; i++) {
                mTimes.add(i * 1000 + 100);
            }
            int remainder = videoDuration % 1000;
            if (remainder > 0) {
                mTimes.add(videoDuration - (int) (0.5 * remainder));
            }
        }
    }

    /**
     * Queues thumbnail extraction for the scenes
     */
    private void setThumbNail(List<Scene> scenes, IThumbNailListener listener) {
        // Hands the scenes to ThumbDownHandler together with the listener that
        // smallFunctionLoadPicture uses to request redraws.
        mDownHandler.addScene(mContext, scenes, listener);
    }


    private void startLoadPicture() {
        invalidate();
    }

    /**
     * Queues one snapshot job unless the bitmap is cached or a job for the same key is marked
     * loading. The job extracts a frame at scene start plus key into a new thumbnail-sized bitmap.
     * On success it caches the bitmap (also to file unless in virtual-video mode) and posts BUFFER
     * to redraw; on failure it marks the key as not loading so a later frame retries, and recycles
     * the bitmap.
     */
    private void downloadImage(MediaObject mediaObject, int key, final int nSceneStartLineFrom, int nTimeInVirtualVideo) {
        String cacheKey = getKey(mediaObject, key);
        ThumbInfo info;
        boolean success;
        Bitmap bitmap = getBitmapCache(cacheKey);
        success = bitmap != null && !bitmap.isRecycled();
        if (success) {
            return;
        }
        info = ThumbNailCache.getInstance().getMemoryCache(cacheKey);
        boolean isload = info != null && info.isloading;
        if (isload)
            return;
        info = new ThumbInfo(null);
        info.setIsloading(true);
        int finalTime = nSceneStartLineFrom + key;
        int nUseTime = 0;
        if (bUseVirtualVideo || mediaObject == null) {
            nUseTime = finalTime;
        } else {

            if (null != mCallBack) {
                int offset = Utils.s2ms(Math.abs(mediaObject.getTrimStart()));
                int diff = key - offset;
                int end = Utils.s2ms(mediaObject.getTrimEnd());
                // With a callback set and the key inside the trim window (2 ms of slack below),
                // the job's priority time is the position in the whole video; for example, trim
                // start 2000 ms, key 3100 and scene offset 5000 give 6100. Otherwise it stays 0,
                // or uses finalTime in virtual-video mode.
                if ((offset == 0 && end == 0) || (diff >= -2 && offset >= 0 && key <= end)) {
                    nUseTime = nTimeInVirtualVideo + diff;//修正标记时间
                }
            }
        }
        RunnablePriority priority = new RunnablePriority(finalTime, key, () -> {
            Bitmap cacheBmp = Bitmap.createBitmap(mThumWidth, mThumHeight, Bitmap.Config.ARGB_8888);
            boolean flag = mDownHandler.getSnapshot(getContext(), finalTime, cacheBmp, mExMode);
            if (flag) {
                addCache(cacheKey, cacheBmp, !bUseVirtualVideo);
                mHandler.sendEmptyMessage(BUFFER);
            } else {
                ThumbInfo mThumbInfo = new ThumbInfo(null);
                mThumbInfo.setIsloading(false);
                ThumbNailCache.getInstance().addMemoryCache(cacheKey, mThumbInfo);
                cacheBmp.recycle();
            }
        }, nUseTime);
        // The loading marker is stored before the job is submitted, so a job that fails quickly
        // can still replace it with its not-loading marker.
        ThumbNailCache.getInstance().addMemoryCache(cacheKey, info);
        mDownHandler.execute(priority);
    }


    private void addCache(String cacheKey, Bitmap bitmap, boolean bCacheFile) {
        ThumbNailCache.getInstance().addCache(cacheKey, bitmap, bCacheFile);
    }

    /**
     * Rounds down to a multiple of 100 ms; for example, 2350 becomes 2300.
     */
    private int formatTime(int timeStamp) {
        timeStamp = (timeStamp / SNAP_BEGIN_TIME) * SNAP_BEGIN_TIME;
        return timeStamp;
    }

    public void recycle() {
        recycle(false);
    }

    /**
     * Recycles the handle bitmaps only when asked. In every case it resets playback and animation
     * state, removes pending Handler messages (stopping auto-scroll loops and queued redraws), and
     * releases the thumbnail download handler.
     */
    public void recycle(boolean bNeedRecycleCurrentDraw) {
        if (bNeedRecycleCurrentDraw) {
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
        mDownHandler.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases a tracker still held when the view leaves the window in the middle of a
        // whole-item gesture.
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Must be set before interactive touches: ACTION_DOWN calls fling on it, and the auto-scroll
     * loops scroll it.
     */
    public void setScrollView(TimelineHorizontalScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * Called on each move of a whole-item gesture before the long press arms the move.
     */
    public interface OnMoveThumbLineListener {
        void move();
    }


    /**
     * Receives onDown, updateThumb and onTouchUp. actionUp and update call it without a null
     * check, so it must be set before handles or whole-item moves are used.
     */
    public void setSubtitleThumbNailListener(IThumbLineListener _listener) {
        listener = _listener;
    }

    private IThumbLineListener listener;

    private OnMoveThumbLineListener mOnMoveThumbLineListener;

    private IPlayerCallBack mCallBack;

    /**
     * Used by onDraw to publish the player position and by downloadImage to compute priority times
     * relative to the trim window.
     */
    public void setCallBack(IPlayerCallBack callBack) {
        mCallBack = callBack;
    }

}
