/*
 * Shows a strip of CoverInfo items, each drawn as the Glide-loaded image of its drawable id above
 * its name, reusing ImageAdapter's view holder. Rows come from ListRVAdapter.inflateItem, so
 * clicks reach onItemClick. The row at lastCheck is drawn selected.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.CoverInfo;

import java.util.ArrayList;

/**
 * Strip of named icons (e.g. caption animations), the checked one marked; icons round with
 * setCircle(true).
 */
public class ImageTextAdapter extends ListRVAdapter<CoverInfo, ImageAdapter.ViewHolder> {

    private boolean mCircle = false;

    /**
     * Nothing is refreshed here, so the shape applies only to rows bound afterwards; set it before
     * addCoverData, which notifies.
     */
    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public void addCoverData(ArrayList<CoverInfo> list, int checked) {
        addAll(list, checked);
    }

    @NonNull
    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflateItem puts the click listener in the view tag, which ListRVAdapter's
        // onBindViewHolder casts; a view inflated any other way would break that cast.
        return new ImageAdapter.ViewHolder(inflateItem(LayoutInflater.from(parent.getContext()), R.layout.vepub_core_item_image, parent));
    }

    @Override
    protected void onBindItem(ImageAdapter.ViewHolder holder, int position, CoverInfo info) {
        if (mCircle) {
            Glide.with(holder.mImage).load(info.getDrawableId()).circleCrop().into(holder.mImage);
        } else {
            Glide.with(holder.mImage).load(info.getDrawableId()).into(holder.mImage);
        }
        holder.mName.setText(info.getName());
        holder.itemView.setSelected(position == lastCheck);
    }
}
