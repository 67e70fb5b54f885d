/*
 * Stand-in for the video engine SDK's audio recorder callback com.vecore.CallBack (the engine
 * can't be had here).
 */
package com.vecore;

public interface CallBack {

    void onRecordStart();

    void onMICData(short[] audioRawData, int len);

    void onAppData(short[] audioRawData, int len);

    /** @param duration ms recorded */
    void onGetRecordStatus(int duration);

    void onRecordEnd();

    void onFailed(int reason, String msg);
}
