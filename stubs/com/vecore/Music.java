/*
 * Stand-in for the video engine SDK's com.vecore.Music (the engine can't be had here): a plain
 * holder of an audio track for a video or audio project (its file, the used range in seconds,
 * repeat and volume). The file's duration is read as VirtualVideo.getMediaInfo reads it.
 */
package com.vecore;

public class Music {
    private final String mMusicPath;
    private float mIntrinsicDuration;
    private float mTrimStart;
    private float mTrimEnd;
    private boolean mEnableRepeat;
    private int mMixFactor = 100;

    Music(String musicPath) {
        mMusicPath = musicPath;
        mIntrinsicDuration = VirtualVideo.getMediaInfo(musicPath, null);
    }

    private Music(Music src) {
        mMusicPath = src.mMusicPath;
        mIntrinsicDuration = src.mIntrinsicDuration;
        mTrimStart = src.mTrimStart;
        mTrimEnd = src.mTrimEnd;
        mEnableRepeat = src.mEnableRepeat;
        mMixFactor = src.mMixFactor;
    }

    public Music copy() {
        return new Music(this);
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    /** Seconds: the set range, or the whole file. */
    public float getDuration() {
        return mTrimEnd > mTrimStart ? mTrimEnd - mTrimStart : Math.max(0, mIntrinsicDuration - mTrimStart);
    }

    public float getIntrinsicDuration() {
        return mIntrinsicDuration;
    }

    public void setTimeRange(float start, float end) {
        mTrimStart = Math.max(0, start);
        mTrimEnd = Math.max(mTrimStart, end);
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    public float getTrimEnd() {
        return mTrimEnd > mTrimStart ? mTrimEnd : mIntrinsicDuration;
    }

    public void setEnableRepeat(boolean repeat) {
        mEnableRepeat = repeat;
    }

    public boolean isEnableRepeat() {
        return mEnableRepeat;
    }

    /** Volume 0..100. */
    public int getMixFactor() {
        return mMixFactor;
    }

    public void setMixFactor(int factor) {
        mMixFactor = factor;
    }
}
