/*
 * Backs a RecyclerView of MaskItem entries, each shown with a name and optional icon, with a
 * single selected position. addAll replaces the items and sets the selection. A tap on a row
 * updates the selection, notifies the OnClickListener and rebinds every row, so only the selected
 * one has its border and text in the selected state.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MaskItem;
import com.dalrivio.publik.ui.ExtListItemStyle;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.ViewHolder> {
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int mPosition = -1;
    private ArrayList<MaskItem> mItems = new ArrayList<>();

    public void addAll(ArrayList<MaskItem> list, int pos) {
        mItems.clear();
        if (list != null && list.size() > 0) {
            mItems.addAll(list);
        }
        mPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public MaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_mask_sort_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MaskAdapter.ViewHolder holder, final int pos) {
        final MaskItem item = mItems.get(pos);
        holder.mTextView.setText(item.getName());
        // A drawable id of 0 clears the icon so a recycled row does not keep the previous item's
        // image.
        if (item.getDrawbleId() != 0) {
            GlideUtils.setCover(holder.mIcon, item.getDrawbleId());
        } else {
            holder.mIcon.setImageDrawable(null);
        }
        // A fresh listener is attached on each bind, capturing that bind's position;
        // setOnClickListener must be called before any tap, as mOnClickListener is used without a
        // null check.
        holder.llMaskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = pos;
                mOnClickListener.onItemListener(pos);
                notifyDataSetChanged();
            }
        });
        // Both branches set the state, so recycled rows drop a stale selected look.
        if (mPosition == pos) {
            holder.mBorderView.setSelected(true);
            holder.mTextView.setSelected(true);
        } else {
            holder.mBorderView.setSelected(false);
            holder.mTextView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMaskItem;
        private TextView mTextView;
        private ImageView mIcon;
        private ExtListItemStyle mBorderView;

        public ViewHolder(View itemView) {
            super(itemView);
            llMaskItem = itemView.findViewById(R.id.llMaskItem);
            mBorderView = itemView.findViewById(R.id.item_border);
            mIcon = itemView.findViewById(R.id.icon);
            mTextView = itemView.findViewById(R.id.tvName);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onItemListener(int pos);
    }
}
