/*
 * Bundles a download's handle with the list row it belongs to, so progress callbacks can find and
 * update the right item.
 */
package com.dalrivio.publik.model;

import com.vecore.base.downfile.utils.DownLoadUtils;

/**
 * A running download of a list item: its category, position and progress (0-100).
 */
public class DownLoadInfo {
    private final int mSortId;
    private final int mPosition;
    private final DownLoadUtils mDownLoadUtils;
    /**
     * Starts at 0 and changes only through setProgress; nothing here limits it to 0-100.
     */
    private int mProgress;

    public DownLoadInfo(int sortId, int position, DownLoadUtils downLoadUtils) {
        mSortId = sortId;
        mPosition = position;
        mDownLoadUtils = downLoadUtils;
    }

    public int getSortId() {
        return mSortId;
    }

    public int getPosition() {
        return mPosition;
    }

    public DownLoadUtils getDownLoadUtils() {
        return mDownLoadUtils;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }
}
