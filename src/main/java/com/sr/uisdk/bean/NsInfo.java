/*
 * Immutable holder of one engine noise-suppression level, stored as given.
 */
package com.sr.uisdk.bean;

public class NsInfo {
    private final int levelValue;

    public NsInfo(int levelValue) {
        this.levelValue = levelValue;
    }

    public int getLevelValue() {
        return levelValue;
    }
}
