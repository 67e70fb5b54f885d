/*
 * Holds one picture's edit state as plain fields with getters and setters: tone values, filter
 * path, sticker, doodle and subtitle lists, crop rectangle, rotation, scale, center offset,
 * background color, mirroring and source size. The three element lists never enter or leave the
 * model by reference. Getters build new lists of copied elements, and setters clear the model's
 * own list and refill it with copies. copy() builds a fresh model from this one and setData()
 * overwrites this one from another, both through the same setters, so the filled model holds its
 * own lists and its own crop RectF. recycler() releases doodle resources and drops the lists and
 * the crop.
 */
package com.dalrivio.lite.demo.editpicture;

import android.graphics.Color;
import android.graphics.RectF;

import com.dalrivio.lite.demo.editpicture.model.DoodleInfo;
import com.dalrivio.lite.demo.editpicture.model.StickerInfo;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;

import java.util.ArrayList;

public class EditDataModel {
    private int mShadowColor;//阴影颜色
    private float mShadowValue = 0;//阴影数值
    private int mHighlightColor;//高光颜色
    private float mHighlightValue = 0;//高光数值
    private int mTilt = 0;//倾斜 取值范围0-2
    private String mFilterPath;//滤镜路径
    private float mDefaultValue = 1.f;//默认
    private float mLightEnhancement = 0f;//光线增强
    private float mBright = 1.f;//亮度
    private float mContrast = 1.f;//对比度
    private float mSaturation = 1.f;//饱和度
    private float mHalo = 0.f;//光晕
    private float mGranules = 0.f;//颗粒
    private float mSharp = 0.f;//锐化


    //贴纸
    private ArrayList<StickerInfo> mStickerInfos = new ArrayList<>();
    //涂鸦
    private ArrayList<DoodleInfo> mDoodleInfos = new ArrayList<>();
    //字幕
    private ArrayList<SubtitleInfo> mSubtitleInfos = new ArrayList<>();

    //裁剪
    private RectF mCrop;
    //旋转
    private float mAngle = 0.f;
    //缩放
    private float mScale = 1.f;
    //偏移
    private float mCenterX = 0.5f;
    /**
     * mCenterX and mCenterY both start at 0.5, halfway along the same 0..1 span that getCrop()
     * uses for its default rectangle.
     */
    private float mCenterY = 0.5f;
    //背景
    private int mBgColor = Color.BLACK;

    private boolean mMirrorH = false;
    private boolean mMirrorV = false;

    //原始信息
    private int mOriginalW;
    /**
     * Source width and height are set together through setOriginalInfo() and are carried unchanged
     * by copy() and setData().
     */
    private int mOriginalH;

