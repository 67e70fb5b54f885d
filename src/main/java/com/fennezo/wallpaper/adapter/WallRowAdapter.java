/*
 * Same grid adapter as WallpapersAdapter, except that each image cell is inflated from the row
 * layout instead of the grid layout.
 */
package com.fennezo.wallpaper.adapter;

import android.content.Context;

import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.model.images.HitsItem;

import java.util.List;

/**
 * One horizontal row of wallpaper thumbnails.
 */
public class WallRowAdapter extends WallpapersAdapter {

    public WallRowAdapter(Context context, List<HitsItem> listData) {
        super(context, listData, R.layout.item_wall_row);
    }
}
