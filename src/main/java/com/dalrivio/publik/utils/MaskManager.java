package com.dalrivio.publik.utils;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MaskItem;

import java.util.ArrayList;

/**
 * The mask shapes, in the order MaskMediaView draws them (0 none, 1 line, 2 mirror, 3 circle,
 * 4 rectangle). A shape is drawn by the engine once registered with it; the engine is not running
 * here, so none is registered (id 0).
 */
public class MaskManager {

    private static final MaskManager sInstance = new MaskManager();

    /** Names of the shapes, as stored in MaskObject.setName. */
    public final String[] mName = {"none", "line", "mirror", "circle", "rectangle"};
    private final String[] mLabels = {"None", "Line", "Mirror", "Circle", "Rectangle"};
    private final int[] mIcons = {R.drawable.vepub_mask_none, R.drawable.vepub_mask_line,
            R.drawable.vepub_mask_mirror, R.drawable.vepub_mask_circle, R.drawable.vepub_mask_rect};

    public static MaskManager getInstance() {
        return sInstance;
    }

    /** The position of the shape, -1 if unknown. */
    public int getIndex(String name) {
        for (int i = 0; i < mName.length; i++) {
            if (mName[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The engine id of the shape, 0 while it is not registered with the engine.
     */
    public int getRegistered(String name) {
        return 0;
    }

    public ArrayList<MaskItem> getList() {
        ArrayList<MaskItem> list = new ArrayList<>();
        for (int i = 0; i < mName.length; i++) {
            list.add(new MaskItem(mLabels[i], mIcons[i]));
        }
        return list;
    }
}
