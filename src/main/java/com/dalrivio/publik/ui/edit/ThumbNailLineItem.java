/*
 * A custom View that paints one timeline scene as a strip of thumbnails, with optional badges for
 * the ending label, duration, speed and mute state. setScene builds mTime, the list of snapshot
 * times (each whole second plus 100 ms, and a point inside any trailing partial second), and sizes
 * the view from the scene duration. startLoadBitmap picks a window of those times and queues the
 * ones not yet cached as RunnablePriority tasks on the ThumbDownHandler. Each finished snapshot
 * lands in the shared ThumbNailCache, and a THUMB_ITEM message on the main-looper handler triggers
 * a redraw. onDraw reads tiles from that cache and falls back to a placeholder; setScene must run
 * first because startLoadBitmap indexes mTime.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.LogUtil;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.model.ThumbInfo;
import com.dalrivio.publik.ui.edit.thumb.RunnablePriority;
import com.dalrivio.publik.ui.edit.thumb.ThumbDownHandler;
import com.dalrivio.publik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 缩略图
 */
public class ThumbNailLineItem extends View {

    /**
     * Horizontal gap added after each badge, so drawText can return the x where the next badge
     * starts.
     */
    public final static int TEXT_DISTANCE = 20;
    public final static int PADDING_TOP = 10;
    /**
     * Inset in pixels on the left and right edges; the background and every thumbnail tile are
     * clipped to it.
     */
    public static final int SHRINK_WIDTH = 6;
    private String TAG = "ThumbNailLineItem";
    private Context mContext;
    private MediaObject mMediaObject;
    private Scene mScene;
    private boolean mIsMute = false;
    /**
     * Width and height reported by onMeasure; only setScene and changeScene write them.
     */
    private int[] mParams = new int[2];
    private Paint mPaint;
    private Paint mTextPain;
    private Paint mEndingText;
    private Paint mBgPaint;
    /**
     * Milliseconds of timeline that one thumbnail width represents; onDraw and changeZoom re-read
     * it from EditValueUtils.ITEM_TIME.
     */
    private int mItemTime;
    private int mThumWidth, mThumHeight;
    /**
     * Fallback frame found in the cache; it is reused until setScene or changeScene sets it back
     * to null.
     */
    private Bitmap mFixedInfo;
    private RectF mRectImage = new RectF();
    private boolean mIsSelect = false;

