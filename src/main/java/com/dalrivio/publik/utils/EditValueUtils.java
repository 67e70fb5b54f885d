package com.dalrivio.publik.utils;

/**
 * Thumbnail size (px) and seconds per thumbnail of the editing timelines.
 */
public class EditValueUtils {
    public static final int THUMB_WIDTH = ThumbNailUtils.THUMB_WIDTH;
    public static final int THUMB_HEIGHT = ThumbNailUtils.THUMB_HEIGHT;
    public static final float ITEM_TIME = ThumbNailUtils.ZOOM;
}
