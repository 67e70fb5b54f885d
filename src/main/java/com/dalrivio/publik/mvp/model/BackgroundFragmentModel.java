/*
 * Builds the fixed list of background styles that the picker shows.
 */
package com.dalrivio.publik.mvp.model;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IStyle;

import java.util.ArrayList;

/**
 * The background styles of BackgroundNewFragment: "none" and "pick a picture".
 */
public class BackgroundFragmentModel {

    public ArrayList<IStyle> getImageList() {
        ArrayList<IStyle> list = new ArrayList<>();
        // Both entries have empty asset and cover paths, so they differ only by drawable and
        // position: index 0 is "none", index 1 is "pick a picture".
        IStyle none = new IStyle("", "");
        none.setDrawableId(R.drawable.vepub_ve_edit_none_n);
        list.add(none);
        IStyle pick = new IStyle("", "");
        pick.setDrawableId(R.drawable.vepub_bg_pick_image);
        list.add(pick);
        return list;
    }
}
