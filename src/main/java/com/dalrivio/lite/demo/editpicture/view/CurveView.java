/*
 * Draws an editable tone curve and lets a single finger drag its points or tap its labels. The
 * drawing has a dark band at the bottom, vertical grid lines with a dashed diagonal, a row of tab
 * labels, value labels, and a smooth curve through five points. The points are stored as flattened
 * x,y pairs in mDataPoint and are seeded on the first draw as a straight diagonal. Each draw
 * rebuilds mControlPoint from them and joins the points with four cubic Bézier segments. mEndY and
 * mTextEndY are computed during onDraw and read by onTouchEvent, so hit-testing relies on a draw
 * having happened first. Dragging changes only a point's y; tapping a label either changes mType,
 * which picks the curve colour and highlighted label, or clears the points so the next draw
 * reseeds them.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 曲线/直方图视图
 */
public class CurveView extends View {

    /**
     * Grid path of vertical lines and the baseline, built only on the first draw and reused
     * afterwards, so it keeps the width and heights of that first pass.
     */
    private Path mBgPath;
    private Context mContext;
    /**
     * Horizontal inset on both sides in pixels; init replaces this with 20dp.
     */
    private float PADDING = 10;
    private Paint mFillPaint;
    private Paint mCurvePaint;
    private Paint mDottedPaint;
    private Paint mTextPaint;
    /**
     * Height of the band below the plotting area; the plotting area ends at getHeight() minus this
     * value.
     */
    private int mBottomHeight = 200;
    /**
     * Top y of the plotting area (48dp); a point dragged here reads as 1.00.
     */
    private float mStartY;
    /**
     * Bottom y of the plotting area, recomputed at the start of every draw; a point here reads as
     * 0.00.
     */
    private float mEndY;
    /**
     * Five curve points as flattened pairs: index 2n is point n's x and 2n+1 its y, so 10 floats
     * once seeded. An empty list means the points are not seeded yet.
     */
    private ArrayList<Float> mDataPoint;
    /**
     * Sixteen floats (eight x,y pairs) rebuilt on each draw. The first and last pairs are the end
     * points themselves; the other pairs sit on either side of the three inner points.
     */
    private ArrayList<Float> mControlPoint;
    /**
     * Dashed diagonal from bottom-left to top-right, which the seeded curve starts on; like
     * mBgPath it is built only once.
     */
    private Path mDottedPath;

    // 当前点击的第几个点，0不做任何处理，1-3分别是第一二三个点，4表示起始点，5表示终止点
    private int mPoint;

    /**
     * Formats point values with exactly two decimals, e.g. 0.5 becomes 0.50.
     */
    private DecimalFormat mDf;
    // 当前曲线的类型
    private int mType = TYPE_BENDING;

