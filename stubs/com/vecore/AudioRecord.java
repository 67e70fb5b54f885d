/*
 * Stand-in for the video engine SDK's audio recorder com.vecore.AudioRecord (the engine can't be
 * had here). It holds its settings; recording runs in the engine, and without a licence key the
 * SDK is never initialised, so startRecording reports CallBack.onFailed with
 * VECore.ERROR_NOT_INITIALIZED on the main thread.
 */
package com.vecore;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import com.vecore.models.MusicFilterType;

public class AudioRecord {
    private final int mSampleRate;
    private final int mBitPerSample;
    private final int mChannels;
    private final int mBitRate;
    private CallBack mCallBack;
    private int mMICFactor = 100;
    private int mAppFactor = 100;
    private MusicFilterType mFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private int mNsLevel;

    public AudioRecord(int sampleRate, int bitPerSample, int channels, int bitRate) {
        mSampleRate = sampleRate;
        mBitPerSample = bitPerSample;
        mChannels = channels;
        mBitRate = bitRate;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** Microphone volume 0..100. */
    public void setMICFactor(int factor) {
        mMICFactor = factor;
    }

    /** Volume 0..100 of the sound of other apps. */
    public void setAppFactor(int factor) {
        mAppFactor = factor;
    }

    public void setFilterType(MusicFilterType filterType) {
        mFilterType = filterType == null ? MusicFilterType.MUSIC_FILTER_NORMAL : filterType;
    }

    /** Noise suppression level. */
    public void setNsLevel(int level) {
        mNsLevel = level;
    }

    /**
     * Starts recording {@code audioSource} to {@code path}; the projection is needed for the
     * sound of other apps. Needs the engine: the callback's onFailed gets
     * VECore.ERROR_NOT_INITIALIZED.
     */
    public void startRecording(Context context, String path, int audioSource, MediaProjection projection) {
        final CallBack callBack = mCallBack;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onFailed(VECore.ERROR_NOT_INITIALIZED, VECore.NOT_INITIALIZED));
        }
    }

    /** @return whether the source was switched: never, as nothing records without the engine */
    public boolean swtichAudioSource(int audioSource, MediaProjection projection) {
        return false;
    }

    public void stop() {
        mCallBack = null;
    }
}
