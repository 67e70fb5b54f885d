/*
 * Stand-in for the video engine SDK's com.vecore.recorder.api.IRecorderTextureCallBack (the engine
 * can't be had here): processes each camera texture. Only the engine calls it.
 */
package com.vecore.recorder.api;

public interface IRecorderTextureCallBack {

    /** @return the texture to show in place of {@code textureId} */
    int onDrawFrame(int textureId, float[] texCoordMatrix, int textureQuality);
}
