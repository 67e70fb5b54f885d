/*
 * Plain changeable holder of a scene's background settings; -1 in colour or blur marks that
 * setting as unused, while path and rect start as null.
 */
package com.dalrivio.publik.model;

import android.graphics.RectF;

/**
 * Background of a scene as edited: colour (-1 none), blur (-1 none), image, and the media's
 * place on the canvas.
 */
public class ExtSceneParam {
    private int mColor = -1;
    private float mBgBlur = -1;
    private String mBgPath;
    /**
     * Stays 0 until setAngle is called.
     */
    private int mAngle;
    private RectF mMediaShowRectF;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getBgBlur() {
        return mBgBlur;
    }

    public void setBgBlur(float bgBlur) {
        mBgBlur = bgBlur;
    }

    public String getBgPath() {
        return mBgPath;
    }

    public void setBgPath(String bgPath) {
        mBgPath = bgPath;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    public RectF getMediaShowRectF() {
        return mMediaShowRectF;
    }

    /**
     * Stores the given RectF itself, not a copy, so later changes to the caller's rect show
     * through here.
     */
    public void setMediaShowRectF(RectF rectF) {
        mMediaShowRectF = rectF;
    }
}
