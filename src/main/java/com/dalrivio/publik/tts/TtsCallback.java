package com.dalrivio.publik.tts;

/**
 * Progress of a speech synthesis (TtsBasic).
 */
public interface TtsCallback {
    /** @param save the speech is written to TtsBasic.musicPath instead of played */
    void ttsStart(boolean save);

    void ttsEnd();

    void ttsError(int code);
}
