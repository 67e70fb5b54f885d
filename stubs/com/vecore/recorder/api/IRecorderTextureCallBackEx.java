/*
 * Stand-in for the video engine SDK's com.vecore.recorder.api.IRecorderTextureCallBackEx (the
 * engine can't be had here): a texture callback that is also told the preview size and the end of
 * each frame. Only the engine calls it.
 */
package com.vecore.recorder.api;

public interface IRecorderTextureCallBackEx extends IRecorderTextureCallBack {

    void onDrawFrameEnd();

    void onGetCameraPreviewSize(int width, int height, int degrees);
}
