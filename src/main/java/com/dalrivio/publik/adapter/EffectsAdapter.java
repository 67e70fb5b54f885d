/*
 * Lists effects sorted by start time and shows only those active at the current playback time,
 * highlighting the selected row through the inherited lastCheck field. Effect start and end times
 * are compared in seconds with progress values that arrive in milliseconds. setProgress stores the
 * time, gathers the indexes of active effects into mPosList and compares them with the previous
 * set saved in mBackup. It redraws only when that set changes and returns an index the caller can
 * scroll to. addAll, setCheck, setChecked and row clicks change the selection and redraw.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.ui.ExtTextView;
import com.vecore.models.EffectInfo;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ Description: 特效
 */
public class EffectsAdapter extends BaseRVAdapter<EffectsAdapter.EffectsViewHolder> {
    /**
     * getEffectList returns this list itself, so changes a caller makes to it alter what the
     * adapter shows.
     */
    private ArrayList<EffectInfo> mEffectInfos = new ArrayList<EffectInfo>();
    /**
     * Holds the indexes found active by the last setProgress, in ascending order with no repeats.
     */
    private List<Integer> mPosList = new ArrayList<Integer>();

    /**
     * Holds a copy of mPosList from before the current setProgress, used only to detect whether
     * the active set changed.
     */
    protected List<Integer> mBackup = new ArrayList<Integer>();


    @NonNull
    @Override
    public EffectsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.vepub_item_sound_layout,
                parent, false);
        EffectsAdapter.ViewClickListener listener = new EffectsAdapter.ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new EffectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectsAdapter.EffectsViewHolder holder, int position) {
        ((EffectsAdapter.ViewClickListener) holder.itemView.getTag()).setPosition(position);

        EffectInfo item = mEffectInfos.get(position);
        holder.mImageView.setImageResource(R.color.colorPrimaryDark);
        // A non-null tag is cast to EffectsTag for the label, so any other tag type would throw;
        // without a tag the effect type's string is shown.
        if (item.getTag() == null) {
            holder.mTvItemName.setText(item.getEffectType().toString());
        } else {
            holder.mTvItemName.setText(((EffectsTag) item.getTag()).getName());
        }
        // The selected row is marked both by enabling its label and by checking its image view.
        holder.mTvItemName.setEnabled(position == lastCheck);
        holder.mImageView.setChecked(position == lastCheck);
        // mProgress is in seconds and the end time is excluded here, as in setProgress, so rows
        // outside the current time are hidden.
        if (item.getStartTime() <= mProgress && item.getEndTime() > mProgress) {
            holder.mImageView.setBelong(true);
            holder.mTvItemName.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setBelong(false);
            holder.mTvItemName.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mEffectInfos.size();
    }

    /**
     * Counts the effects covering the given millisecond time, with the end time included, unlike
     * setProgress: an effect from 1.0 to 2.0 s is counted at 2000 ms but is not active there.
     */
    public int getProgresItem(int progress) {
        int resultBefore = 0;
        for (int i = 0; i < mEffectInfos.size(); i++) {
            if ((progress / 1000f) >= mEffectInfos.get(i).getStartTime() && (progress / 1000f) <= mEffectInfos.get(i).getEndTime()) {
                resultBefore++;
            }
        }
        return resultBefore;
    }

    /**
     * Current time in seconds; it starts at 0, so before the first setProgress call only effects
     * with start at or below 0 and end above 0 are shown.
     */
    private float mProgress;

    /**
     * Returns the average index of the effects covering the progress (ms),
     * otherwise the index of the last effect that ended before it.
     */
    public int setProgress(int progress) {
        mProgress = progress / 1000f;
        int count = 0;
        int sum = 0;
        int lastBefore = 0;
        mBackup.clear();
        int size = mPosList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mBackup.add(mPosList.get(i));
            }
            mPosList.clear();
        }
        // Example with effects 0: 0–2 s, 1: 1–3 s, 2: 4–5 s. At 1500 ms effects 0 and 1 are
        // active, so the method returns (0+1)/2 = 0. At 3500 ms none is active, and the last
        // effect that ended earlier is index 1. An effect ending exactly at the current time falls
        // in neither branch.
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectInfo item = mEffectInfos.get(i);
            if (item.getStartTime() <= mProgress && mProgress < item.getEndTime()) {
                mPosList.add(i);
                count++;
                sum += i;
            } else if (item.getEndTime() < mProgress) {
                lastBefore = i;
            }
        }
        // Rebinding only when the active set changes avoids a full redraw on every progress
        // update.
        if (!isSame()) {
            notifyDataSetChanged();
        }
        if (count > 0) {
            return sum / count;
        }
        return lastBefore;
    }

    /**
     * A size check plus a membership check is enough here because both lists hold distinct
     * indexes.
     */
    private boolean isSame() {
        if (mBackup.size() != mPosList.size()) {
            return false;
        }
        int size = mBackup.size();
        for (int i = 0; i < size; i++) {
            if (!contains(mPosList, mBackup.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The int is boxed, so List.contains compares values with equals rather than treating the
     * value as an index.
     */
    private boolean contains(List<Integer> list, int val) {
        return list.contains(val);
    }

    public EffectInfo getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mEffectInfos.get(position);
        }
        return null;
    }

    /**
     * The caller's list is sorted in place before its items are copied in. The selection is taken
     * from last as given, without a range check.
     */
    public void addAll(ArrayList<EffectInfo> tmp, int last) {
        mEffectInfos.clear();
        mBackup.clear();
        if (tmp != null && tmp.size() > 0) {
            Collections.sort(tmp, new Comparator<EffectInfo>() {
                @Override
                public int compare(EffectInfo o1, EffectInfo o2) {
                    // The start-time difference is scaled to milliseconds and truncated. For
                    // starts of 1.2 and 1.5 s the result is -300, so the earlier effect comes
                    // first; starts less than 1 ms apart compare as equal.
                    return (int) ((o1.getStartTime() - o2.getStartTime()) * 1000);
                }
            });
            mEffectInfos.addAll(tmp);
        }
        lastCheck = last;
        notifyDataSetChanged();
    }

    public List<EffectInfo> getEffectList() {
        return mEffectInfos;
    }

    class EffectsViewHolder extends RecyclerView.ViewHolder {
        ExtTextView mTvItemName;
        CheckSimpleView mImageView;

        public EffectsViewHolder(View itemView) {
            super(itemView);
            mTvItemName = itemView.findViewById(R.id.tv_item_name);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            mImageView.setIsDrawDots(true);
        }
    }

    class ViewClickListener extends BaseRVAdapter<EffectsViewHolder>.BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // A click on the already selected row does nothing; any other click selects that row,
            // redraws and reports the position with its EffectInfo.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    /**
     * Passing -1 leaves no row highlighted.
     */
    public void setCheck(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * Requires a valid selection, since ArrayList.get throws when lastCheck is -1 or outside the
     * list.
     */
    public EffectInfo getItem() {
        return mEffectInfos.get(lastCheck);
    }

    /**
     * Matches by reference (==), so only the same instance is found. An equal copy or an absent
     * effect gives -1, which clears the selection, and the list is redrawn only when the selection
     * changes.
     */
    public void setChecked(EffectInfo wordInfo) {
        int count = getItemCount();
        int position = -1;
        for (int i = 0; i < count; i++) {
            if (getItem(i) == wordInfo) {
                position = i;
                break;
            }
        }
        if (lastCheck != position) {
            setCheck(position);
        }
    }
}
