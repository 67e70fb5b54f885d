/*
 * Stand-in for the video engine SDK's GL texture com.vecore.gles.ExtTexture (the engine can't be
 * had here): wraps an existing texture id of a target (2D or external OES). Only the engine's GL
 * thread draws these.
 */
package com.vecore.gles;

public class ExtTexture {
    private final int mTarget;
    private int mId;
    private boolean mOpaque = true;

    public ExtTexture(GLES20Canvas canvas, int target, int id) {
        mTarget = target;
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public int getTarget() {
        return mTarget;
    }

    public void setOpaque(boolean opaque) {
        mOpaque = opaque;
    }

    public void recycle() {
        mId = 0;
    }
}
