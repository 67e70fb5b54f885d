/*
 * Stand-in for the video engine SDK's download listener com.vecore.base.downfile.utils
 * .IDownFileListener (the SDK can't be had here). Called on the main thread; a failed download
 * ends in Canceled.
 */
package com.vecore.base.downfile.utils;

public interface IDownFileListener {

    /** @param progress 0..max of {@link DownLoadUtils#setConfig} (100 by default) */
    void onProgress(long id, int progress);

    void Finished(long id, String localPath);

    void Canceled(long id);
}
