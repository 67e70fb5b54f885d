/*
 * Receives onCompressVideo's start and progress, then the output path on success or an error text.
 */
package com.dalrivio.lite.api;

/**
 * Progress and end of SdkEntry.onCompressVideo.
 */
public interface ICompressVideoCallback {
    void onCompressStart();

    void onProgress(int progress, int max);

    void onCompressError(String errorLog);

    void onCompressComplete(String outPath);
}
