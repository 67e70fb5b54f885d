/*
 * Binds IStyle rows into a strip of thumbnails with optional names, and marks the checked row as
 * selected.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.utils.glide.GlideUtils;

/**
 * Strip of background styles (IStyle): built-in drawable or cover image, name, the checked one
 * marked.
 */
public class ImageAdapter extends ListRVAdapter<IStyle, ImageAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    public ImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setCheck(int position) {
        // setChecked stores the position and redraws every row, so both the old and the new
        // selection update.
        setChecked(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItem(mInflater, R.layout.vepub_core_item_image, parent));
    }

    @Override
    protected void onBindItem(ViewHolder holder, int position, IStyle style) {
        // A non-zero built-in drawable comes first; otherwise the cover is used, or the asset file
        // when the cover is empty.
        if (style.getDrawableId() != 0) {
            GlideUtils.setCover(holder.mImage, style.getDrawableId());
        } else {
            GlideUtils.setCover(holder.mImage, !TextUtils.isEmpty(style.getCover()) ? style.getCover() : style.getAssetFile());
        }
        holder.mName.setText(style.getName());
        // Rows without a name hide the label.
        holder.mName.setVisibility(TextUtils.isEmpty(style.getName()) ? View.GONE : View.VISIBLE);
        // Selection follows lastCheck, where -1 marks no row.
        holder.itemView.setSelected(position == lastCheck);
    }

    /** A row of vepub_core_item_image. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_item_image);
            mName = itemView.findViewById(R.id.tv_item_name);
        }
    }
}
