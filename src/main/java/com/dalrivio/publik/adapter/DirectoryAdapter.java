/*
 * Lists media directories in a RecyclerView, each row showing a thumbnail, name and size, with a
 * check mark on the selected row. addAll replaces the list and chooses the selected index, kept in
 * the inherited lastCheck field. Each inflated row keeps its own click listener in its view tag,
 * and binding tells that listener the row's current position. A click on another row stores that
 * position as lastCheck and reports it with the directory name, while a click on the selected row
 * reports -1 and null and leaves lastCheck unchanged.
 */
package com.dalrivio.publik.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.cache.GalleryImageFetcher;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;

import java.util.ArrayList;

public class DirectoryAdapter extends BaseRVAdapter<DirectoryAdapter.SortHolder> {
    private GalleryImageFetcher mGifVideoThumbnail;
    private ArrayList<SelectMediaActivity.DirectoryInfo> mDirectoryInfos = new ArrayList<>();

    public DirectoryAdapter(GalleryImageFetcher gifVideoThumbnail) {
        mGifVideoThumbnail = gifVideoThumbnail;
    }

    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.vepub_item_directory,
                parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // Keeping the listener in the tag lets onBindViewHolder reach it later, so one listener
        // per inflated view serves whatever position the recycled view shows.
        view.setTag(listener);
        return new SortHolder(view);
    }

    /**
     * The listener's position is reset on every bind because a recycled view keeps its old
     * listener; without this a click would report the row the view showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        SelectMediaActivity.DirectoryInfo directoryInfo = getItem(position);
        mGifVideoThumbnail.loadImage(directoryInfo.getImage(), holder.mIcon);
        holder.mTvName.setText(directoryInfo.getName());
        holder.mTvSize.setText(directoryInfo.getSize());
        // The check mark appears only on the row whose position equals lastCheck, so when
        // lastCheck is -1 no row shows one.
        holder.mIvSelected.setVisibility(lastCheck == position ? View.VISIBLE : View.GONE);
    }

    public void addAll(ArrayList<SelectMediaActivity.DirectoryInfo> directoryInfos, String name) {
        mDirectoryInfos.clear();
        // lastCheck is reset before the scan so a stale index never survives a reload; if the list
        // is null or no name matches, it stays -1.
        lastCheck = -1;
        if (directoryInfos != null) {
            int size = directoryInfos.size();
            for (int position = 0; position < size; position++) {
                SelectMediaActivity.DirectoryInfo directoryInfo = directoryInfos.get(position);
                // Only the first matching name is selected: for names [A, B, A] and name "A",
                // lastCheck becomes 0, not 2.
                if (lastCheck == -1) {
                    if (TextUtils.equals(name, directoryInfo.getName())) {
                        lastCheck = position;
                    }
                }
                mDirectoryInfos.add(directoryInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * ArrayList.get throws for an index outside 0 to size-1.
     */
    public SelectMediaActivity.DirectoryInfo getItem(int position) {
        return mDirectoryInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return mDirectoryInfos.size();
    }

    class SortHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mTvName;
        private TextView mTvSize;
        private ImageView mIvSelected;

        SortHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.sdv_icon);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvSize = itemView.findViewById(R.id.tv_size);
            mIvSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    class ViewClickListener extends BaseRVAdapter<SortHolder>.BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Comparing with lastCheck turns a second click on the selected row into a request to
            // clear the selection.
            if (lastCheck != position) {
                lastCheck = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position).getName());
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(-1, null);
                }
            }
        }
    }
}
