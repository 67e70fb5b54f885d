package com.dalrivio.publik.listener;

public interface OnViewPagerListener {
    /** The page left the screen; isNext is true when the list moved forward. */
    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
