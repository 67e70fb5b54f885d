/*
 * Keeps one sticker's bitmap, its placement and its touch-gesture state, and turns the placement
 * into a drawing Matrix. Position is stored as fractions of a background size that is fixed at
 * construction, and getMatrix multiplies them by that size and by a display scale from the caller.
 * The mode, point and vector fields carry gesture progress between touch events; callers read and
 * write them through the accessors, and reset clears all of them except the two finger points.
 * copy returns an instance with its own PointF objects.
 */
package com.dalrivio.lite.demo.editpicture.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

public class StickerInfo {
    private Bitmap mStickerBitmap;
    // 贴纸的缩放倍数
    private float mScale = 1f;
    // 贴纸中心相对背景宽的比例
    private float mCenterX = 0f;
    // 贴纸中心相对背景高的比例
    private float mCenterY = 0f;
    // 贴纸的旋转角度
    private float mAngle = 20f;

    /**
     * Background width and height. getMatrix multiplies the center fractions by these to get
     * pixels, so a center X of 0.5 with width 1000 lands at x 500 before display scaling.
     */
    private float mOriginalW;
    private float mOriginalH;

    private boolean isFocus;  //选中

    //当前触摸模式，分为：无 单点 两点
    private int mMode;

    // 单指操作保存的最后一个点
    private PointF mLastSinglePoint = new PointF();
    // 双指操作最后的向量
    private PointF mLastDistanceVector = new PointF();
    // 双指操作实时的向量
    private PointF mDistanceVector = new PointF();
    // 双指操作最后距离
    private float mLastDistance;
    // 双指操作第一个点
    private PointF mFirstPoint = new PointF();
    // 双指操作第二个点
    private PointF mSecondPoint = new PointF();

    /**
     * A new sticker starts horizontally centered, at a random height in [0, 1) of the background
     * and a quarter of its bitmap size, and keeps the field default angle of 20 degrees.
     */
    public StickerInfo(Bitmap bitmap, float w, float h) {
        mOriginalW = w;
        mOriginalH = h;
        mStickerBitmap = Bitmap.createBitmap(bitmap);

        mCenterX = 0.5f;
        mCenterY = (float) Math.random();
        mScale = 0.25f;
    }

    /**
     * The constructor randomizes center Y, so setCenter here must overwrite it. Each point goes
     * into a new PointF, so gesture updates on the copy leave this instance's points unchanged.
     */
    public StickerInfo copy() {
        StickerInfo item = new StickerInfo(mStickerBitmap, mOriginalW, mOriginalH);

        item.setScale(mScale);
        item.setAngle(mAngle);
        item.setCenter(mCenterX, mCenterY);
        item.setFocus(isFocus);

        item.setMode(mMode);

        item.setLastSinglePoint(new PointF(mLastSinglePoint.x, mLastSinglePoint.y));

        item.setLastDistanceVector(new PointF(mLastDistanceVector.x, mLastDistanceVector.y));

        item.setDistanceVector(new PointF(mDistanceVector.x, mDistanceVector.y));

        item.setLastDistance(mLastDistance);

        item.setFirstPoint(new PointF(mFirstPoint.x, mFirstPoint.y));

        item.setSecondPoint(new PointF(mSecondPoint.x, mSecondPoint.y));

        return item;
    }

    public Bitmap getBitmap() {
        return mStickerBitmap;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    /**
     * Zeroes the held PointF objects in place, so any reference already taken from the getters
     * sees zeros too. The first and second finger points and the placement are left untouched;
     * mode 0 is MODE_NONE.
     */
    public void reset() {
        mLastSinglePoint.set(0, 0);
        mLastDistanceVector.set(0, 0);
        mDistanceVector.set(0, 0);
        mLastDistance = 0;
        mMode = 0;
    }

    public static final int MODE_NONE = 0;           //无
    public static final int MODE_SINGLE = 1;         //单指
    public static final int MODE_MULTIPLE = 2;       //双指

    public Bitmap getStickerBitmap() {
        return mStickerBitmap;
    }

    public void setStickerBitmap(Bitmap stickerBitmap) {
        mStickerBitmap = stickerBitmap;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public PointF getLastSinglePoint() {
        return mLastSinglePoint;
    }

    /**
     * Stores the given object itself rather than a copy, as do the other PointF setters, so later
     * changes by the caller show up here.
     */
    public void setLastSinglePoint(PointF lastSinglePoint) {
        mLastSinglePoint = lastSinglePoint;
    }

    public PointF getLastDistanceVector() {
        return mLastDistanceVector;
    }

    public void setLastDistanceVector(PointF lastDistanceVector) {
        mLastDistanceVector = lastDistanceVector;
    }

    public PointF getDistanceVector() {
        return mDistanceVector;
    }

    public void setDistanceVector(PointF distanceVector) {
        mDistanceVector = distanceVector;
    }

    public float getLastDistance() {
        return mLastDistance;
    }

    public void setLastDistance(float lastDistance) {
        mLastDistance = lastDistance;
    }

    public PointF getFirstPoint() {
        return mFirstPoint;
    }

    public void setFirstPoint(PointF firstPoint) {
        mFirstPoint = firstPoint;
    }

    public PointF getSecondPoint() {
        return mSecondPoint;
    }

    public void setSecondPoint(PointF secondPoint) {
        mSecondPoint = secondPoint;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenter(float cx, float cy) {
        mCenterX = cx;
        mCenterY = cy;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    /**
     * Matrix post operations apply in order, so moving the bitmap's middle to the origin first
     * makes the rotation and scaling pivot on it. Example: a 200x100 bitmap with mScale 0.25 and
     * scale 2, centered at (0.5, 0.5) on a 1000x800 background, is shifted by (-100, -50), rotated
     * 20 degrees, scaled by 0.5 and moved to (1000, 800).
     */
    public Matrix getMatrix(float scale) {
        Matrix matrix = new Matrix();
        // 将贴纸中心移到原点
        matrix.postTranslate(-mStickerBitmap.getWidth() / 2f,
                -mStickerBitmap.getHeight() / 2f);
        //旋转
        matrix.postRotate(mAngle);
        // 缩放
        matrix.postScale(mScale * scale, mScale * scale);
        //移动到指定位置
        matrix.postTranslate(mCenterX * mOriginalW * scale, mCenterY * mOriginalH * scale);
        return matrix;
    }
}
