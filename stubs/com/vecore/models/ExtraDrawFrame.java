/*
 * Stand-in for the video engine SDK's com.vecore.models.ExtraDrawFrame (the engine can't be had
 * here): a frame the renderer hands to an ExtraDrawFrameListener. Only the engine makes these.
 */
package com.vecore.models;

public class ExtraDrawFrame {
    public int width;
    public int height;
    /** The frame's GL texture. */
    public int textureId;
    /** 1: an external OES texture, else a 2D texture. */
    public int flags;
    /** The 4x4 texture matrix. */
    public float[] transforms = new float[16];
    /** The frame's rotation in degrees. */
    public int degress;
}
