package com.dalrivio.publik.listener;

import android.view.ViewTreeObserver;

/**
 * A layout listener that can put the views it changed back.
 */
public interface OnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
    void resetUI();
}