    private boolean mIsUpSelect = false;
    private DecimalFormat mDf = new DecimalFormat("0.0");
    private Rect mTimeRect = new Rect();
    private RectF mTimeBgRect = new RectF();
    private boolean mIsEnding = false;
    private Bitmap mPlaceholderBmp;
    private final int SCREEN_FRAME_COUNT;
    /**
     * Horizontal shift of image tiles, kept below one thumbnail width in magnitude by the modulo
     * in setImageTrimDistance.
     */
    private float mImageTrimDistance = 0;
    /**
     * Counts the redraws scheduled while the placeholder is shown; MAX_AUTO_REFRESH caps it.
     */
    private int nCount = 0;
    private Bitmap mMuteBitmap;
    private RectF mMuteRct;
    /**
     * 自动刷新次数
     */
    private final int MAX_AUTO_REFRESH = 10;
    private boolean mExMode = false;
    /**
     * Snapshot times in milliseconds, used as part of the cache key; for whole seconds they read
     * 100, 1100, 2100 and so on.
     */
    private ArrayList<Integer> mTime = new ArrayList<>();
    private int mStartTime = 0;
    /**
     * A change in player progress larger than this (20 000 ms) makes startLoadBitmap redraw at
     * once instead of through the debounce.
     */
    private int MIN_REFRESH = 20 * 1000;
    /**
     * Player progress at the last doInvalidate, compared against MIN_REFRESH.
     */
    private int nLast = 0;
    private final int SNAP_BEGIN_TIME = 100;
    private final ThumbDownHandler mThumbDownHandler;
    private final int SCREEN_WIDTH;
    private final IPlayerCallBack mCallBack;
    /**
     * Timeline position where this scene starts; it turns player progress into a tile index and a
     * task priority.
     */
    private int nTimelineFrom;
    /**
     * 一次加载这么多的缩略图
     */
    public static int NAIL_NUM = 6;
    private final int THUMB_ITEM = 100;
    /**
     * Workers post THUMB_ITEM here, so the redraw runs on the main thread with the player progress
     * of that moment.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == THUMB_ITEM) {
                int progress = mCallBack != null ? mCallBack.getPlayerProgress() : 0;
                doInvalidate(progress);
            }
        }
    };


    public ThumbNailLineItem(Context context, AttributeSet attrs, ThumbDownHandler thumbDownHandler, IPlayerCallBack callback) {
        super(context, attrs);
        mThumbDownHandler = thumbDownHandler;
        mCallBack = callback;
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
        mContext = context;
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        mThumWidth = EditValueUtils.THUMB_WIDTH;
        mThumHeight = EditValueUtils.THUMB_HEIGHT;

        mRectImage.set(0, 0, 0, mThumHeight);

        // Static, so the last view built sets it for every instance: a 1080 px screen with 120 px
        // thumbs gives 9 / 2 + 2 = 6.
        NAIL_NUM = (SCREEN_WIDTH / mThumWidth) / 2 + 2;

        // The division is integer before Math.ceil, so the value is the floor: 1080 / 100 gives
        // 10.
        SCREEN_FRAME_COUNT = (int) Math.ceil(SCREEN_WIDTH / mThumWidth);
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        // Scale factor that makes the placeholder exactly one thumbnail wide while keeping its
        // aspect ratio; the decoded source is recycled after scaling.
        float len = mThumWidth * 1.0f / src.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(len, len);
        mPlaceholderBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        if (!src.isRecycled()) {
            src.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setStyle(Paint.Style.FILL);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 10));
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setColor(Color.WHITE);

        mEndingText = new Paint();
        mEndingText.setAntiAlias(true);
        mEndingText.setTextSize(CoreUtils.dip2px(mContext, 8));
        mEndingText.setTextAlign(Paint.Align.CENTER);
        mEndingText.setColor(Color.WHITE);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(ContextCompat.getColor(mContext, R.color.vepub_bg_audio));

        mMuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_mute_n);
        mMuteRct = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec and always uses the size computed from the scene.
        setMeasuredDimension(mParams[0], mParams[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is inset by SHRINK_WIDTH on both sides; a corner radius of 0 makes it a
        // plain rectangle.
        mTimeBgRect.set(SHRINK_WIDTH, 0, getWidth() - SHRINK_WIDTH, getHeight());
        canvas.drawRoundRect(mTimeBgRect, 0, 0, mBgPaint);
        // Re-read on every draw, so a zoom change shows without a new scene.
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        //绘制背景图
        if (drawImage(canvas))
            return;

        //先画结尾字段
        float transitionWidth = TEXT_DISTANCE;
        // The ending label replaces the duration badge unless mIsUpSelect is set; each drawText
        // call returns the x for the next badge.
        if (mIsEnding && !mIsUpSelect)
            transitionWidth = drawText(canvas, transitionWidth, mContext.getString(R.string.edit_menu_ending), mEndingText);
        else if (mIsSelect) {

            transitionWidth = drawText(canvas, transitionWidth, mDf.format(mScene.getDuration()) + "s", mTextPain);
        }
        // Speed and mute badges are drawn only for video that is not the ending; speed 1 shows no
        // badge.
        if (mMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            if (!mIsEnding) {
                if (mMediaObject.getSpeed() != 1) {
                    transitionWidth = drawText(canvas, transitionWidth, mDf.format(mMediaObject.getSpeed()) + "x", mTextPain);
                }

                if (mIsMute) {
                    // The mute icon sits at the x left after the earlier badges, at the same top
                    // padding the text is centred against.
                    mMuteRct.set(transitionWidth, PADDING_TOP, mMuteBitmap.getWidth() + transitionWidth, mMuteBitmap.getHeight() + PADDING_TOP);
                    canvas.drawBitmap(mMuteBitmap, null, mMuteRct, null);
                }
            }
        }
    }

    /**
     * Returns true when nothing could be drawn (no media, or no snapshot times), which makes
     * onDraw skip the badges; each path restores the layer saved below.
     */
    private boolean drawImage(Canvas canvas) {
        if (mMediaObject == null) {
            Log.e(TAG, "drawImage: mMediaObject is null " + this);
            return true;
        }

        if (mCallBack != null) {
            RunnablePriority.setPlayerProgress(mCallBack.getPlayerProgress());
        }
        //画缩略图
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        //预览图
        Bitmap bitmap;
        // The fallback frame is the cached bitmap for the last entry in mTime, or failing that the
        // newest cached frame found scanning back.
        if (mFixedInfo == null || mFixedInfo.isRecycled()) {
            if (mTime == null || mTime.size() == 0) {
                canvas.restoreToCount(saveCount);
                return true;
            }
            bitmap = getBitmapCache(mTime.get(mTime.size() - 1));
            if (bitmap == null) {
                for (int j = mTime.size() - 1; j >= 0; j--) {
                    // The scan key is the whole second of mItemTime * j plus 100: with mItemTime
                    // 1000 and j = 3 it looks up 3100.
                    Bitmap temp = getBitmapCache(formatTime(mItemTime * j) + SNAP_BEGIN_TIME);
                    if (temp != null) {
                        bitmap = Bitmap.createBitmap(temp);
                        mFixedInfo = bitmap;
                        break;
                    }
                }
            } else {
                bitmap = Bitmap.createBitmap(bitmap);
                mFixedInfo = bitmap;
            }
        } else {
            bitmap = mFixedInfo;
        }
        // With no usable frame, the placeholder is drawn and a redraw is retried every 800 ms;
        // nCount runs 1 to 9 before the retries stop.
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil.w(TAG, "drawImage: xxxx " + bitmap + " obj:" + this + " mFixedInfo:" + mFixedInfo + " nCount:" + nCount);
            bitmap = mPlaceholderBmp;
            if (++nCount < MAX_AUTO_REFRESH) {
                postInvalidateDelayed(800);
            }
        }
        Bitmap current = null;

