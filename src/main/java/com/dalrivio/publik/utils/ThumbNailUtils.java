package com.dalrivio.publik.utils;

import android.content.res.Resources;

/**
 * Size of the timeline thumbnails (px) and the seconds one thumbnail stands for.
 */
public class ThumbNailUtils {
    public static final int THUMB_WIDTH = (int) (48 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    public static final int THUMB_HEIGHT = THUMB_WIDTH;
    public static final float ZOOM = 1.0f;
}
