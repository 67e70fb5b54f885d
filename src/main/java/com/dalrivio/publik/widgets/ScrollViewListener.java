package com.dalrivio.publik.widgets;

import android.view.View;

/**
 * Scroll callbacks of {@link TimelineHorizontalScrollView}. appScroll is true when the scroll was
 * started by the app (appScrollTo/appScrollBy) rather than by the user's finger or fling.
 */
public interface ScrollViewListener {

    void onScrollBegin(View scrollView, int l, int t, boolean appScroll);

    void onScrollProgress(View scrollView, int l, int t, boolean appScroll);

    void onScrollEnd(View scrollView, int l, int t, boolean appScroll);
}
