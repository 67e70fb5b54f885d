/*
 * Lists video filters as icon-and-label rows and highlights the selected one. In each entry of
 * listFilter, index 0 is a string resource id for the label and index 1 is a drawable resource id
 * for the icon. The selected index starts at 0, is changed through selectFilter (which rebinds
 * every row), and is read back with getSelectFilter.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vs.fennezo.ly.R;

public class FilterVideoAdapter extends RecyclerView.Adapter<FilterVideoAdapter.ViewHolder> {
    private static final String TAG = "FilterVideoAdapter";

    private Context mContext;
    int[][] listFilter;
    int selectedFilter = 0;
    /**
     * A color resource id rather than a color value; it is resolved through
     * getResources().getColor at bind time.
     */
    int selectedColor;

    public FilterVideoAdapter(Context mContext, int[][] listFilter, int selectedColor) {
        this.mContext = mContext;
        this.listFilter = listFilter;
        this.selectedColor = selectedColor;
    }

    /**
     * There is no range check, so an index outside the list leaves no row highlighted.
     */
    public void selectFilter(int filter) {
        selectedFilter = filter;
        notifyDataSetChanged();
    }

    public int getSelectFilter() {
        return selectedFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = (LayoutInflater.from(mContext).inflate(R.layout.item_filter, viewGroup, false));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.ivType.setImageResource(listFilter[position][1]);
        holder.tvType.setText(listFilter[position][0]);

        // Both branches set the icon tint and the text color, so a recycled row that was
        // highlighted is reset to gray.
        if (position == selectedFilter) {
            // SRC_IN paints the given color over the icon's opaque pixels and keeps its
            // transparent areas.
            holder.ivType.setColorFilter(mContext.getResources().getColor(selectedColor), PorterDuff.Mode.SRC_IN);
            holder.tvType.setTextColor(mContext.getResources().getColor(selectedColor));
        } else {
            holder.ivType.setColorFilter(mContext.getResources().getColor(R.color.grayDark), PorterDuff.Mode.SRC_IN);
            holder.tvType.setTextColor(mContext.getResources().getColor(R.color.grayDark));
        }
    }

    @Override
    public int getItemCount() {
        // Only the outer pairs are counted. Each inner array must have at least two entries, or
        // binding throws.
        return listFilter.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        ImageView ivType;
        LinearLayout llContain;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            ivType = itemView.findViewById(R.id.ivType);
            llContain = itemView.findViewById(R.id.llContain);
        }
    }
}
