package com.dalrivio.publik.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.model.ICommon;

import java.util.ArrayList;

/**
 * Adapter of timed items that follows the play position: {@link #setProgress(int)} marks the items
 * whose range covers it.
 */
public abstract class BaseScrollAdapter<E extends ICommon, VH extends RecyclerView.ViewHolder> extends BaseRVAdapter<VH> {

    protected ArrayList<E> list = new ArrayList<>();
    /** Positions of the items that covered the previous progress. */
    protected ArrayList<Integer> mBackup = new ArrayList<>();
    private final ArrayList<Integer> mCurrent = new ArrayList<>();
    /** Play position in ms. */
    protected int mProgress = 0;

    public E getItem(int position) {
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    /**
     * @return the average index of the items covering the progress (ms), otherwise the index of
     * the last item that ended before it
     */
    public int setProgress(int progress) {
        mProgress = progress;
        mBackup.clear();
        mBackup.addAll(mCurrent);
        mCurrent.clear();
        int sum = 0;
        int lastBefore = 0;
        for (int i = 0; i < list.size(); i++) {
            E item = list.get(i);
            if (item.getStart() <= progress && progress <= item.getEnd()) {
                mCurrent.add(i);
                sum += i;
            } else if (item.getEnd() < progress) {
                lastBefore = i;
            }
        }
        if (mBackup.size() != mCurrent.size() || !mBackup.containsAll(mCurrent)) {
            notifyDataSetChanged();
        }
        return mCurrent.isEmpty() ? lastBefore : sum / mCurrent.size();
    }
}
