/*
 * Wraps the media of a picture-in-picture item and takes its id and timeline range from its
 * SubInfo, so sorting a list of these orders the items by start time.
 */
package com.dalrivio.publik.model;

import com.dalrivio.publik.ui.SubInfo;
import com.vecore.models.MediaObject;

/**
 * A picture-in-picture item: its media (shown over the video), an optional background media and
 * its place on the timeline.
 */
public class CollageInfo implements ICommon, Comparable<CollageInfo> {
    private MediaObject mMediaObject;
    private MediaObject mBgMediaObject;
    /**
     * Final: setMedia can swap the media, but the id and range always come from this same SubInfo.
     */
    private final SubInfo mSubInfo;

    public CollageInfo(MediaObject mediaObject, MediaObject bgMediaObject, SubInfo subInfo) {
        mMediaObject = mediaObject;
        mBgMediaObject = bgMediaObject;
        mSubInfo = subInfo;
    }

    public void setMedia(MediaObject mediaObject, MediaObject bgMediaObject) {
        mMediaObject = mediaObject;
        mBgMediaObject = bgMediaObject;
    }

    public MediaObject getMediaObject() {
        return mMediaObject;
    }

    public MediaObject getBgMediaObject() {
        return mBgMediaObject;
    }

    @Override
    public int getId() {
        return mSubInfo.getId();
    }

    @Override
    public long getStart() {
        return mSubInfo.getStart();
    }

    @Override
    public long getEnd() {
        return mSubInfo.getEnd();
    }

    @Override
    public int compareTo(CollageInfo o) {
        // Compares by start only, so two items with the same start compare equal (starts 1000 and
        // 1000 give 0) whatever their ends.
        return Long.compare(getStart(), o.getStart());
    }
}
