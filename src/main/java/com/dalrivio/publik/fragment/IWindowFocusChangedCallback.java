package com.dalrivio.publik.fragment;

/**
 * A fragment that wants the host's window focus changes.
 */
public interface IWindowFocusChangedCallback {
    void onWindowFocusChanged(boolean hasFocus);
}
