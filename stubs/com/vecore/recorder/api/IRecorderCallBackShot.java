/*
 * Stand-in for the video engine SDK's camera recorder callback com.vecore.recorder.api
 * .IRecorderCallBackShot (the engine can't be had here). Codes of 1 or more mean success.
 */
package com.vecore.recorder.api;

public interface IRecorderCallBackShot {

    void onPrepared(int code, String msg);

    void onCamera(int code, String msg);

    void onPermissionFailed(int code, String msg);

    void onRecordBegin(int code, String msg);

    void onRecordEnd(int code, String msg);

    void onRecordFailed(int code, String msg);

    /** @param duration ms recorded */
    void onGetRecordStatus(int duration, int encFrameRate, int encState);

    void onScreenShot(int code, String msg);
}
