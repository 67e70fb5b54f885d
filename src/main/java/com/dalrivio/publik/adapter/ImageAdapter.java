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

import java.util.ArrayList;

/**
 * Strip of background styles (IStyle): built-in drawable or cover image, name, the checked one
 * marked.
 */
public class ImageAdapter extends BaseRVAdapter<ImageAdapter.ViewHolder> {

    private final ArrayList<IStyle> mList = new ArrayList<>();
    private final LayoutInflater mInflater;

    public ImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addAll(ArrayList<IStyle> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public void setCheck(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vepub_core_item_image, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        IStyle style = mList.get(position);
        if (style.getDrawableId() != 0) {
            GlideUtils.setCover(holder.mImage, style.getDrawableId());
        } else {
            GlideUtils.setCover(holder.mImage, !TextUtils.isEmpty(style.getCover()) ? style.getCover() : style.getAssetFile());
        }
        holder.mName.setText(style.getName());
        holder.mName.setVisibility(TextUtils.isEmpty(style.getName()) ? View.GONE : View.VISIBLE);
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
            if (lastCheck != position || enableRepeatClick) {
                lastCheck = position;
                notifyDataSetChanged();
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mList.get(position));
            }
        }
    }
}
