/*
 * Stand-in for the video engine SDK's download listener com.vecore.base.downfile.utils
 * .IDownListener (the SDK can't be had here): like IDownFileListener, but a failed download ends
 * in onFailed with the HTTP response code, or -1 when the server could not be reached.
 */
package com.vecore.base.downfile.utils;

public interface IDownListener extends IDownFileListener {

    void onFailed(long id, int httpResponseCode);
}
