/*
 * Stand-in for the video engine SDK's com.vecore.listener.ExtraDrawFrameListener (the engine can't
 * be had here): lets the app process each rendered frame of a media. Only the engine calls it.
 */
package com.vecore.listener;

import com.vecore.models.ExtraDrawFrame;

public interface ExtraDrawFrameListener {

    /** @return the texture to draw in place of the frame's */
    long onDrawFrame(ExtraDrawFrame frame, long timeUs, Object userData);
}
