/*
 * Stand-in for the video engine SDK's GL canvas com.vecore.gles.GLES20Canvas (the engine can't be
 * had here). It is used only inside frame callbacks that the engine's GL thread makes, and without
 * the engine there are none, so the drawing calls keep the size and target only and draw nothing.
 * rotateTextureMatrix does the plain matrix arithmetic.
 */
package com.vecore.gles;

import android.opengl.Matrix;

public class GLES20Canvas {
    private int mWidth;
    private int mHeight;
    private RawTexture mTarget;

    public GLES20Canvas() {
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void beginRenderTarget(RawTexture target) {
        mTarget = target;
    }

    public void endRenderTarget() {
        mTarget = null;
    }

    public void drawTexture(BitmapTexture texture, float[] transform, int x, int y, int width, int height) {
    }

    public void drawTexture(ExtTexture texture, float[] transform, int x, int y, int width, int height) {
    }

    public void deleteRecycledResources() {
    }

    /** Turns the 4x4 texture matrix by {@code degrees} about the texture's centre. */
    public static void rotateTextureMatrix(float[] matrix, int degrees) {
        if (matrix == null || matrix.length < 16 || degrees % 360 == 0) {
            return;
        }
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }
}
