/*
 * Renders a list of label strings as round chips in a RecyclerView and highlights the chip at a
 * stored index. Callers move the highlight with selectFilter and read it back with
 * getSelectFilter; the adapter attaches no click handling, so a caller that wants tap selection
 * must call selectFilter itself.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vs.fennezo.ly.R;

import java.util.List;

public class FilterVideoNumberAdapter extends RecyclerView.Adapter<FilterVideoNumberAdapter.ViewHolder> {
    private static final String TAG = "FilterVideoNumberAdapter";
    private Context mContext;
    /**
     * data source
     */
    List<String> listFilterNum;
    /**
     * selected position
     */
    int selectedFilter = 0;

    public FilterVideoNumberAdapter(Context context, List<String> listFilter) {
        this.mContext = context;
        this.listFilterNum = listFilter;
    }

    /**
     * Stores the index and rebinds every row through notifyDataSetChanged, so the old chip loses
     * its highlight and the new one gains it in the same pass. There is no range check: a value
     * outside 0..size-1 matches no row, so no chip is highlighted.
     */
    public void selectFilter(int selectedFilter) {
        this.selectedFilter = selectedFilter;
        notifyDataSetChanged();
    }
    public int getSelectFilter() {
        return selectedFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View currentView = layoutInflater.inflate(R.layout.item_filter_number, viewGroup, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Concatenating with an empty string turns a null entry into the text "null" rather than
        // passing null to setText.
        viewHolder.tvType.setText("" + listFilterNum.get(i));
        // Both branches set both text colour and background because a recycled holder still
        // carries the previous row's style. For example, with selectedFilter 2, row 2 gets white
        // text on the gradient circle and rows 0, 1 and 3 get dark gray text on the bordered
        // circle.
        if (i == selectedFilter) {
            viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvType.setBackgroundResource(R.drawable.bg_circle_gredient_app_video);
        } else {
            viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.grayDark));
            viewHolder.tvType.setBackgroundResource(R.drawable.bg_circle_border_gray_light);
        }
    }

    @Override
    public int getItemCount() {
        return listFilterNum.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        LinearLayout llContain;

        ViewHolder(View view) {
            super(view);
            tvType = view.findViewById(R.id.tvType);
            llContain = view.findViewById(R.id.llContain);
        }
    }
}
