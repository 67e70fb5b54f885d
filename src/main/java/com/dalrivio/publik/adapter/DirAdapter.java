/*
 * Lists gallery folders with their name, item count and a square thumbnail of the first image.
 * addAll replaces the contents with a copy of the given list and refreshes. The checked folder is
 * kept in lastCheck by the click listener, which is stored as each item view's tag so binding can
 * update its position. With isChange true, tapping the already checked folder fires the item
 * listener again.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.cache.GalleryImageFetcher;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IDirInfo;
import com.dalrivio.publik.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class DirAdapter extends BaseRVAdapter<DirAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private GalleryImageFetcher mGifVideoThumbnail;
    private List<IDirInfo> list = new ArrayList<>();

    public DirAdapter(Context context, boolean isChange, GalleryImageFetcher imageCache) {
        mGifVideoThumbnail = imageCache;
        // isChange turns on repeated clicks on the same folder.
        enableRepeatClick = isChange;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAll(List<IDirInfo> list) {
        this.list.clear();
        if (list != null && list.size() > 0)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.vepub_item_gallery_dir_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        IDirInfo dirInfo = getItem(position);
        holder.tvName.setText(dirInfo.getBucketName());
        List<ImageItem> list = dirInfo.getList();
        // A folder with a null list counts as empty and shows 0.
        int length = list != null ? list.size() : 0;
        holder.tvNum.setText(Integer.toString(length));
        // Only the first image serves as cover; an empty folder or an invalid first image falls
        // back to the failed-image drawable.
        if (length > 0 && list.get(0).image.isValid()) {
            mGifVideoThumbnail.loadImage(list.get(0).image, holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.vepub_gallery_image_failed);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No bounds check; positions come from the RecyclerView and stay below getItemCount.
     */
    private IDirInfo getItem(int position) {
        return list.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PreviewFrameLayout pflConvertView;
        ImageView thumbnail;
        TextView tvName;
        TextView tvNum;

        ViewHolder(View v) {
            super(v);
            pflConvertView = v.findViewById(R.id.aspDir);
            // Ratio 1.0 keeps each folder cell square.
            pflConvertView.setAspectRatio(1.0);
            thumbnail = v.findViewById(R.id.ivPhotoListThumbnail);
            tvName = v.findViewById(R.id.tvDirName);
            tvNum = v.findViewById(R.id.tvDirNum);
        }
    }

    //recyclerView中固有的Item监听
    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // lastCheck is updated and the list redrawn before the listener is called, so the
            // callback sees the new selection.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }
}
