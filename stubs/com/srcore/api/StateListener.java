// Stand-in for the screen-capture engine's state callback (the engine is not available here).
package com.srcore.api;

import java.util.List;

public interface StateListener {
    /**
     * All parts written, as an ArrayList of the paths given by the video path and getClipPath.
     */
    void onSuccess(List<String> pushedList);

    /**
     * Asked for the target of each further split part.
     */
    String getClipPath();

    void onPushFailed();

    void onRecordBegin();

    /**
     * @param nPosition recorded time in milliseconds
     */
    void onGetRecordStatus(int nPosition);

    void onFailed(int code, String msg);
}