    /**
     * Calls recycle() on each doodle before clearing, then nulls the doodle and subtitle lists and
     * the crop; stickers are not touched. Call it only once the model is no longer used, because
     * the doodle and subtitle getters and setters dereference those lists.
     */
    public void recycler() {
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            mDoodleInfos.get(i).recycle();
        }
        mDoodleInfos.clear();
        mDoodleInfos = null;
        mSubtitleInfos.clear();
        mSubtitleInfos = null;
        // A later getCrop() would hand back a fresh unit rectangle rather than the old crop.
        mCrop = null;
    }

    /**
     * Every value goes through the setters, so the range rules for tilt and angle apply again;
     * values this model already holds pass them unchanged.
     */
    public EditDataModel copy() {
        EditDataModel dataModel = new EditDataModel();
        dataModel.setShadowColor(mShadowColor);
        dataModel.setShadowValue(mShadowValue);
        dataModel.setHighlightColor(mHighlightColor);
        dataModel.setHighlightValue(mHighlightValue);
        dataModel.setTilt(mTilt);
        dataModel.setFilterPath(mFilterPath);
        dataModel.setDefaultValue(mDefaultValue);
        dataModel.setLightEnhancement(mLightEnhancement);
        dataModel.setBright(mBright);
        dataModel.setContrast(mContrast);
        dataModel.setSaturation(mSaturation);
        dataModel.setHalo(mHalo);
        dataModel.setGranules(mGranules);
        dataModel.setSharp(mSharp);
        // Stickers, doodles and subtitles go through the setters, which fill the copy's own lists
        // element by element instead of sharing this model's lists.
        dataModel.setStickerInfos(mStickerInfos);
        dataModel.setDoodleInfos(mDoodleInfos);
        dataModel.setSubtitleInfos(mSubtitleInfos);
        // getCrop() is read rather than the field so that a null crop becomes the unit rectangle,
        // and that call also stores it here. The new RectF keeps the copy's crop separate, since
        // setCrop stores whatever reference it is given.
        dataModel.setCrop(new RectF(getCrop()));
        dataModel.setAngle(mAngle);
        dataModel.setScale(mScale);
        dataModel.setCenterX(mCenterX);
        dataModel.setCenterY(mCenterY);
        dataModel.setBgColor(mBgColor);
        dataModel.setMirrorH(mMirrorH);
        dataModel.setMirrorV(mMirrorV);
        dataModel.setOriginalInfo(mOriginalW,mOriginalH);
        return dataModel;
    }

    /**
     * Overwrites every field of this model from dataModel, the reverse of copy(). The source's
     * list getters already return copied elements and the setters copy them again, so each element
     * is copied twice on its way in.
     */
    public void setData(EditDataModel dataModel) {
        setShadowColor(dataModel.getShadowColor());
        setShadowValue(dataModel.getShadowValue());
        setHighlightColor(dataModel.getHighlightColor());
        setHighlightValue(dataModel.getHighlightValue());
        setTilt(dataModel.getTilt());
        setFilterPath(dataModel.getFilterPath());
        setDefaultValue(dataModel.getDefaultValue());
        setLightEnhancement(dataModel.getLightEnhancement());
        setBright(dataModel.getBright());
        setContrast(dataModel.getContrast());
        setSaturation(dataModel.getSaturation());
        setHalo(dataModel.getHalo());
        setGranules(dataModel.getGranules());
        setSharp(dataModel.getSharp());
        setStickerInfos(dataModel.getStickerInfos());
        setDoodleInfos(dataModel.getDoodleInfos());
        setSubtitleInfos(dataModel.getSubtitleInfos());
        // Calling getCrop() on the source can itself set the source's crop to the unit rectangle
        // when it was null.
        setCrop(new RectF(dataModel.getCrop()));
        setAngle(dataModel.getAngle());
        setScale(dataModel.getScale());
        setCenterX(dataModel.getCenterX());
        setCenterY(dataModel.getCenterY());
        setBgColor(dataModel.getBgColor());
        setMirrorH(dataModel.isMirrorH());
        setMirrorV(dataModel.isMirrorV());
        setOriginalInfo(dataModel.getOriginalW(),dataModel.getOriginalH());
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    public float getShadowValue() {
        return mShadowValue;
    }

    public void setShadowValue(float shadowValue) {
        this.mShadowValue = shadowValue;
    }

    public int getHighlightColor() {
        return mHighlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.mHighlightColor = highlightColor;
    }

    public float getHighlightValue() {
        return mHighlightValue;
    }

    public void setHighlightValue(float highlightValue) {
        this.mHighlightValue = highlightValue;
    }

    public int getTilt() {
        return mTilt;
    }

    public void setTilt(int tilt) {
        // Any value outside 0..2 is stored as 0 instead of being clamped to the nearer end: 3 and
        // -1 both become 0, while 2 stays 2.
        if (tilt > 2 || tilt < 0) {
            tilt = 0;
        }
        this.mTilt = tilt;
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    public void setFilterPath(String filterPath) {
        this.mFilterPath = filterPath;
    }

    public float getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    public float getLightEnhancement() {
        return mLightEnhancement;
    }

    public void setLightEnhancement(float lightEnhancement) {
        this.mLightEnhancement = lightEnhancement;
    }

    public float getBright() {
        return mBright;
    }

    public void setBright(float bright) {
        this.mBright = bright;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float contrast) {
        this.mContrast = contrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float saturation) {
        this.mSaturation = saturation;
    }

    public float getHalo() {
        return mHalo;
    }

    public void setHalo(float halo) {
        this.mHalo = halo;
    }

    public float getGranules() {
        return mGranules;
    }

    public void setGranules(float granules) {
        this.mGranules = granules;
    }

    public float getSharp() {
        return mSharp;
    }

    public void setSharp(float sharp) {
        this.mSharp = sharp;
    }

    /**
     * Returns a new list holding a copy() of each sticker, so callers may change or reorder it
     * without touching the model; an empty model yields an empty list, never null.
     */
    public ArrayList<StickerInfo> getStickerInfos() {
        ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
        for (int i = 0; i < mStickerInfos.size(); i++) {
            stickerInfos.add(mStickerInfos.get(i).copy());
        }
        return stickerInfos;
    }

    /**
     * The parameter has the same name as the field: lines with "this." act on the model's list,
     * the others on the argument. Clearing comes first, so a null argument leaves the model with
     * no stickers.
     */
    public void setStickerInfos(ArrayList<StickerInfo> mStickerInfos) {
        this.mStickerInfos.clear();
        if (mStickerInfos == null) {
            return;
        }
        for (int i = 0; i < mStickerInfos.size(); i++) {
            this.mStickerInfos.add(mStickerInfos.get(i).copy());
        }
    }

    /**
     * Same pattern as the sticker getter, but each element is built with the DoodleInfo copy
     * constructor.
     */
    public ArrayList<DoodleInfo> getDoodleInfos() {
        ArrayList<DoodleInfo> doodleInfos = new ArrayList<>();
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            doodleInfos.add(new DoodleInfo(mDoodleInfos.get(i)));
        }
        return doodleInfos;
    }

    /**
     * A null argument leaves the doodle list empty; otherwise each element is stored as a new
     * DoodleInfo built from the caller's, not the caller's object.
     */
    public void setDoodleInfos(ArrayList<DoodleInfo> doodleInfos) {
        this.mDoodleInfos.clear();
        if (doodleInfos == null) {
            return;
        }
        for (int i = 0; i < doodleInfos.size(); i++) {
            this.mDoodleInfos.add(new DoodleInfo(doodleInfos.get(i)));
        }
    }

    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        ArrayList<SubtitleInfo> subtitleInfos = new ArrayList<>();
        for (int i = 0; i < mSubtitleInfos.size(); i++) {
            subtitleInfos.add(new SubtitleInfo(mSubtitleInfos.get(i)));
        }
        return subtitleInfos;
    }

    public void setSubtitleInfos(ArrayList<SubtitleInfo> subtitleInfos) {
        this.mSubtitleInfos.clear();
        // Null and empty inputs both end with an empty list after the clear; the size check only
        // skips the loop.
        if (subtitleInfos == null || subtitleInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < subtitleInfos.size(); i++) {
            this.mSubtitleInfos.add(new SubtitleInfo(subtitleInfos.get(i)));
        }
    }

    /**
     * Lazily fills in the unit rectangle (0,0)-(1,1) the first time the crop is read while unset.
     * It returns the stored object itself, so changing the returned RectF changes the model's
     * crop.
     */
    public RectF getCrop() {
        if (mCrop == null) {
            mCrop = new RectF(0, 0, 1, 1);
        }
        return mCrop;
    }

    /**
     * Stores the given RectF as is, null included; a null is replaced by the unit rectangle on the
     * next getCrop().
     */
    public void setCrop(RectF crop) {
        this.mCrop = crop;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        // The float remainder keeps the sign of the input, so 450 becomes 90, 720 becomes 0 and
        // -90 stays -90. The stored angle therefore lies strictly between -360 and 360.
        this.mAngle = angle % 360;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float centerX) {
        this.mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float centerY) {
        this.mCenterY = centerY;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    public boolean isMirrorH() {
        return mMirrorH;
    }

    public void setMirrorH(boolean mirrorH) {
        this.mMirrorH = mirrorH;
    }

    public boolean isMirrorV() {
        return mMirrorV;
    }

    public void setMirrorV(boolean mirrorV) {
        this.mMirrorV = mirrorV;
    }

    public void setOriginalInfo(int w, int h) {
        mOriginalW = w;
        mOriginalH = h;
    }

    public int getOriginalW() {
        return mOriginalW;
    }

    public int getOriginalH() {
        return mOriginalH;
    }
}
