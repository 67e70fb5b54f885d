package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.CoverInfo;

import java.util.ArrayList;

/**
 * Strip of named icons (e.g. caption animations), the checked one marked; icons round with
 * setCircle(true).
 */
public class ImageTextAdapter extends BaseRVAdapter<ImageTextAdapter.ViewHolder> {

    private final ArrayList<CoverInfo> mList = new ArrayList<>();
    private boolean mCircle = false;

    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public void addCoverData(ArrayList<CoverInfo> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_core_item_image, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        CoverInfo info = mList.get(position);
        if (mCircle) {
            Glide.with(holder.mImage).load(info.getDrawableId()).circleCrop().into(holder.mImage);
        } else {
            Glide.with(holder.mImage).load(info.getDrawableId()).into(holder.mImage);
        }
        holder.mName.setText(info.getName());
        holder.itemView.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_item_image);
            mName = itemView.findViewById(R.id.tv_item_name);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            lastCheck = position;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mList.get(position));
            }
        }
    }
}
