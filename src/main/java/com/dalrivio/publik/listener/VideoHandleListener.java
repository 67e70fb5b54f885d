package com.dalrivio.publik.listener;

import com.vecore.models.Scene;

import java.util.List;

/**
 * Host activity of the timeline fragments.
 */
public interface VideoHandleListener {
    /** Play position in ms. */
    int getCurrentPosition();

    List<Scene> getSceneList();
}
