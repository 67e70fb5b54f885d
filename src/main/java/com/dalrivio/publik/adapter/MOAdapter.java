/*
 * Backs a RecyclerView list of MOInfo items, each shown as a thumbnail whose image resource comes
 * from an IThumb lookup by style id. The checked row is tracked in the inherited lastCheck
 * position, which taps, setChecked and addAll move; taps and addAll then rebind every row. A row
 * is shown only while the inherited mProgress value falls inside that item's start–end range.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.ui.ExtTextView;
import com.vecore.base.lib.utils.LogUtil;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.ui.CheckSimpleView;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MOAdapter extends BaseScrollAdapter<MOInfo, MOAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private IThumb mThumb;
    private String TAG = "MOAdapter";

    public MOAdapter(Context context) {
        list = new ArrayList<>();
    }

    public void setThumb(IThumb thumb) {
        mThumb = thumb;
    }

    /**
     * Resolves the item's id to a list position via Utils.getIndex and delegates to the inherited
     * setChecked(int) only when that position differs from the current check, so re-checking the
     * same item causes no refresh.
     */
    public void setChecked(MOInfo info) {
        int index = Utils.getIndex(list, info.getId());
        if (lastCheck != index)
            setChecked(index);
    }

    /**
     * Replaces the contents: Collections.sort orders the caller's own list in place by MOInfo's
     * natural ordering before copying it, and a null or empty array leaves the adapter empty.
     */
    public void addAll(ArrayList<MOInfo> array, int checkId) {
        list.clear();
        mBackup.clear();
        if (array != null && array.size() > 0) {
            Collections.sort(array);
            list.addAll(array);
        }
        // checkId is stored as the checked position, so onBindViewHolder compares it against
        // adapter positions rather than item ids.
        lastCheck = checkId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        View view = mLayoutInflater.inflate(R.layout.vepub_item_mo_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // Keeping the listener in the view's tag lets onBindViewHolder reuse it for recycled views
        // and only update its position.
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        MOInfo info = getItem(position);
        // setThumb must be called before the first bind, since mThumb is used here without a null
        // check.
        GlideUtils.setCover(holder.mImageView, mThumb.getThumb(info.getStyleId()));
        holder.mImageView.setChecked(position == lastCheck);
        // Inclusive range test: with start 1000, end 3000 and mProgress 2500 the row is visible;
        // with mProgress 3500 it is marked not belonging and removed from layout.
        if (info.getStart() > mProgress || info.getEnd() < mProgress) {
            holder.mImageView.setBelong(false);
            holder.mImageView.setVisibility(View.GONE);
        } else {
            holder.mImageView.setBelong(true);
            holder.mImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckSimpleView mImageView;
        ExtTextView edText;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            edText = itemView.findViewById(R.id.edText);
            edText.setVisibility(View.GONE);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
            // Tapping the already checked row does nothing; otherwise the check moves, all rows
            // rebind and the item listener, if set, receives the new position and item.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

    public interface IThumb {
        int getThumb(int id);
    }
}
