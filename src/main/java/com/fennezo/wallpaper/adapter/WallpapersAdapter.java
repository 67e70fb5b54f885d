/*
 * Binds a list of HitsItem to a RecyclerView. Each non-null entry shows its webformat image
 * through Glide, and each null entry shows as a progress row. The list is stored by reference, not
 * copied, so changes the caller makes to it appear after the matching notify call. Clicks on image
 * cells are reported by adapter position to the one listener set through OnItemSelectListener.
 */
package com.fennezo.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.model.images.HitsItem;

import java.util.List;

/**
 * Wallpaper grid. A null entry in the list is the loading row (view type 1); every other entry is
 * an image cell (view type 0).
 */
public class WallpapersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<HitsItem> listData;
    private OnItemClickListener listener;
    /**
     * Layout for image cells; it must contain an ImageView with id thumbnail, which ItemViewHolder
     * looks up.
     */
    private final int mItemLayout;

    public WallpapersAdapter(Context context, List<HitsItem> listData) {
        this(context, listData, R.layout.gride_item);
    }

    protected WallpapersAdapter(Context context, List<HitsItem> listData, int itemLayout) {
        this.mContext = context;
        this.listData = listData;
        this.mItemLayout = itemLayout;
    }

    @Override
    public int getItemViewType(int position) {
        return listData.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 gets a bare anonymous holder because the progress row binds no data.
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_progress_more, parent, false)) {
            };
        }
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(mItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips the progress row, whose list entry is null and would throw on
        // getWebformatURL.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Glide.with(mContext).load(listData.get(position).getWebformatURL()).into(itemHolder.thumbnail);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, clicks do nothing.
                    if (listener != null) {
                        // The position is read when the click happens, not captured during
                        // binding, so it stays correct after items shift; it is NO_POSITION (-1)
                        // if the holder was removed before the click.
                        listener.onItemClickd(itemHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void OnItemSelectListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickd(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
