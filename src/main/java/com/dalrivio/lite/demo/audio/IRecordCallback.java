package com.dalrivio.lite.demo.audio;

import com.vecore.models.MusicFilterType;

/**
 * Implemented by the audio recorder screen; its setting panels read and change the values here.
 */
public interface IRecordCallback {
    /**
     * @param gainFactor 0 to 100
     */
    void setMICFactor(int gainFactor);

    void setAppFactor(int gainFactor);

    int getMICFactor();

    int getAppFactor();

    /**
     * @param position index of the effect in the effect panel
     */
    void setFilterType(MusicFilterType filterType, int position);

    void setNsLevel(int nsLevel);

    int getNsLevel();
}
