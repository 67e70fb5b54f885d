package com.dalrivio.publik.faceu;

/**
 * Asks the camera screen to prepare the recorder again (after the face panel changed its mode).
 */
public interface IReloadListener {
    void onReload();
}
