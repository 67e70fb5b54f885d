package com.dalrivio.publik.utils;

/**
 * Editing state shared with the tool fragments.
 */
public interface IParamData {
    /** Video duration in ms. */
    int getDuration();

    /** Index of the applied lookup filter, -1 for none. */
    int getFilterIndex();
}
