/*
 * Stand-in for the video engine SDK's com.vecore.PlayerControl (the engine can't be had here): the
 * playback calls of a player and its listener types.
 */
package com.vecore;

public interface PlayerControl {

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    /** @param seconds position */
    void seekTo(float seconds);

    /** @return seconds */
    float getCurrentPosition();

    /** @return seconds */
    float getDuration();

    abstract class PlayerListener {

        public abstract void onPlayerPrepared();

        /** @return true if handled */
        public boolean onPlayerError(int what, int extra) {
            return false;
        }

        public abstract void onPlayerCompletion();

        /** @param position seconds */
        public abstract void onGetCurrentPosition(float position);
    }

    interface OnInfoListener {

        /** @return true if handled */
        boolean onInfo(int what, int extra, Object obj);
    }
}
