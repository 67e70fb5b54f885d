package com.dalrivio.publik.net;

import com.dalrivio.publik.model.StyleInfo;

import java.util.ArrayList;

/**
 * The sticker styles downloaded in this session, by id.
 */
public class StickerUtils {

    private static final StickerUtils sInstance = new StickerUtils();
    private final ArrayList<StyleInfo> mStyles = new ArrayList<>();

    public static StickerUtils getInstance() {
        return sInstance;
    }

    /** Replaces the style with the same id, or adds it. */
    public synchronized void replaceOAdd(StyleInfo info) {
        for (int i = 0; i < mStyles.size(); i++) {
            if (mStyles.get(i).pid == info.pid) {
                mStyles.set(i, info);
                return;
            }
        }
        mStyles.add(info);
    }
}
