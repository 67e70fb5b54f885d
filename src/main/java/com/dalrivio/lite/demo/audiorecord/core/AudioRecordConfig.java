/*
 * Carries the settings of one recording as a plain bean with defaults: 44100 Hz, 16-bit, stereo,
 * both gains at 50, normal filter, no noise suppression and microphone input. Being Serializable
 * lets the whole object travel as an Intent extra. Callers change only the fields they need.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import com.vecore.models.MusicFilterType;

import java.io.Serializable;

/**
 * Parameters of one audio recording, sent to RecSdkService with the start command.
 */
public class AudioRecordConfig implements Serializable {
    private int inSamplerate = 44100;
    private int bitPerSample = 16;
    private int numChannels = 2;
    /**
     * Stays at 0 unless set, because it has no default.
     */
    private int bitrate;
    private int micFactor = 50;
    private int appFactor = 50;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    /**
     * -1 means noise suppression is off. Any other value is passed on as the level.
     */
    private int nsLevel = -1;
    /**
     * Null until set, so a recording needs setPath before it starts.
     */
    private String path;
    private int audioSource = 1;

    public int getInSamplerate() {
        return inSamplerate;
    }

    public void setInSamplerate(int inSamplerate) {
        this.inSamplerate = inSamplerate;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    public void setBitPerSample(int bitPerSample) {
        this.bitPerSample = bitPerSample;
    }

    public int getNumChannels() {
        return numChannels;
    }

    public void setNumChannels(int numChannels) {
        this.numChannels = numChannels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Microphone gain, 0 to 100.
     */
    public int getMICFactor() {
        return micFactor;
    }

    /**
     * This is the setter for getMICFactor; its name uses different capitals but writes the same
     * field.
     */
    public void setMicFactor(int micFactor) {
        this.micFactor = micFactor;
    }

    /**
     * Gain of the sound played by apps, 0 to 100.
     */
    public int getAppFactor() {
        return appFactor;
    }

    public void setAppFactor(int appFactor) {
        this.appFactor = appFactor;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    /**
     * Paired with getMusicFilterType, and writes the same field despite the different name.
     */
    public void setFilterType(MusicFilterType filterType) {
        this.musicFilterType = filterType;
    }

    /**
     * Noise suppression level, -1 for none.
     */
    public int getNsLevel() {
        return nsLevel;
    }

    public void setNsLevel(int nsLevel) {
        this.nsLevel = nsLevel;
    }

    /**
     * File path, or a content URI string from Android 10.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 1 microphone, 2 app audio, 3 both; 2 and 3 need screen-capture consent.
     */
    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }
}
