/*
 * Keeps the picked MediaObjects and binds each row with a thumbnail, an optional length, a video
 * or picture mark and a delete button. The row at mLastCheck is marked. Clicks and deletes report
 * the row's position at click time to one OnItemClickListener. As a RecyclerMoveListener it
 * reorders the list during a long-press drag. Each step shifts one item and sets mMoved. When the
 * drag ends, clearView refreshes every row once and calls onMove.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.publik.utils.glide.GlideUtils;
import com.vecore.models.MediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Strip of the picked media: thumbnail, length, type and delete button; the checked one marked.
 * Rows are reordered by dragging (see RecycItemTouchHelperCallback).
 */
public class MediaCheckedAdapter extends RecyclerView.Adapter<MediaCheckedAdapter.ViewHolder> implements RecyclerMoveListener {

    public interface OnItemClickListener {
        void onItemClick(int position);

        /** The order changed (after a drag). */
        void onMove();

        void onDelete(int position);
    }

    private final ArrayList<MediaObject> mList = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * -1 marks no row, since no position equals it.
     */
    private int mLastCheck = -1;
    private boolean mHideMediaType = false;
    private boolean mHideDelete = false;
    private boolean mShowSS = false;
    private boolean mGif = false;
    /**
     * Set by every step of a drag and cleared in clearView, so a drag of any number of steps gives
     * one onMove and one refresh.
     */
    private boolean mMoved = false;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void addAll(ArrayList<MediaObject> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so callers see the dragged order. Changes made through it
     * bypass the adapter's notifications.
     */
    public ArrayList<MediaObject> getList() {
        return mList;
    }

    /**
     * Out-of-range positions are ignored, and only that row is rebound.
     */
    public void update(int position, MediaObject mediaObject) {
        if (position >= 0 && position < mList.size()) {
            mList.set(position, mediaObject);
            notifyItemChanged(position);
        }
    }

    public void setLastCheck(int position) {
        // The old and new checked rows both need rebinding, so every row is refreshed.
        mLastCheck = position;
        notifyDataSetChanged();
    }

    /** Hide the video / picture mark. */
    public void setHideMediaType(boolean hide) {
        // Like the other display flags, it is read only in onBindViewHolder and triggers no
        // refresh, so it shows on the next bind.
        mHideMediaType = hide;
    }

    public void setHideDelete(boolean hide) {
        mHideDelete = hide;
    }

    /** Show each item's length in seconds. */
    public void setShowSS(boolean show) {
        mShowSS = show;
    }

    /** The items are frames of a GIF (lengths with one decimal). */
    public void setGif(boolean gif) {
        mGif = gif;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vepub_core_item_media_checked, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MediaObject media = mList.get(position);
        GlideUtils.setCover(holder.mThumb, media.getMediaPath(), true, 150, 150, 2, R.drawable.vepub_ve_default);
        holder.itemView.setSelected(position == mLastCheck);
        holder.mDuration.setVisibility(mShowSS ? View.VISIBLE : View.GONE);
        // Locale.US keeps a dot as the decimal separator. A length of 2.46 shows "2.5s" in GIF
        // mode and "2s" otherwise.
        holder.mDuration.setText(String.format(Locale.US, mGif ? "%.1fs" : "%.0fs", media.getDuration()));
        holder.mType.setVisibility(mHideMediaType ? View.GONE : View.VISIBLE);
        holder.mType.setText(media.getMediaType() == com.vecore.models.MediaType.MEDIA_VIDEO_TYPE
                ? R.string.vepub_media_video : R.string.vepub_media_picture);
        holder.mDelete.setVisibility(mHideDelete ? View.GONE : View.VISIBLE);
        // The position is read when clicked rather than captured at bind, so it stays right after
        // drags. It can be RecyclerView.NO_POSITION while the row is being removed.
        holder.mDelete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDelete(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // An out-of-range index refuses the move, and the list is left as it was.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mList.size() || toPosition >= mList.size()) {
            return false;
        }
        // Swapping neighbours moves one item and shifts the others by one, which is what
        // notifyItemMoved describes. For [A,B,C,D] from 1 to 3, swap(1,2) gives [A,C,B,D] and
        // swap(2,3) gives [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        mMoved = true;
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        if (mListener != null) {
            mListener.onDelete(position);
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, final RecyclerView recyclerView) {
        if (mMoved) {
            mMoved = false;
            // The full refresh is posted to run after the drag cleanup returns, and it rebinds
            // every row in its new place.
            recyclerView.post(this::notifyDataSetChanged);
            if (mListener != null) {
                mListener.onMove();
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mThumb;
        final TextView mDuration;
        final TextView mType;
        final View mDelete;

        ViewHolder(View itemView) {
            super(itemView);
            mThumb = itemView.findViewById(R.id.iv_media_thumb);
            mDuration = itemView.findViewById(R.id.tv_media_duration);
            mType = itemView.findViewById(R.id.tv_media_type);
            mDelete = itemView.findViewById(R.id.iv_media_delete);
        }
    }
}
