/*
 * Binds categories to explore rows, each with a name and one of two image views. A static category
 * shows a bundled drawable in ivTypeMatch and hides ivType. Any other category hides ivTypeMatch
 * and loads its icon into ivType with Glide from the wallpaper image base URL, using a default
 * explore icon if the load fails.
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

public class ExploreCategoryAdapter extends RecyclerView.Adapter<ExploreCategoryAdapter.ViewHolder> {
    private static final String TAG = "ExploreCategoryAdapter";

    private Context mContext;
    private List<CategoryItem> listCategory;

    public ExploreCategoryAdapter(Context mContext, List<CategoryItem> listCategory) {
        this.mContext = mContext;
        this.listCategory = listCategory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = (LayoutInflater.from(mContext).inflate(R.layout.item_explore_category, viewGroup, false));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvType.setText(listCategory.get(position).getcName());
        // Both branches set the visibility of both image views, because a recycled holder keeps
        // the state of its previous row. For example, a holder reused from a static category would
        // otherwise still show ivTypeMatch above the loaded icon.
        if (listCategory.get(position).isStatic()) {
            // This branch makes no Glide call; it only switches which view is visible, so the
            // hidden ivType keeps whatever image it last held.
            holder.ivTypeMatch.setImageResource(listCategory.get(position).getIconDrawable());
            holder.ivTypeMatch.setVisibility(View.VISIBLE);
            holder.ivType.setVisibility(View.GONE);
        } else {
            holder.ivTypeMatch.setVisibility(View.GONE);
            holder.ivType.setVisibility(View.VISIBLE);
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        ImageView ivType, ivTypeMatch;
        LinearLayout llContain;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            ivType = itemView.findViewById(R.id.ivType);
            ivTypeMatch = (ImageView) itemView.findViewById(R.id.ivTypeMatch);
            llContain = itemView.findViewById(R.id.llContain);
        }
    }
}
