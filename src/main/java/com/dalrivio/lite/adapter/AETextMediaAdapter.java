/*
 * Lists AE text entries as one row per item, drawing each entry's text with the font file it
 * points to. update(List) replaces the contents and update(pos, info) swaps a single entry. Full
 * binds and payload-based partial binds both go through the private update, which picks the font
 * path and falls back to the default typeface. Row taps go to the base adapter's listener along
 * with the position and its AEMediaInfo.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.utils.LogUtil;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class AETextMediaAdapter extends BaseRVAdapter<AETextMediaAdapter.ViewHolder> {
    private String TAG = "AEModeAdapter";
    /**
     * The adapter's own copy, filled by update(List).
     */
    private List<AEMediaInfo> list = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private View view;
    private final int MSG_CLICK = 100;
    private final int MSG_PRE = 101;

    public AETextMediaAdapter(Context context) {
    }


    /**
     * A negative position or null info skips the replacement but still refreshes; a position at or
     * past the size makes List.set throw.
     */
    public void update(int pos, AEMediaInfo tempInfo) {
        if (pos >= 0 && tempInfo != null) {
            list.set(pos, tempInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the entries; mList must not be null.
     */
    public void update(List<AEMediaInfo> mList) {
        this.list.clear();
        this.list.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the entry's type; every type inflates the same layout.
        return getItem(position).getType().ordinal();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater
                .inflate(R.layout.velite_item_ae_text_layout, parent, false);

        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // The listener is kept in the row's tag so each bind only sets its position.
        view.setTag(listener);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload means a full bind through the superclass; otherwise only text and font
        // are refreshed and the listener keeps its position.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            update(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        update(holder, position);
    }

    private void update(ViewHolder holder, final int position) {
        // Uses list.get rather than getItem, so an out-of-range position throws instead of giving
        // null.
        AEMediaInfo mediaInfo = list.get(position);
        holder.mText.setVisibility(View.VISIBLE);
        // With empty text, the view is cleared and set back to the default typeface.
        if (!TextUtils.isEmpty(mediaInfo.getText())) {
            holder.mText.setText(mediaInfo.getText());
            String ttfStr = mediaInfo.getTtf();
            if (TextUtils.isEmpty(ttfStr) || !ttfStr.startsWith("/")) {
                // ttf 为空或不是绝对路径时，使用图层信息中的字体路径
                ttfStr = mediaInfo.getAETextLayerInfo().getTtfPath();
            }
            // If the font fails to load, the error is logged and the default typeface is used.
            try {
                // The font file is read again on every bind of this row.
                Typeface type = Typeface.createFromFile(ttfStr);
                holder.mText.setTypeface(type);
            } catch (Exception e) {
                e.printStackTrace();
                holder.mText.setTypeface(Typeface.DEFAULT);
            }
        } else {
            holder.mText.setText("");
            holder.mText.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public AEMediaInfo getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return list.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        View mTvEdit;

        ViewHolder(View view) {
            super(view);
            mText = view.findViewById(R.id.tvText);
            mTvEdit = view.findViewById(R.id.tvEdit);
        }
    }

    /**
     * position, lastCheck and mOnItemClickListener come from the base listener and adapter;
     * position is set in onBindViewHolder.
     */
    class ViewClickListener extends BaseRVAdapter<ViewHolder>.BaseItemClickListener {

        @Override
        public void onClick(View view) {
            LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }
}
