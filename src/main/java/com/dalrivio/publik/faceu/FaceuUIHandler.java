/*
 * Holds the four face-beauty levels copied from a FaceuConfig when built, plus an on/off switch.
 * The getters return 0 while beauty is off. enableBeauty calls IFaceBeautyCallBack only when the
 * switch really changes, so the camera re-reads the levels. The constructor shows or hides the
 * panel parent and radio group by supportFace. onFinishView hides the panel layouts, and
 * setOrientation feeds isCurrentIsVer.
 */
package com.dalrivio.publik.faceu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dalrivio.api.manager.FaceuConfig;

/**
 * The face beauty panel of the camera: holds the beauty levels (from the FaceuConfig) and shows
 * the panel only when face effects are supported (a licensed library).
 */
public class FaceuUIHandler {

    private final boolean mSupportFace;
    private final LinearLayout mFuLayout;
    private final LinearLayout mFuLayoutParent;
    private final IFaceBeautyCallBack mBeautyCallBack;
    private float mColor;
    private float mBlur;
    private float mThin;
    private float mEye;
    private boolean mBeautyEnabled = true;
    private int mOrientation = 0;

    /** A beauty level changed. */
    public interface IFaceBeautyCallBack {
        void onBeautyParamChanged();
    }

    public FaceuUIHandler(RadioGroup radioGroup, View filterMenuParent, View rgMenuParent, boolean supportFace,
                          FaceuConfig config, FaceuListener listener, LinearLayout fuLayout,
                          LinearLayout fuLayoutParent, LinearLayout filterParentLayout,
                          IReloadListener reloadListener, IFaceBeautyCallBack beautyCallBack) {
        mSupportFace = supportFace;
        mFuLayout = fuLayout;
        mFuLayoutParent = fuLayoutParent;
        mBeautyCallBack = beautyCallBack;
        // A null config leaves all four levels at 0.
        if (config != null) {
            mColor = config.color_level;
            mBlur = config.blur_level;
            mThin = config.cheek_thinning;
            mEye = config.eye_enlarging;
        }
        int visibility = supportFace ? View.VISIBLE : View.GONE;
        if (fuLayoutParent != null) {
            fuLayoutParent.setVisibility(visibility);
        }
        if (radioGroup != null) {
            radioGroup.setVisibility(visibility);
        }
    }

    public boolean isbSupportFace() {
        return mSupportFace;
    }

    /** Whether the screen is held upright (0 or 180 degrees). */
    public boolean isCurrentIsVer() {
        // 0 and 180 give true, 90 gives false, and -90 gives -90 % 180 = -90, also false.
        return mOrientation % 180 == 0;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void enableBeauty(boolean enable) {
        // Setting the same state again fires no callback.
        if (mBeautyEnabled != enable) {
            mBeautyEnabled = enable;
            if (mBeautyCallBack != null) {
                mBeautyCallBack.onBeautyParamChanged();
            }
        }
    }

    /** Skin whitening, 0 while beauty is off. */
    public float getColor() {
        return mBeautyEnabled ? mColor : 0;
    }

    /** Skin smoothing, 0 while beauty is off. */
    public float getBlue() {
        return mBeautyEnabled ? mBlur : 0;
    }

    public float getThin() {
        return mBeautyEnabled ? mThin : 0;
    }

    public float getEye() {
        return mBeautyEnabled ? mEye : 0;
    }

    /** Closes the panel. */
    public void onFinishView() {
        // Only the two panel layouts are hidden; the radio group keeps its visibility.
        if (mFuLayout != null) {
            mFuLayout.setVisibility(View.GONE);
        }
        if (mFuLayoutParent != null) {
            mFuLayoutParent.setVisibility(View.GONE);
        }
    }
}
