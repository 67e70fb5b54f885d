/*
 * A single shared list of caption styles, guarded by synchronized methods; recycle empties it so
 * the next load starts from nothing.
 */
package com.dalrivio.publik.net;

import com.dalrivio.publik.model.StyleInfo;

import java.util.ArrayList;

/**
 * The caption styles loaded in this session.
 */
public class SubUtils {

    private static final SubUtils sInstance = new SubUtils();
    private final ArrayList<StyleInfo> mStyles = new ArrayList<>();

    public static SubUtils getInstance() {
        return sInstance;
    }

    public synchronized void recycle() {
        mStyles.clear();
    }
}
