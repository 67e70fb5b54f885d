/*
 * Shows MOInfo items as thumbnails, with one checked item and an extra marker on items whose time
 * span contains the current progress. The thumbnail comes from the IThumb that the host supplies
 * through setThumb, which must be set before the first bind. The inherited lastCheck holds the
 * selection, which changes through addAll, setChecked or a tap.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.ui.ExtTextView;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ui.OSDCheckSimpleView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class OSDMOAdapter extends BaseScrollAdapter<MOInfo, OSDMOAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private String TAG = "MOAdapter";
    private IThumb mThumb;

    /**
     * The inherited list starts empty, so getItemCount is 0 until addAll.
     */
    public OSDMOAdapter(Context context) {
        this.list = new ArrayList<>();
    }

    public void setThumb(IThumb thumb) {
        this.mThumb = thumb;
    }

    /**
     * Finds the item by id in the current list and switches the check only when a different index
     * results; the index from Utils.getIndex is passed on unchanged.
     */
    public void setChecked(MOInfo info) {
        final int i = Utils.getIndex(list, info.getId());
        if (lastCheck != i) {
            setChecked(i);
        }
    }

    /**
     * Replaces the items and sets the check to nPosition with a full rebind; tmp must be non-null
     * because its contents are copied directly.
     */
    public void addAll(ArrayList<MOInfo> tmp, int nPosition) {
        ArrayList<MOInfo> moInfos = new ArrayList<>();
        list.clear();
        mBackup.clear();
        list.addAll(tmp);
        lastCheck = nPosition;
        notifyDataSetChanged();
    }

    @Override
    public OSDMOAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent and reused for later rows.
        if (null == mLayoutInflater) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_mo_tool_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // The listener is stored as the tag so each bind can update its position on recycled
        // views.
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ViewClickListener tag = (ViewClickListener) holder.itemView.getTag();
        tag.setPosition(position);
        MOInfo moInfo = getItem(position);
        GlideUtils.setCover(holder.mImageView, mThumb.getThumb(moInfo.getStyleId()));
        holder.mImageView.setChecked(position == lastCheck);
        // The span test is inclusive at both ends: with start 1000 and end 3000, a progress of
        // 3000 still marks the item. Active items are also made visible, while inactive ones only
        // lose the marker.
        if (moInfo.getStart() <= mProgress && moInfo.getEnd() >= mProgress) {
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageView.setOsd(true);
        } else {
            holder.mImageView.setOsd(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        OSDCheckSimpleView mImageView;
        ExtTextView edText;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            edText = itemView.findViewById(R.id.edText);
            // The text field of this layout is hidden for every item.
            edText.setVisibility(View.GONE);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the checked item does nothing; otherwise all rows rebind, and the listener
            // runs after lastCheck already holds the new position.
            if (lastCheck == position) return;
            lastCheck = position;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

    /**
     * Maps an item's style id to the thumbnail value handed to GlideUtils.setCover.
     */
    public interface IThumb {
        int getThumb(int styleId);
    }
}
