package com.sr.uisdk.bean;

public class EffectInfo {
    private final int filterType;

    /**
     * @param filterType ordinal of the engine's MusicFilterType
     */
    public EffectInfo(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterType() {
        return filterType;
    }
}
