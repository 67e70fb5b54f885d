/*
 * Stand-in for the video engine SDK's com.vecore.Music (the engine can't be had here): a plain
 * holder of an audio track for a video or audio project (its file, the used range in seconds,
 * repeat and volume). The file's duration is read with Android's MediaMetadataRetriever (0 when
 * unreadable; content Uris need the context given to VECore.initialize).
 */
package com.vecore;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class Music {
    private final String mMusicPath;
    private float mIntrinsicDuration;
    private float mTrimStart;
    private float mTrimEnd;
    private boolean mEnableRepeat;
    private int mMixFactor = 100;

    Music(String musicPath) {
        mMusicPath = musicPath;
        mIntrinsicDuration = readDuration(musicPath);
    }

    private Music(Music src) {
        mMusicPath = src.mMusicPath;
        mIntrinsicDuration = src.mIntrinsicDuration;
        mTrimStart = src.mTrimStart;
        mTrimEnd = src.mTrimEnd;
        mEnableRepeat = src.mEnableRepeat;
        mMixFactor = src.mMixFactor;
    }

    /** @return seconds, 0 if the file can't be read */
    static float readDuration(String path) {
        if (path == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://") || path.startsWith("file://")) {
                if (VECore.sAppContext == null) {
                    return 0;
                }
                retriever.setDataSource(VECore.sAppContext, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms.trim()) / 1000f;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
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
