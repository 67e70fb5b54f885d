package com.dalrivio.publik.model;

import com.vecore.models.MediaObject;

/**
 * The source of a derived media (e.g. the reversed copy of a video) and the source range (s) it
 * covers.
 */
public class VideoObjectPack {
    public final MediaObject mediaObject;
    public final boolean isReverse;
    public final float start;
    public final float end;

    public VideoObjectPack(MediaObject mediaObject, boolean isReverse, float start, float end) {
        this.mediaObject = mediaObject;
        this.isReverse = isReverse;
        this.start = start;
        this.end = end;
    }
}
