/*
 * Scrolls a LinearLayoutManager so a given position lands at the list's start. It either animates
 * with a start-snapping LinearSmoothScroller or jumps at once with zero offset.
 */
package com.dalrivio.publik.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class RecyclerUtil {

    public static void smoothRv(int position, LinearLayoutManager manager, Context context) {
        smoothRv(position, manager, context, true);
    }

    /**
     * Brings the item to the start of the list, scrolling smoothly or jumping.
     */
    public static void smoothRv(int position, LinearLayoutManager manager, Context context, boolean smooth) {
        if (manager == null || position < 0) {
            return;
        }
        // A LinearSmoothScroller needs a Context, so without one the method falls back to the
        // jump.
        if (smooth && context != null) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
                @Override
                protected int getHorizontalSnapPreference() {
                    // Start snapping replaces the direction-based default, so the target ends
                    // aligned with the leading edge.
                    return SNAP_TO_START;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(position);
            manager.startSmoothScroll(scroller);
        } else {
            manager.scrollToPositionWithOffset(position, 0);
        }
    }
}
