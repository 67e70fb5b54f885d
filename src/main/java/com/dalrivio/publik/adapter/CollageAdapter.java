/*
 * Shows collage clips as a row of checkable thumbnails, hiding any clip whose start-to-end range
 * does not cover the base class's mProgress. addAll sorts and copies a new list, swaps visibility
 * between tvAdded and the optional title view depending on whether the list is empty, and sets the
 * checked position. The checked index lives in lastCheck and is written by addAll, both setChecked
 * overloads and the item click listener, each followed by a full refresh. Each item view keeps its
 * click listener as its tag so binding can point the listener at the newly bound position.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.utils.LogUtil;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.CheckSimpleView;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollageAdapter extends BaseScrollAdapter<CollageInfo, CollageAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;

    private TextView tvTitle;
    private TextView tvAdded;

    public CollageAdapter(TextView tvAdded, List<CollageInfo> list) {
        this.tvAdded = tvAdded;
        // Copies the given entries so later additions or removals in the caller's list do not
        // reach the adapter.
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    public void addAll(List<CollageInfo> list, int check) {
        this.list.clear();
        this.mBackup.clear();
        if (list != null && list.size() > 0) {
            // Sorts the caller's list in place by CollageInfo's natural order before copying it.
            Collections.sort(list);
            // A non-empty list shows tvAdded and hides the title; an empty or null list does the
            // reverse.
            tvAdded.setVisibility(View.VISIBLE);
            if (tvTitle != null)
                tvTitle.setVisibility(View.GONE);
            this.list.addAll(list);
        } else {
            tvAdded.setVisibility(View.GONE);
            if (tvTitle != null)
                tvTitle.setVisibility(View.VISIBLE);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    @Override
    public void setChecked(int check) {
        lastCheck = check;
        notifyDataSetChanged();
    }

    public void setChecked(CollageInfo collageInfo) {
        // Only triggers a full refresh when the clip's index differs from the currently checked
        // one.
        int index = Utils.getIndex(list, collageInfo.getId());
        if (lastCheck != index) {
            setChecked(index);
        }
    }

    public void setTitleView(TextView textView) {
        tvTitle = textView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        View view = mLayoutInflater.inflate(R.layout.vepub_item_mo_layout, parent, false);
        BaseItemClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // Stored as the tag so onBindViewHolder can find it and update its position when the view
        // is recycled.
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        //==================封面处理
        CollageInfo item = getItem(position);
        GlideUtils.setCover(holder.mImageView, item.getMediaObject().getMediaPath());
        // 显示选中状态
        holder.mImageView.setChecked(position == lastCheck);
        //显示属于当前时间
        if (item.getStart() <= mProgress && item.getEnd() >= mProgress) {
            holder.mImageView.setBelong(true);
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setBelong(false);
            holder.mImageView.setVisibility(View.GONE);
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

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckSimpleView mImageView;

        ViewHolder(View v) {
            super(v);
            mImageView = v.findViewById(R.id.ivItemImage);
            v.findViewById(R.id.edText).setVisibility(View.GONE);
        }
    }

    private String TAG = "CollageAdapter";

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
            // A tap on the already checked clip is ignored unless enableRepeatClick is set;
            // lastCheck is updated before the callback so the listener sees the new selection.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }
}
