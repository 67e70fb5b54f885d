/*
 * Binds a list of categories to RecyclerView rows, each showing the category's name and icon. A
 * static category uses a bundled drawable resource. Any other category has its icon fetched with
 * Glide from the wallpaper image base URL, and a default explore icon is shown if the load fails.
 * The adapter holds a reference to the list, and no click handling is attached in this class.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.category.CategoryItem;

import java.util.List;

public class CategoryHomeAdapter extends RecyclerView.Adapter<CategoryHomeAdapter.ViewHolder> {
    private static final String TAG = "CategoryHomeAdapter";

    private Context mContext;
    private List<CategoryItem> listCategory;

    public CategoryHomeAdapter(Context mContext, List<CategoryItem> listCategory) {
        this.mContext = mContext;
        this.listCategory = listCategory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = (LayoutInflater.from(mContext).inflate(R.layout.item_category_type, viewGroup, false));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvType.setText(listCategory.get(position).getcName());
        if (listCategory.get(position).isStatic()){
            // Clearing first cancels any Glide load still pending for this recycled view. Without
            // it, a load started for an earlier non-static row could finish later and overwrite
            // the static icon.
            Glide.with(mContext).clear(holder.ivType);
            holder.ivType.setImageResource(listCategory.get(position).getIconDrawable());
        }else{
            Glide.with(mContext)
                    .load(CommonUtils.URL_IMAGE_WALL + listCategory.get(position).getcIcon())
                    .error(R.drawable.ic_category_explore)
                    .into(holder.ivType);
        }
    }

    @Override
    public int getItemCount() {
        return listCategory.size();
    }


    /**
     * Caches the row's child views once per inflation, so each bind does not have to look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvType;
        LinearLayout llContain;

        ViewHolder(View view) {
            super(view);
            ivType = view.findViewById(R.id.ivType);
            tvType = view.findViewById(R.id.tvType);
            llContain = view.findViewById(R.id.llContain);
        }
    }
}
