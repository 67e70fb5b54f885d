package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * BaseRVAdapter over a list of items. Rows made with {@link #inflateItem} hand their clicks to
 * {@link #onItemClick(int)}.
 */
public abstract class ListRVAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRVAdapter<VH> {

    protected final ArrayList<T> mList = new ArrayList<>();

    /** Replaces the list and checks the row at checked. */
    public void addAll(ArrayList<T> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected View inflateItem(LayoutInflater inflater, int layout, ViewGroup parent) {
        View view = inflater.inflate(layout, parent, false);
        ItemClickListener listener = new ItemClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ((ItemClickListener) holder.itemView.getTag()).setPosition(position);
        onBindItem(holder, position, mList.get(position));
    }

    protected abstract void onBindItem(VH holder, int position, T item);

    /** Checks the row (unless it is checked and repeat clicks are off) and reports it. */
    protected void onItemClick(int position) {
        if (lastCheck != position || enableRepeatClick) {
            lastCheck = position;
            notifyDataSetChanged();
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, mList.get(position));
        }
    }

    private class ItemClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            onItemClick(position);
        }
    }
}
