/*
 * Stand-in for the video engine SDK's com.vecore.recorder.api.IRecorderPreivewCallBack (the engine
 * can't be had here): receives the camera preview frames. Only the engine calls it.
 */
package com.vecore.recorder.api;

public interface IRecorderPreivewCallBack {

    void onPreviewFrame(byte[] data, int width, int height);
}