    @IntDef({TYPE_BENDING, TYPE_RED, TYPE_GREEN, TYPE_BLUE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawType {
    }

    // 曲线和直方图中所有图形的颜色
    private int[] mColor;

    // 曲线/直方图类型：弯曲、红色、绿色、蓝色
    public static final int TYPE_BENDING = 0, TYPE_RED = 1, TYPE_GREEN = 2, TYPE_BLUE = 3;
    // 构造贝塞尔曲线的路径
    private Path mBesselPath;

    /**
     * Rectangle for the bottom band, reset on each draw instead of allocated anew.
     */
    private Rect mBottomRect;

    // 底部类型文字的绘制基线位置
    private int mTextEndY;

    /**
     * Both constructors route through init, which has to have run before the first draw or touch.
     */
    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Creates the point lists before calling reset(), which calls clear() on mDataPoint and would
     * throw on a null list. Sizes are converted from dp so the layout scales with screen density.
     */
    private void init(Context context) {
        mDataPoint = new ArrayList<>();
        mControlPoint = new ArrayList<>();
        mBottomRect = new Rect();
        mBesselPath = new Path();

        mContext = context;
        PADDING = CoreUtils.dip2px(context, 20);
        mBottomHeight = CoreUtils.dip2px(mContext, 200);
        mStartY = CoreUtils.dip2px(mContext, 48);
        mDf = new DecimalFormat("0.00");
        reset();
        mColor = new int[]{
                Color.WHITE,
                Color.RED,
                Color.GREEN,
                Color.BLUE};
        mDottedPaint = new Paint();
        mDottedPaint.setColor(Color.WHITE);
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(3);
        // Dashes of 10px drawn, 10px skipped.
        mDottedPaint.setPathEffect(new DashPathEffect(
                new float[]{10, 10}, 0));

        mCurvePaint = new Paint();
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        // drawText overwrites this size on every draw, switching between 16dp labels and 12dp
        // values.
        mTextPaint.setTextSize(CoreUtils.dpToPixel(20));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));

        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_black80));
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    @DrawType
    public int getType() {
        return mType;
    }

    /**
     * 设置曲线/直方图类型：弯曲、红色、绿色、蓝色
     *
     * @param type 曲线/直方图类型：弯曲、红色、绿色、蓝色
     */
    public void setType(@DrawType int type) {
        this.mType = type;
        invalidate();
    }

    /**
     * Clearing the points makes the next onDraw reseed them as the straight diagonal; mType is
     * left unchanged.
     */
    public void reset() {
        mDataPoint.clear();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every pass so the plotting area follows the current view height;
        // onTouchEvent also reads this value.
        mEndY = getHeight() - mBottomHeight;
        // Width of one of five columns, truncated to an int: for a 1080px view with 60px padding
        // it is (1080 - 120) / 5 = 192.
        int itemWidth = (int) ((getWidth() - PADDING * 2) / 5);
        // 第一次先初始化数据点的位置
        if (mDataPoint.size() == 0) {
            // Seeds x at quarter steps across the usable width (60, 300, 540, 780, 1020 with the
            // numbers above). It seeds y linearly from mEndY up to mStartY, so the initial curve
            // lies on the dashed diagonal.
            mDataPoint.add(PADDING);
            mDataPoint.add(mEndY);
            mDataPoint.add(PADDING + itemWidth * 1.25f);
            mDataPoint.add((mEndY - mStartY) * 0.75f + mStartY);
            mDataPoint.add(PADDING + itemWidth * 2.5f);
            mDataPoint.add((mEndY - mStartY) * 0.5f + mStartY);
            mDataPoint.add(PADDING + itemWidth * 3.75f);
            mDataPoint.add((mEndY - mStartY) * 0.25f + mStartY);
            mDataPoint.add(getWidth() - PADDING);
            mDataPoint.add(mStartY);
        }

        // Later calls paint over earlier ones, so this order leaves the curve on top of the band,
        // grid and labels.
        drawHistogram(canvas);
        drawAxis(canvas, itemWidth);
        drawText(canvas, itemWidth);
        drawCurve(canvas);


    }

    /**
     * 绘制直方图
     */
    private void drawHistogram(Canvas canvas) {
        // Fills from the bottom of the plotting area to the view's bottom edge; the tab labels are
        // drawn inside this strip.
        mBottomRect.set(0, (int) mEndY, getWidth(), getHeight());
        canvas.drawRect(mBottomRect, mFillPaint);
    }

    /**
     * Needs mDataPoint seeded with 10 floats; calculateValuePoint then supplies the 16 control
     * floats that the four segments read in order.
     */
    private void drawCurve(Canvas canvas) {
        calculateValuePoint();
        // mCurvePaint is shared with drawAxis, so its width and colour are set again here on every
        // draw.
        mCurvePaint.setStrokeWidth(6);
        mCurvePaint.setColor(mColor[mType]);

        mBesselPath.reset();

        // Each cubicTo ends at the next data point. Its first control follows the previous point
        // and its second precedes the target, so segment one uses control pairs 0 and 1, where
        // pair 0 is the start point itself.
        mBesselPath.moveTo(mDataPoint.get(0), mDataPoint.get(1));
        mBesselPath.cubicTo(
                mControlPoint.get(0), mControlPoint.get(1),
                mControlPoint.get(2), mControlPoint.get(3),
                mDataPoint.get(2), mDataPoint.get(3));
        mBesselPath.cubicTo(
                mControlPoint.get(4), mControlPoint.get(5),
                mControlPoint.get(6), mControlPoint.get(7),
                mDataPoint.get(4), mDataPoint.get(5));
        mBesselPath.cubicTo(
                mControlPoint.get(8), mControlPoint.get(9),
                mControlPoint.get(10), mControlPoint.get(11),
                mDataPoint.get(6), mDataPoint.get(7));
        mBesselPath.cubicTo(
                mControlPoint.get(12), mControlPoint.get(13),
                mControlPoint.get(14), mControlPoint.get(15),
                mDataPoint.get(8), mDataPoint.get(9));
        canvas.drawPath(mBesselPath, mCurvePaint);
    }


    /**
     * Draws the five tab labels centred at x = PADDING + n * itemWidth for n = 1..5, with the
     * selected type in white and the reset label in orange. It then draws the five point values.
     */
    private void drawText(Canvas canvas, int itemWidth) {
        mTextPaint.setTextSize(CoreUtils.dpToPixel(16));
        // Places the baseline one font height below the plotting area so the labels sit inside the
        // bottom band; onTouchEvent reuses it to detect taps on them.
        mTextEndY = (int) (mEndY + (mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        // No branch matches a type outside 0..3, and in that case no tab labels are drawn.
        if (mType == 0) {
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("弯曲", itemWidth + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
            canvas.drawText("红", itemWidth * 2 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("绿", itemWidth * 3 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("蓝", itemWidth * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_main_orange));
            canvas.drawText("重置", itemWidth * 5 + PADDING, mTextEndY, mTextPaint);
        } else if (mType == 1) {
            canvas.drawText("弯曲", itemWidth + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("红", itemWidth * 2 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
            canvas.drawText("绿", itemWidth * 3 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("蓝", itemWidth * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_main_orange));
            canvas.drawText("重置", itemWidth * 5 + PADDING, mTextEndY, mTextPaint);
        } else if (mType == 2) {
            canvas.drawText("弯曲", itemWidth + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("红", itemWidth * 2 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("绿", itemWidth * 3 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
            canvas.drawText("蓝", itemWidth * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_main_orange));
            canvas.drawText("重置", itemWidth * 5 + PADDING, mTextEndY, mTextPaint);
        } else if (mType == 3) {
            canvas.drawText("弯曲", itemWidth + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("红", itemWidth * 2 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("绿", itemWidth * 3 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("蓝", itemWidth * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_main_orange));
            canvas.drawText("重置", itemWidth * 5 + PADDING, mTextEndY, mTextPaint);
        }

        mTextPaint.setTextSize(CoreUtils.dpToPixel(12));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        // The value is the point's height as a fraction of the plotting area, (mEndY - y) / (mEndY
        // - mStartY), so the bottom is 0.00 and the top 1.00. Each label sits 10px above the
        // baseline, at the centre of a column: 0.5, 1.5 up to 4.5 columns in.
        canvas.drawText("" + mDf.format(1.0f * (mEndY - mDataPoint.get(1)) / (mEndY - mStartY)), PADDING + (itemWidth / 2f), mEndY - 10, mTextPaint);
        canvas.drawText("" + mDf.format(1.0f * (mEndY - mDataPoint.get(3)) / (mEndY - mStartY)), PADDING + (itemWidth / 2f) * 3, mEndY - 10, mTextPaint);
        canvas.drawText("" + mDf.format(1.0f * (mEndY - mDataPoint.get(5)) / (mEndY - mStartY)), PADDING + (itemWidth / 2f) * 5, mEndY - 10, mTextPaint);
        canvas.drawText("" + mDf.format(1.0f * (mEndY - mDataPoint.get(7)) / (mEndY - mStartY)), PADDING + (itemWidth / 2f) * 7, mEndY - 10, mTextPaint);
        canvas.drawText("" + mDf.format(1.0f * (mEndY - mDataPoint.get(9)) / (mEndY - mStartY)), PADDING + (itemWidth / 2f) * 9, mEndY - 10, mTextPaint);
    }

    /**
     * Draws vertical lines at each inner column boundary, at both edges and along the baseline,
     * then the dashed diagonal over them.
     */
    private void drawAxis(Canvas canvas, int itemWidth) {
        if (mBgPath == null) {
            mBgPath = new Path();
            mBgPath.moveTo(PADDING, mStartY);
            mBgPath.lineTo(PADDING, mEndY);

            mBgPath.moveTo(PADDING + itemWidth, mStartY);
            mBgPath.lineTo(PADDING + itemWidth, mEndY);

            mBgPath.moveTo(PADDING + itemWidth * 2, mStartY);
            mBgPath.lineTo(PADDING + itemWidth * 2, mEndY);

            mBgPath.moveTo(PADDING + itemWidth * 3, mStartY);
            mBgPath.lineTo(PADDING + itemWidth * 3, mEndY);

            mBgPath.moveTo(PADDING + itemWidth * 4, mStartY);
            mBgPath.lineTo(PADDING + itemWidth * 4, mEndY);

            mBgPath.moveTo(getWidth() - PADDING, mStartY);
            mBgPath.lineTo(getWidth() - PADDING, mEndY);

            mBgPath.moveTo(PADDING, mEndY);
            mBgPath.lineTo(getWidth() - PADDING, mEndY);
        }
        // Thinner, translucent stroke for the grid; drawCurve later sets the shared paint to width
        // 6 and the type colour.
        mCurvePaint.setStrokeWidth(3);
        mCurvePaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        canvas.drawPath(mBgPath, mCurvePaint);

        if (mDottedPath == null) {
            mDottedPath = new Path();
            mDottedPath.moveTo(PADDING, mEndY);
            mDottedPath.lineTo(getWidth() - PADDING, mStartY);
        }
        canvas.drawPath(mDottedPath, mDottedPaint);
    }


    /**
     * Builds the control list as the start point, then two controls around each inner point, then
     * the end point. The loop runs for i = 0, 2 and 4, so calculation handles inner points 1, 2
     * and 3.
     */
    private void calculateValuePoint() {
        mControlPoint.clear();
        mControlPoint.add(mDataPoint.get(0));
        mControlPoint.add(mDataPoint.get(1));
        for (int i = 0; i < 5; i += 2) {
            calculation(i);
        }
        mControlPoint.add(mDataPoint.get(8));
        mControlPoint.add(mDataPoint.get(9));
    }

    /**
     * For the inner point at indices i+2 and i+3, places two controls on a line through it whose
     * slope matches the line joining its neighbours, so the tangent is continuous there. Here x
     * holds the y difference and y the x difference, so k is that slope. Example: neighbours (60,
     * 900) and (540, 540) around (300, 720) give k = -0.75 and b = 945. The controls are then
     * (180, 810) and (420, 630).
     */
    private void calculation(int i) {
        float x = mDataPoint.get(i + 5) - mDataPoint.get(i + 1),
                y = mDataPoint.get(i + 4) - mDataPoint.get(i);
        float k = x / y,
                b = mDataPoint.get(i + 3) - k * mDataPoint.get(i + 2);
        float p = mDataPoint.get(i + 2) - (mDataPoint.get(i + 2) - mDataPoint.get(i)) * mRate,
                p1 = mDataPoint.get(i + 2) + (mDataPoint.get(i + 4) - mDataPoint.get(i + 2)) * mRate;
        mControlPoint.add(p);
        mControlPoint.add(k * p + b);
        mControlPoint.add(p1);
        mControlPoint.add(k * p1 + b);
    }

    /**
     * Set once a press that grabbed no point drifts more than 10px, which turns it from a tap into
     * a drag.
     */
    private boolean mMoved;
    /**
     * Press start time; a release within 1000ms counts as a tap.
     */
    private long mDownTime;
    /**
     * Press position, used for point hit-testing on press and for tab hit-testing on release.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Pixel tolerance, horizontal when grabbing an end point and in both directions when hitting a
     * tab label.
     */
    private int mDeviation = 40;
    /**
     * Vertical pixel tolerance for grabbing a point.
     */
    private int mDeviationY = 300;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with two or more pointers are ignored, although true is still returned for them.
        if (event.getPointerCount() < 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMoved = false;
                    mDownTime = System.currentTimeMillis();
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mPoint = 0;
                    // Here itemWidth is the whole usable width, not one fifth of it. So 0.2 to 0.4
                    // of it spans the second column, which holds inner point 1 at 0.25.
                    float itemWidth = getWidth() - PADDING * 2;
                    // A point can be grabbed only when the press lands inside the plotting area;
                    // the inner-point bands are tested before the end points.
                    if (mDownY <= mEndY && mDownY >= mStartY) {
                        if (mDownX > PADDING + itemWidth * 0.2f && mDownX < PADDING + itemWidth * 0.4f
                                && Math.abs(mDownY - mDataPoint.get(3)) < mDeviationY) {
                            mPoint = 1;
                        } else if (mDownX > PADDING + itemWidth * 0.4f && mDownX < PADDING + itemWidth * 0.6f
                                && Math.abs(mDownY - mDataPoint.get(5)) < mDeviationY) {
                            mPoint = 2;
                        } else if (mDownX > PADDING + itemWidth * 0.6f && mDownX < PADDING + itemWidth * 0.8f
                                && Math.abs(mDownY - mDataPoint.get(7)) < mDeviationY) {
                            mPoint = 3;
                        } else if (Math.abs(mDownX - mDataPoint.get(0)) < mDeviation && Math.abs(mDownY - mDataPoint.get(1)) < mDeviationY) {
                            mPoint = 4;
                        } else if (Math.abs(mDownX - mDataPoint.get(8)) < mDeviation && Math.abs(mDownY - mDataPoint.get(9)) < mDeviationY) {
                            mPoint = 5;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only y follows the finger, truncated to whole pixels and clamped to the
                    // plotting area; the x of every point stays where it was seeded.
                    float y = (int) event.getY();
                    y = Math.min(mEndY, Math.max(mStartY, y));
                    if (mPoint == 1) {
                        mDataPoint.set(3, y);
                    } else if (mPoint == 2) {
                        mDataPoint.set(5, y);
                    } else if (mPoint == 3) {
                        mDataPoint.set(7, y);
                    } else if (mPoint == 4) {
                        mDataPoint.set(1, y);
                    } else if (mPoint == 5) {
                        mDataPoint.set(9, y);
                    } else if (!mMoved && (Math.abs(event.getX() - mDownX) > 10 || Math.abs(event.getY() - mDownY) > 10)) {
                        mMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A tap is a press that grabbed no point, did not move and lasted under a
                    // second; a cancel is handled the same way as a release.
                    if (mPoint == 0 && !mMoved && System.currentTimeMillis() - mDownTime < 1000) {

                        float columnWidth = (getWidth() - PADDING * 2) / 5;
                        // Compares the press against mTextEndY from the last draw and against the
                        // label centres at PADDING + n * columnWidth. For example, with
                        // columnWidth 192 and padding 60, a press at x 420 is within 40px of 444
                        // and selects red.
                        if (Math.abs(mDownY - mTextEndY) < mDeviation) {
                            if (Math.abs(mDownX - columnWidth - PADDING) < mDeviation) {
                                mType = TYPE_BENDING;
                            } else if (Math.abs(mDownX - columnWidth * 2 - PADDING) < mDeviation) {
                                mType = TYPE_RED;
                            } else if (Math.abs(mDownX - columnWidth * 3 - PADDING) < mDeviation) {
                                mType = TYPE_GREEN;
                            } else if (Math.abs(mDownX - columnWidth * 4 - PADDING) < mDeviation) {
                                mType = TYPE_BLUE;
                            } else if (Math.abs(mDownX - columnWidth * 5 - PADDING) < mDeviation) {
                                // reset() clears the points so the next draw reseeds them, while
                                // the other branches only change mType; the invalidate below
                                // repaints in every case.
                                reset();
                            }
                        }
                    }
                    break;
            }
            // Requests a redraw on every single-pointer event, even when nothing changed.
            invalidate();
        }
        // Returning true keeps this view receiving the rest of the gesture after the down event.
        return true;
    }

    /**
     * Fraction of the horizontal gap to each neighbour at which calculation places the control
     * points; 0.5 puts them halfway.
     */
    private float mRate = 0.5f;

}
