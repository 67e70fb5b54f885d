package com.dalrivio.publik.model;

import android.graphics.Bitmap;

/**
 * A cached timeline thumbnail, or a marker that it is being made.
 */
public class ThumbInfo {
    private Bitmap mBmp;
    public boolean isloading = false;

    public ThumbInfo(Bitmap bmp) {
        mBmp = bmp;
    }

    public Bitmap getBmp() {
        return mBmp;
    }

    public boolean isIsloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }
}
