/*
 * Binds WebFilterInfo rows into a strip, each with a cover, an optional name, the checked row
 * marked as selected and a progress bar while the row downloads. The download calls update
 * mDownloading by row position and redraw only that row. A click goes to the listener without
 * changing the checked row.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.WebFilterInfo;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Strip of lookup filters: cover, name, the checked one marked, download progress of those being
 * fetched.
 */
public class FilterLookupAdapter extends ListRVAdapter<WebFilterInfo, FilterLookupAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private boolean mShowName = true;
    /** Download progress (0-100) by position; absent when not downloading. */
    private final HashMap<Integer, Integer> mDownloading = new HashMap<>();

    public FilterLookupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param showName show the filters' names under their covers
     */
    public void addAll(boolean showName, ArrayList<WebFilterInfo> list, int checked) {
        mShowName = showName;
        // Progress is keyed by position, so it is dropped whenever the list is replaced.
        mDownloading.clear();
        addAll(list, checked);
    }

    public void onItemChecked(int position) {
        setChecked(position);
    }

    public void setdownStart(int position) {
        // Starting at 0 already makes the bar visible.
        mDownloading.put(position, 0);
        notifyItemChanged(position);
    }

    public void setdownProgress(int position, int progress) {
        mDownloading.put(position, progress);
        notifyItemChanged(position);
    }

    public void setdownEnd(int position) {
        // Finishing and failing both just remove the bar; neither changes the checked row.
        mDownloading.remove(position);
        notifyItemChanged(position);
    }

    public void setdownFailed(int position) {
        mDownloading.remove(position);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItem(mInflater, R.layout.vepub_core_item_filter_lookup, parent));
    }

    @Override
    protected void onBindItem(ViewHolder holder, int position, WebFilterInfo info) {
        // The online cover comes first, then the local file, then a placeholder drawable.
        String cover = !TextUtils.isEmpty(info.getCover()) ? info.getCover() : info.getLocalPath();
        if (TextUtils.isEmpty(cover)) {
            GlideUtils.setCover(holder.mCover, R.drawable.vepub_ve_edit_none_n);
        } else {
            GlideUtils.setCover(holder.mCover, cover);
        }
        // The name is set even when hidden, so switching mShowName needs only a rebind.
        holder.mName.setVisibility(mShowName ? View.VISIBLE : View.GONE);
        holder.mName.setText(info.getName());
        holder.itemView.setSelected(position == lastCheck);
        // No entry means no bar; any stored value, 0 included, shows it.
        Integer progress = mDownloading.get(position);
        holder.mProgress.setVisibility(progress != null ? View.VISIBLE : View.GONE);
        if (progress != null) {
            holder.mProgress.setProgress(progress);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mCover;
        final TextView mName;
        final ProgressBar mProgress;

        ViewHolder(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.iv_filter_cover);
            mName = itemView.findViewById(R.id.tv_filter_name);
            mProgress = itemView.findViewById(R.id.pb_filter_down);
        }
    }

    /** Reports the row; the caller checks it. */
    @Override
    protected void onItemClick(int position) {
        // A tap on the row that is already checked is ignored unless repeat clicks are enabled;
        // lastCheck stays for the caller to set through onItemChecked.
        if (lastCheck != position || enableRepeatClick) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }
}
