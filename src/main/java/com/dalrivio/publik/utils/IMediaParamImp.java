/*
 * Mutable holder of one clip's toning values, read and written field by field through getters and
 * setters. copy returns a new instance with all seven fields set from this one, so setters called
 * later on either instance leave the other unchanged.
 */
package com.dalrivio.publik.utils;

/**
 * Toning values of a clip. NaN means not set; vignette id -1 means no vignette.
 */
public class IMediaParamImp {
    /**
     * NaN never equals anything, not even NaN, so test for an unset value with Float.isNaN rather
     * than with ==.
     */
    private float mBrightness = Float.NaN;
    private float mContrast = Float.NaN;
    private float mSaturation = Float.NaN;
    private float mSharpen = Float.NaN;
    private float mWhite = Float.NaN;
    private float mVignette = Float.NaN;
    /**
     * This is an int, so unlike the float values its unset marker can be compared with ==.
     */
    private int mVignetteId = -1;

    public float getBrightness() {
        return mBrightness;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    public float getSharpen() {
        return mSharpen;
    }

    public void setSharpen(float sharpen) {
        mSharpen = sharpen;
    }

    public float getWhite() {
        return mWhite;
    }

    public void setWhite(float white) {
        mWhite = white;
    }

    public float getVignette() {
        return mVignette;
    }

    public void setVignette(float vignette) {
        mVignette = vignette;
    }

    public int getVignetteId() {
        return mVignetteId;
    }

    public void setVignetteId(int vignetteId) {
        mVignetteId = vignetteId;
    }

    public IMediaParamImp copy() {
        IMediaParamImp copy = new IMediaParamImp();
        copy.mBrightness = mBrightness;
        copy.mContrast = mContrast;
        copy.mSaturation = mSaturation;
        copy.mSharpen = mSharpen;
        copy.mWhite = mWhite;
        copy.mVignette = mVignette;
        copy.mVignetteId = mVignetteId;
        return copy;
    }
}
