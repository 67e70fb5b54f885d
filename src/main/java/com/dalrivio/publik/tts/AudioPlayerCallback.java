/*
 * Listener hooks for audio playback: one call when playback starts, one when it ends.
 */
package com.dalrivio.publik.tts;

public interface AudioPlayerCallback {
    void playStart();

    void playOver();
}
