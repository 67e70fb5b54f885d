/*
 * Shows template sort categories as a row of names, marking the checked one as selected and
 * showing its line view. addAll supplies the data together with the initial check, setCurrent
 * moves the check from code, and a tap moves it and notifies the listener.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;

public class TempSortAdapter extends BaseRVAdapter<TempSortAdapter.SortHolder> {
    private ArrayList<ISortApi> mISortApis = new ArrayList<>();

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_item_temp_sort_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        ISortApi sortApi = mISortApis.get(position);
        // Names are trimmed for display only, and getName() must not return null.
        holder.mTvName.setText(sortApi.getName().trim());
        holder.mTvName.setSelected(lastCheck == position);
        // The line view is present only under the checked name and is removed from layout for all
        // others.
        holder.mBtnLine.setVisibility(lastCheck == position ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list leaves the adapter empty, but checked is still stored.
     */
    public void addAll(ArrayList<ISortApi> icon, int checked) {
        mISortApis.clear();
        if (null != icon && icon.size() > 0)
            mISortApis.addAll(icon);
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public void setCurrent(int currentPosition) {
        // All rows rebind even when the position is unchanged.
        if (lastCheck != currentPosition) lastCheck = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mISortApis.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // The listener receives only the position; the item argument is always null, so the
            // listener must look up the category itself.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, null);
                }
            }
        }
    }

    class SortHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private Button mBtnLine;

        SortHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mBtnLine = itemView.findViewById(R.id.line);
        }
    }
}