        int leftDistance = 0;
        int width = getWidth();
        // A still image repeats one bitmap across the whole width, shifted by mImageTrimDistance.
        if (Utils.isImage(mMediaObject)) {
            //静态图可以裁剪，从前一张开始一直铺到结束点
            int end = -1;
            // Starts one tile to the left and counts up; the only exit is setting i to -100 at the
            // right edge, after which i++ gives -99 and the test fails.
            for (int i = end; i >= end; i++) {
                Rect rect = new Rect(0, 0, mThumWidth, mThumHeight);
                // Example: thumb 100, shift 30. For i = -1 the tile spans -130..-30 and is
                // skipped; for i = 0 it spans -30..70 and is clipped to source left 36, screen
                // left 6.
                float nLeft = i * mThumWidth - mImageTrimDistance;
                float nRight = (i + 1) * mThumWidth - mImageTrimDistance;
                //前一个在开始点不能
                if (nRight <= SHRINK_WIDTH) {
                    continue;
                }

                //在开始点纠正
                if (nLeft <= SHRINK_WIDTH) {
                    rect.left = (int) (mThumWidth - nRight + SHRINK_WIDTH);
                    nLeft = SHRINK_WIDTH;
                }

                //过了结束点
                if (nLeft < width && nRight >= width - SHRINK_WIDTH) {
                    // Crops the source by the same amount the tile overhangs the right inset, so
                    // the image is not squeezed.
                    rect.right = (int) (mThumWidth - nRight + width - SHRINK_WIDTH);
                    nRight = width - SHRINK_WIDTH;
                    i = -100;
                }

                mRectImage.left = nLeft;
                mRectImage.right = nRight;
                if (bitmap.isRecycled()) {
                    canvas.drawBitmap(mPlaceholderBmp, rect, mRectImage, mPaint);
                    current = mPlaceholderBmp;
                } else {
                    canvas.drawBitmap(bitmap, rect, mRectImage, mPaint);
                    current = bitmap;
                }
            }
        } else {
            //画历史缩略图
            int nTrimStart = Utils.s2ms(Math.abs(mMediaObject.getTrimStart()));
            int mIntrinsicDuration = Utils.s2ms(mMediaObject.getIntrinsicDuration());
            // Example: trim start 2000 ms, item 1000, speed 1, thumb 100 gives -200, so tile 2
            // starts at x = 0.
            leftDistance = -(int) (((nTrimStart + 0.0f) / mItemTime) / mMediaObject.getSpeed() * mThumWidth);
            // Source milliseconds covered by one tile; at speed 2 and item 1000 it is 2000.
            float tempNailDuration = mItemTime * mMediaObject.getSpeed();
            //值越大，对应的实际缩略图张数越少
            float offset = mMediaObject.getSpeed();
            // Number of tiles the source length supports, fewer at higher speed or larger
            // ThumbNailUtils.ZOOM.
            int loop = (int) (mTime.size() / offset / ThumbNailUtils.ZOOM);
            //屏幕里需要多少张缩略图
            int startIndex = 0;//默认从第一帧开始
            int endIndex = loop;//计算到啥时候结束
            if (mCallBack != null) {
                // Drawing is limited to a window from three screens before the playhead to seven
                // screens of tiles: progress 20 000 past the scene start with 10 frames per screen
                // gives max(0, 20 - 30) = 0, plus 2 for a 2000 ms trim, ending at 72.
                startIndex = Math.max(0, ((mCallBack.getPlayerProgress() - nTimelineFrom) / mItemTime) - SCREEN_FRAME_COUNT * 3);
                startIndex = (int) (startIndex + (nTrimStart / mItemTime) / mMediaObject.getSpeed());
                endIndex = startIndex + SCREEN_FRAME_COUNT * 7;
            }
            int i = startIndex;
            for (; i >= 0 && i < loop && i < endIndex; i++) {
                int time;
                // Rounds down to the whole second and adds 100 so it matches an entry in mTime: i
                // = 3 at 1500 ms per tile gives 4500, then 4000, then 4100.
                time = formatTime((int) (i * tempNailDuration));
                time += SNAP_BEGIN_TIME;

                //小于原介质开始点时不画图
                if (time < nTrimStart - 5 * tempNailDuration) {
                    continue;
                }

                //媒体最后点  实际大于1s没有匹配到画最后一帧缩略图
                if (mIntrinsicDuration - time < 1000) {
                    time = mTime.get(mTime.size() - 1);
                }
                Bitmap temp = getBitmapCache(time);
                if (temp == null) {
                    // A tile not yet in the cache shows the fallback frame or the placeholder
                    // chosen above.
                    temp = bitmap;
                }
                if (temp != null) {
                    int left = i * mThumWidth + leftDistance;
                    int right = left + mThumWidth;
                    //缩略图在内部
                    Rect rect = new Rect(0, 0, mThumWidth, mThumHeight);
                    // Tiles that end left of the inset are skipped; a tile crossing it has its
                    // source cropped by the hidden amount.
                    if (right >= SHRINK_WIDTH) {
                        if (left <= SHRINK_WIDTH) {
                            rect.left = mThumWidth - right + SHRINK_WIDTH;
                            left = SHRINK_WIDTH;
                        }
                        //过了结束点，循环结束后 i 为 -1
                        if (left <= width && right >= width - SHRINK_WIDTH) {
                            rect.right = mThumWidth - right + width - SHRINK_WIDTH;
                            right = width - SHRINK_WIDTH;
                            // Setting i to -2 makes the next i++ give -1, ending the loop and
                            // keeping i below endIndex, so the tail fill below still runs.
                            i = -2;
                        }
                        mRectImage.left = left;
                        mRectImage.right = right;
                        if (temp.isRecycled()) {
                            canvas.drawBitmap(mPlaceholderBmp, rect, mRectImage, mPaint);
                            current = mPlaceholderBmp;
                        } else {
                            canvas.drawBitmap(temp, rect, mRectImage, mPaint);
                            current = temp;
                        }
                    }
                }
            }
            //未到结束点就超出了预期范围，不做尾部填充
            if (i >= endIndex) {
                current = null;
            }
        }
        //尾部缩放
        if (current != null) {
            // Example: width 450, last tile ending at 300, thumb 100 gives 150 px, so remain is 2
            // and tiles fill 300..400 and 400..450, the last one squeezed.
            int lastDistance = (int) (width - mRectImage.right);
            int remain = lastDistance / mThumWidth;
            if (lastDistance % mThumWidth != 0) {
                remain = remain + 1;
            }
            float nLeft = mRectImage.right;
            //不足一个画图-拉伸画
            for (int b = 0; b < remain; b++) {
                RectF mEndRct = new RectF(nLeft, mRectImage.top, Math.min(mThumWidth + nLeft, width), mRectImage.bottom);
                canvas.drawBitmap(current, null, mEndRct, mPaint);
                nLeft = mEndRct.right;
            }
        }
        canvas.restoreToCount(saveCount);
        return false;
    }

    /**
     * Draws the text centred in a rounded pill that is vertically centred on the mute icon row,
     * and returns left plus text width plus TEXT_DISTANCE.
     */
    private float drawText(Canvas canvas, float left, String text, Paint pain) {
        Paint.FontMetrics fontMetrics = pain.getFontMetrics();
        pain.getTextBounds(text, 0, text.length(), mTimeRect);
        // Distance from the vertical centre of the font box down to its baseline, used to centre
        // the text on y.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float y = mMuteBitmap.getHeight() / 2f + PADDING_TOP + baseline;
        float leftCenter = mTimeRect.width() / 2f + left;
        float leftTmpCenter = left + (mTimeRect.width() + TEXT_DISTANCE);
        float nHalfWidth = mTimeRect.width() / 2f + SHRINK_WIDTH;
        float nHalfHeight = mTimeRect.height() / 2f + PADDING_TOP;
        float nCenterY = y - baseline;
        mTimeBgRect.set(leftCenter - nHalfWidth, nCenterY - nHalfHeight, leftCenter + nHalfWidth, nCenterY + nHalfHeight);
        canvas.drawRoundRect(mTimeBgRect, 5, 5, mBgPaint);
        canvas.drawText(text, leftCenter, y, pain);
        return leftTmpCenter;
    }

    public void setMute(boolean mIsMute) {
        this.mIsMute = mIsMute;
        invalidate();
    }

    public void setSelect(boolean mIsSelect, boolean mIsUpSelect) {
        this.mIsSelect = mIsSelect;
        this.mIsUpSelect = mIsUpSelect;
        invalidate();
    }

    public Scene getScene() {
        return mScene;
    }

    /**
     * Keeps mTime but clears the fallback frame and retry count, and rounds the width up: a
     * duration converting to 2500 ms with item 1000 and thumb 100 gives 250 px.
     */
    public void changeScene(Scene mSceneObj) {
        if (mSceneObj == null)
            return;
        nCount = 0;
        mFixedInfo = null;
        this.mScene = mSceneObj;
        mMediaObject = mSceneObj.getAllMedia().get(0);
        int width = (int) Math.ceil((Utils.s2ms(mScene.getDuration()) / (mItemTime + 0.0f)) * mThumWidth);
        mParams[0] = width;
        mParams[1] = mThumHeight;
        setLayoutParams(new FrameLayout.LayoutParams(mParams[0], mParams[1]));
        invalidate();
    }

    /**
     * Re-applies the current scene with the new time per tile; if no scene is set, changeScene
     * returns without changes.
     */
    public void changeZoom() {
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        changeScene(mScene);
    }

    public void setEnding(boolean mIsEnding) {
        this.mIsEnding = mIsEnding;
        invalidate();
    }

    /**
     * 图片移动距离
     */
    public void setImageTrimDistance(float scrollX) {
        // Accumulates the scroll modulo one thumb width: 80 + 50 with thumb 100 gives 30; Java's %
        // keeps the sign, so a negative total stays negative.
        mImageTrimDistance = (mImageTrimDistance + scrollX) % mThumWidth;
    }

    public void setTimeInfo(int startTime, int nSceneTimeFrom) {
        mStartTime = startTime;
        nTimelineFrom = nSceneTimeFrom;
    }

    /**
     * Queues snapshot loads for the times around position (milliseconds into the scene); a
     * negative position loads only the frame at the trim end.
     */
    public void startLoadBitmap(int position, int startTime, int nOffset) {
        if (mCallBack != null)
            RunnablePriority.setPlayerProgress(mCallBack.getPlayerProgress());
        setTimeInfo(startTime, nOffset);

        //静态图只需要取第一帧图即可
        if (Utils.isImage(mMediaObject)) {
            // A still image needs only its single snapshot time.
            downloadImage(mTime.get(0));
            return;
        }
        // Turns the trim points into indexes into mTime: a trim start of 3100 ms gives (3100 -
        // 100) / 1000 = 3.
        int nTrimStart = (Utils.s2ms(mMediaObject.getTrimStart()) - SNAP_BEGIN_TIME) / 1000;
        int end = (Utils.s2ms(mMediaObject.getTrimEnd()) - SNAP_BEGIN_TIME) / 1000;
        //载入全部
        if (position < 0) {
            if (end < mTime.size()) {
                downloadImage(mTime.get(end));
            } else {
                downloadImage(mTime.get(mTime.size() - 1));
            }
            return;
        }
        //新策略:载入屏幕出现的图-步长取整
        //每个可见背景为1,消失背景依然为1,但是如果是变速呢-则变化一下即可
        int step = (int) Math.max(1, mMediaObject.getSpeed());
        int nDistance = NAIL_NUM * step;
        // Example: trim index 3, position 5000, speed 2 gives index 13; a distance of 6 * 2 = 12
        // gives start 1 and end min(trim end + 2, 25).
        int index = nTrimStart + (int) (position * mMediaObject.getSpeed() / 1000f);
        int start = Math.max(Math.max(nTrimStart - 2, index - nDistance), 0);
        int endIndex = Math.max(Math.min(end + 2, index + nDistance), 0);
        boolean nNeedRefresh = false;
        if (mCallBack != null) {
            int progress = mCallBack.getPlayerProgress();
            // A large jump in progress redraws at once and cancels any pending debounced redraw;
            // cache hits then skip scheduling another.
            if (Math.abs(nLast - progress) > MIN_REFRESH) {
                nNeedRefresh = true;
                mHandler.removeMessages(THUMB_ITEM);
                doInvalidate(progress);
            }
        }
        for (int j = start; j < mTime.size() && j < endIndex; j = j + step) {
            Integer time = mTime.get(j);
            ThumbInfo mapThumbCache = ThumbNailCache.getInstance().getMemoryCache(getKey(time));
            // An entry counts as present if its bitmap is live or a load is in flight, so no
            // duplicate task is queued.
            if (mapThumbCache != null && (mapThumbCache.getBmp() != null && !mapThumbCache.getBmp().isRecycled() || mapThumbCache.isIsloading())) {
                if (!nNeedRefresh) {
                    refresh();
                }
            } else {
                downloadImage(time);
            }
        }
    }

    public void setExMode(boolean mExMode) {
        this.mExMode = mExMode;
    }

    /**
     * Must run before startLoadBitmap, which indexes mTime; a null scene leaves a zero-width size
     * and the old state.
     */
    public void setScene(Scene scene) {
        mParams[0] = 0;
        mParams[1] = mThumHeight;
        if (scene == null)
            return;
        nCount = 0;
        mFixedInfo = null;
        this.mScene = scene;
        mMediaObject = mScene.getAllMedia().get(0);

        //缩略图时间点
        mTime.clear();
        //图片
        if (Utils.isImage(mMediaObject)) {
            mTime.add(SNAP_BEGIN_TIME);
        } else {
            int mIntrinsicDuration = Utils.s2ms(mMediaObject.getIntrinsicDuration());
            // Example: 3400 ms gives times 100, 1100 and 2100, then surplus 400 adds 3400 - 200 =
            // 3200.
            int range = mIntrinsicDuration / 1000;

            for (int i = 0; i < range; i++) {
                int time = i * 1000 + SNAP_BEGIN_TIME;
                mTime.add(time);
            }

            //时长取模大于
            int surplus = mIntrinsicDuration % 1000;
            if (surplus > 0) {
                int showTime = (int) (surplus * 0.5);
                showTime = mIntrinsicDuration - showTime;
                mTime.add(showTime);
            }
        }
        // Truncated here, while changeScene rounds the same width up.
        int width = (int) ((Utils.s2ms(mScene.getDuration()) / (mItemTime + 0.0f)) * mThumWidth);
        mParams[0] = width;
        setLayoutParams(new FrameLayout.LayoutParams(mParams[0], mParams[1]));
    }

    /**
     * Truncates to the whole second: 2750 becomes 2000.
     */
    private int formatTime(int time) {
        return (time / 1000) * 1000;
    }

    /**
     * Returns the first cached frame over the same keys drawImage scans, or the placeholder.
     */
    public Bitmap getThumb() {
        for (int i = 0; i < mTime.size(); i++) {
            Bitmap temp = getBitmapCache(formatTime(mItemTime * i) + SNAP_BEGIN_TIME);
            if (temp != null) {
                return temp;
            }
        }
        return mPlaceholderBmp;
    }

    private void addCache(Integer time, Bitmap mBitmap) {
        ThumbNailCache.getInstance().addCache(getKey(time), mBitmap, true);
    }

    private Bitmap getBitmapCache(Integer time) {
        return ThumbNailCache.getInstance().getCache(getKey(time));
    }

    /**
     * The key depends only on the media path and time, so scenes sharing a source share cached
     * frames.
     */
    private String getKey(int time) {
        return MD5.getMD5(mMediaObject.getMediaPath() + time);
    }

    /**
     * Reuses a cached frame through the debounced refresh; otherwise it marks the key as loading
     * before queueing, so startLoadBitmap does not queue it twice.
     */
    private void downloadImage(final int showTime) {
        Bitmap bitmapCache = getBitmapCache(showTime);
        if (bitmapCache != null && !bitmapCache.isRecycled()) {
            refresh();
        } else {
            ThumbInfo thumbInfo = new ThumbInfo(null);
            thumbInfo.setIsloading(true);
            ThumbNailCache.getInstance().addMemoryCache(getKey(showTime), thumbInfo);

            // The time passed to getSnapshot is the snapshot time shifted by the mStartTime from
            // setTimeInfo.
            int time = mStartTime + showTime;

            //这里的时间是相对的时间
            int trimStart = Utils.s2ms(Math.abs(mMediaObject.getTrimStart()));
            // Timeline position handed to RunnablePriority: 0 without a callback or outside the
            // trimmed range; with scene start 10 000, trim 3000..8000 and showTime 4100 it is 11
            // 100.
            int nIndex = 0;
            if (mCallBack != null) {
                int nCurrent = showTime - trimStart;
                int end = Utils.s2ms(mMediaObject.getTrimEnd());
                if (trimStart == 0 && end == 0) {
                    nIndex = nTimelineFrom + nCurrent;
                } else if (nCurrent >= -2 && trimStart >= 0 && showTime <= end) {
                    nIndex = nTimelineFrom + nCurrent;
                }
            }
            // On success the frame is cached and one THUMB_ITEM is posted; on failure the loading
            // marker is replaced by an idle empty entry, so a later startLoadBitmap will request
            // it again.
            RunnablePriority task = new RunnablePriority(time, showTime, () -> {
                Bitmap mBitmap = Bitmap.createBitmap(mThumWidth, mThumHeight, Bitmap.Config.ARGB_8888);
                //获取原图
                if (mThumbDownHandler.getSnapshot(mContext, time, mBitmap, mExMode)) {
                    //预览图载入完成
                    addCache(showTime, mBitmap);
                    mHandler.removeMessages(THUMB_ITEM);
                    mHandler.sendEmptyMessage(THUMB_ITEM);
                } else {
                    ThumbInfo mThumbInfo = new ThumbInfo(null);
                    mThumbInfo.setIsloading(false);
                    ThumbNailCache.getInstance().addMemoryCache(getKey(showTime), mThumbInfo);
                    mBitmap.recycle();
                }
            }, nIndex);
            mThumbDownHandler.execute(task);
        }
    }

    /**
     * Debounces redraws: calls within 150 ms of each other collapse into one message.
     */
    private void refresh() {
        mHandler.removeMessages(THUMB_ITEM);
        mHandler.sendEmptyMessageDelayed(THUMB_ITEM, 150);
    }

    private void doInvalidate(int progress) {
        nLast = progress;
        invalidate();
    }

    /**
     * Drops pending redraw messages only; cached thumbnails and queued tasks are untouched.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
