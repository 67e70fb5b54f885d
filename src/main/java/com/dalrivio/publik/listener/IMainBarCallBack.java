package com.dalrivio.publik.listener;

/**
 * Implemented by a host whose title bar a fragment hides while it edits.
 */
public interface IMainBarCallBack {
    void onTitleBar(boolean show);
}
