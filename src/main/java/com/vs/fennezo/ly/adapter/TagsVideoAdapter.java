/*
 * Shows a list of strings as tag chips in a RecyclerView, where one stored index is drawn as
 * selected. The caller changes the selection through selectFilter, which saves the index and
 * rebinds every row. onBindViewHolder then compares each row's position with that index to choose
 * white text on the app-colour gradient or dark grey text on a grey border.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vs.fennezo.ly.R;

import java.util.List;

public class TagsVideoAdapter extends RecyclerView.Adapter<TagsVideoAdapter.ViewHolder> {
    private static final String TAG = "TagsVideoAdapter";

    private Context mContext;
    /**
     * Index of the highlighted chip. It starts at the first item, and a value outside the list
     * range leaves every chip unhighlighted.
     */
    int selectedFilter = 0;

    List<String> listFilterNum;

    public TagsVideoAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.listFilterNum = list;
    }

    public void selectFilter(int i) {
        selectedFilter = i;
        // A full rebind is used because both the previously highlighted row and the new one must
        // be repainted.
        notifyDataSetChanged();
    }

    public int getSelectFilter() {
        return selectedFilter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_tags, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Concatenating with an empty string turns a null entry into the text "null" instead of
        // throwing.
        holder.tvType.setText("" + listFilterNum.get(position));
        if (position == selectedFilter) {
            holder.tvType.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvType.setBackgroundResource(R.drawable.bg_gredient_rounded_appcolor_bg);
        } else {
            holder.tvType.setTextColor(mContext.getResources().getColor(R.color.grayDark));
            holder.tvType.setBackgroundResource(R.drawable.bg_border_grey_btn);
        }

    }

    @Override
    public int getItemCount() {
        return listFilterNum.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        LinearLayout llContain;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            llContain = itemView.findViewById(R.id.llContain);
        }
    }
}
