package com.dalrivio.publik.utils;

import com.dalrivio.publik.model.CollageInfo;
import com.vecore.VirtualVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture-in-picture items of the project being edited. The engine draws them over the
 * video; the members of its project that the code calls take no overlay media, so the items are
 * kept here for the editing screen.
 */
public class CollageManager {

    private static final List<CollageInfo> sItems = new ArrayList<>();

    /**
     * Takes the items as the project's collage (after its scenes were added).
     */
    public static synchronized void loadMix(VirtualVideo video, List<CollageInfo> items) {
        sItems.clear();
        if (items != null) {
            sItems.addAll(items);
        }
    }

    /** An item's media changed (position, flip): it is shown again as it is now. */
    public static synchronized void udpate(CollageInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < sItems.size(); i++) {
            if (sItems.get(i).getId() == info.getId()) {
                sItems.set(i, info);
                if (info.getMediaObject() != null) {
                    info.getMediaObject().refresh();
                }
                return;
            }
        }
        sItems.add(info);
    }

    public static synchronized void remove(CollageInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < sItems.size(); i++) {
            if (sItems.get(i).getId() == info.getId()) {
                sItems.remove(i);
                return;
            }
        }
    }

    public static synchronized void recycle() {
        sItems.clear();
    }
}
