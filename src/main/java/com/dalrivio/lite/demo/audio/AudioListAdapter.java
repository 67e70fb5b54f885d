/*
 * Shows recorded audio entries as RecyclerView rows with a name and a formatted duration. Each row
 * view stores its own click listener in its tag. onBindViewHolder updates that listener with the
 * current position, so a click reports that position and its item to the base adapter's item
 * listener. addAll replaces the whole list and refreshes the view.
 */
package com.dalrivio.lite.demo.audio;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseRVAdapter<AudioListAdapter.ViewHolder> {

    private String TAG = "AEModeAdapter";
    Resources mResources;
    private List<RecordAudioInfo> list;
    private LayoutInflater mLayoutInflater;

    public AudioListAdapter(Context context) {
        mResources = context.getResources();
        list = new ArrayList<>();
    }

    /**
     * Replaces the contents instead of appending. Null or empty input leaves the list empty, and
     * the refresh still runs.
     */
    public void addAll(List<RecordAudioInfo> tmp) {
        list.clear();
        if (tmp != null && tmp.size() > 0) {
            list.addAll(tmp);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list without notifying the RecyclerView, so the adapter should not be
     * drawn again until addAll is called.
     */
    public void recycle() {
        list.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        View view = mLayoutInflater.inflate(R.layout.velite_item_audio_list_layout, parent, false);
        // One listener per created view, kept in the view's tag so onBindViewHolder can find it
        // and repoint it at whichever position the view now shows.
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        RecordAudioInfo info = list.get(position);
        holder.mText.setText(info.getName());
        holder.tvDuration.setText(mResources.getString(R.string.velite_audio_duration
                , " " + DateTimeUtils.stringForMillisecondTime(info.getDuration(), true, true)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for any position outside 0 to size-1, so the click path never indexes out of
     * range.
     */
    public RecordAudioInfo getItem(int position) {
        if (position >= 0 && position <= getItemCount() - 1)
            return list.get(position);
        else
            return null;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a pooled row only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        TextView tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
        }
    }

    class ViewClickListener extends BaseRVAdapter<ViewHolder>.BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Stores the clicked position in the base adapter's lastCheck before the item
            // listener, if one is set, gets the position and its item.
            lastCheck = position;
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position, getItem(position));
        }
    }
}
