/*
 * Stand-in for the video engine SDK's GL texture com.vecore.gles.RawTexture (the engine can't be
 * had here): an off-screen render target of a size. The engine's GL thread is the only place
 * these are drawn; without the engine nothing draws, so this holds its size and an id only.
 */
package com.vecore.gles;

public class RawTexture {
    private final int mWidth;
    private final int mHeight;
    private final boolean mOpaque;
    private int mId;

    public RawTexture(int width, int height, boolean opaque) {
        mWidth = width;
        mHeight = height;
        mOpaque = opaque;
    }

    public int getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void recycle() {
        mId = 0;
    }
}
