package com.dalrivio.publik.model;

import com.vecore.VirtualVideo;
import com.vecore.models.VideoConfig;

/**
 * Tag of a media in the editors (MediaObject.setTag): its ranges in seconds - nStart/nEnd on the
 * trim bar, rStart/rEnd in the source at speed 1, TStart/TEnd in the whole source - whether it is
 * a generated picture (isExtPic 1), its key frames and its crop mode.
 */
public class VideoOb {
    public float nStart;
    public float nEnd;
    public float rStart;
    public float rEnd;
    public float TStart;
    public float TEnd;
    public int isExtPic;
    private MediaAnimParam mAnimParam;
    /** 0 original, 1 free, 2 1:1, -1 16:9, -2 9:16. */
    private int mCropMode;
    private VideoObjectPack mVideoObjectPack;

    public VideoOb(float nStart, float nEnd, float rStart, float rEnd, float TStart, float TEnd,
                   int isExtPic, MediaAnimParam animParam, int cropMode) {
        this.nStart = nStart;
        this.nEnd = nEnd;
        this.rStart = rStart;
        this.rEnd = rEnd;
        this.TStart = TStart;
        this.TEnd = TEnd;
        this.isExtPic = isExtPic;
        mAnimParam = animParam;
        mCropMode = cropMode;
    }

    public VideoOb(VideoOb src) {
        this(src.nStart, src.nEnd, src.rStart, src.rEnd, src.TStart, src.TEnd, src.isExtPic,
                src.mAnimParam, src.mCropMode);
        mVideoObjectPack = src.mVideoObjectPack;
    }

    /**
     * A tag spanning the whole file (its duration as the engine reads it, 0 when unknown).
     */
    public static VideoOb createVideoOb(String path) {
        float duration = Math.max(0, VirtualVideo.getMediaInfo(path, new VideoConfig()));
        return new VideoOb(0, duration, 0, duration, 0, duration, 0, null, 0);
    }

    public MediaAnimParam getAnimParam() {
        return mAnimParam;
    }

    public int getCropMode() {
        return mCropMode;
    }

    public void setCropMode(int cropMode) {
        mCropMode = cropMode;
    }

    public VideoObjectPack getVideoObjectPack() {
        return mVideoObjectPack;
    }

    public void setVideoObjectPack(VideoObjectPack pack) {
        mVideoObjectPack = pack;
    }
}
