package com.dalrivio.publik.net;

import java.util.ArrayList;

/**
 * The fonts loaded in this session (font files).
 */
public class TTFUtils {

    private static final ArrayList<String> sFonts = new ArrayList<>();

    public static synchronized void recycle() {
        sFonts.clear();
    }
}
