package com.dalrivio.publik.utils;

/**
 * Host of the toning panel (FilterConfigFragment): holds the values and applies them.
 */
public interface IMediaFilter {

    IMediaParamImp getFilterConfig();

    /** A value changed; the config already holds it. */
    void onProgressChanged(float value);

    /** A slider is grabbed: textId names the value. */
    void onStartTrackingTouch(int textId, float value);

    void onStopTrackingTouch();
}
