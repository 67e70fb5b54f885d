package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.OnItemClickListener;

/**
 * RecyclerView adapter with a single checked row ({@link #lastCheck}) and an item click listener.
 * Rows keep a {@link BaseItemClickListener} in their tag and update its position on bind.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected String TAG = getClass().getSimpleName();
    /** Index of the checked row, -1 for none. */
    protected int lastCheck = -1;
    /** Clicking the checked row again still reports it. */
    protected boolean enableRepeatClick = false;
    @SuppressWarnings("rawtypes")
    protected OnItemClickListener mOnItemClickListener;

    @SuppressWarnings("rawtypes")
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setEnableRepeatClick(boolean enable) {
        enableRepeatClick = enable;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public int getChecked() {
        return lastCheck;
    }

    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void clearChecked() {
        lastCheck = -1;
        notifyDataSetChanged();
    }

    public abstract class BaseItemClickListener implements View.OnClickListener {
        protected int position;

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
