/*
 * Stand-in for the video engine SDK's com.vecore.models.AudioConfig (the engine can't be had
 * here): a plain holder of audio output settings.
 */
package com.vecore.models;

public class AudioConfig {
    private int mChannels = 2;
    private int mSampleRate = 44100;
    private int mBitRate = 128000;

    public AudioConfig() {
    }

    public AudioConfig setAudioEncodingParameters(int channels, int sampleRate, int bitRate) {
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitRate = bitRate;
        return this;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getBitRate() {
        return mBitRate;
    }
}
