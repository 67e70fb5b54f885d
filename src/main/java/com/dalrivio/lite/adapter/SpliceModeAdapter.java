/*
 * Shows splice modes as images loaded from the app's assets, swapping each item's image between
 * two assets depending on whether it is the checked one. The constructor takes the list by
 * reference, so later changes the host makes to it show after a rebind, and it also sets the
 * initial check. After that the check changes only through a tap, which rebinds every row and
 * notifies the listener.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.model.SpliceModeInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.List;

public class SpliceModeAdapter extends BaseRVAdapter<SpliceModeAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<SpliceModeInfo> mList;

    public SpliceModeAdapter(List<SpliceModeInfo> mList, int nPosition) {
        this.mList = mList;
        this.lastCheck = nPosition;
    }

    @Override
    public SpliceModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == mLayoutInflater) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_splice_mode_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ViewClickListener tag = (ViewClickListener) holder.itemView.getTag();
        tag.setPosition(position);
        SpliceModeInfo moInfo = getItem(position);
        String path = (position == lastCheck) ? moInfo.getBg_p() : moInfo.getBg_n();
        GlideUtils.setCover(holder.mImageView, "file:///android_asset/" + path);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivItemImage);
        }
    }

    /**
     * No bounds check; callers pass positions coming from binding or taps.
     */
    private SpliceModeInfo getItem(int position) {
        return mList.get(position);
    }

    /**
     * 用于recyclerView 单击事件，position 设置item位置；
     */
    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the checked mode does nothing; otherwise every row rebinds so the previous
            // item returns to its normal image, and then the listener receives the new mode.
            if (lastCheck == position) return;
            lastCheck = position;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

}
