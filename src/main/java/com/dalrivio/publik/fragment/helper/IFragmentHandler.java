package com.dalrivio.publik.fragment.helper;

/**
 * Lets a tool fragment close itself through its host.
 */
public interface IFragmentHandler {
    void onBackPressed();
}
