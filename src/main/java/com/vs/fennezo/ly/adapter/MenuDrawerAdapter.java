/*
 * Binds MenuDrawerModel entries to drawer rows that show a title and an icon, and forwards row
 * taps to one OnItemSelectListener. The click handler reads the listener field when the tap
 * happens, so setOnItemSelectListener works whether it is called before or after the rows are
 * bound; while it is null, taps do nothing.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.menu.MenuDrawerModel;

import java.util.List;

public class MenuDrawerAdapter extends RecyclerView.Adapter<MenuDrawerAdapter.ViewHolder> {
    private static final String TAG = "MenuDrawerAdapter";
    private Context mContext;
    /**
     * data source
     */
    private List<MenuDrawerModel> listCategory;

    private OnItemSelectListener listener;

    public MenuDrawerAdapter(Context context, List<MenuDrawerModel> listCategory) {
        this.mContext = context;
        this.listCategory = listCategory;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View currentView = layoutInflater.inflate(R.layout.item_drawer_menu, viewGroup, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.tvTitle.setText(listCategory.get(i).getTitle());
        viewHolder.ivIcon.setImageResource(listCategory.get(i).getIconDrawable());
        // A new click listener is attached on every bind and replaces the one left from the row
        // this view showed before. It captures the bind-time index i, so it reports the position
        // the row had when it was last bound.
        viewHolder.rlMenuMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The second argument is the model's type turned into text by concatenation,
                    // not its title, even though the interface names it categoryName.
                    listener.onItemClick(i, "" + listCategory.get(i).getType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listCategory.size();
    }

    /**
     * click interface
     */
    public interface OnItemSelectListener {
        void onItemClick(int position, String categoryName);
    }

    /**
     * Only one listener is kept; a second call replaces the first, and passing null turns tap
     * reporting off.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMenuMain;
        ImageView ivIcon;
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            rlMenuMain = view.findViewById(R.id.rlMenuMain);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }
}
