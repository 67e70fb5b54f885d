/*
 * Stand-in for the video engine SDK's GL texture com.vecore.gles.BitmapTexture (the engine can't
 * be had here): a texture made from a bitmap. Only the engine's GL thread draws these.
 */
package com.vecore.gles;

import android.graphics.Bitmap;

public class BitmapTexture {
    private Bitmap mBitmap;

    public BitmapTexture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Lets go of the bitmap (the bitmap itself stays the caller's). */
    public void recycle() {
        mBitmap = null;
    }
}
