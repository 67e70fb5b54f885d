/*
 * Mutable IParamData: setters store the duration and filter index that the getters return. The
 * index starts at -1 and the duration at 0.
 */
package com.dalrivio.publik.utils;

public class IParamDataImp implements IParamData {
    private int mDuration;
    private int mFilterIndex = -1;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    public void setFilterIndex(int index) {
        mFilterIndex = index;
    }

    @Override
    public int getFilterIndex() {
        return mFilterIndex;
    }
}
