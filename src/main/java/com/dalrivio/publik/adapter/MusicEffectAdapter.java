/*
 * Shows a list of music effects as named rows and tracks one selected row in the inherited
 * lastCheck index. A click listener is created once per row view and kept in the view's tag, so
 * each bind only updates the position it reports. A selection change from a tap or from
 * onItemChecked updates lastCheck and redraws every row, so the old and new rows swap their
 * highlight. It also passes the index and its MusicEffectInfo to the inherited item click
 * listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MusicEffectInfo;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.util.ArrayList;
import java.util.List;

public class MusicEffectAdapter extends BaseRVAdapter<MusicEffectAdapter.ViewHolder> {
    private Context mContext;
    private List<MusicEffectInfo> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public MusicEffectAdapter(Context context) {
        mContext = context;
    }

    public MusicEffectInfo getItem(int p) {
        return mList.get(p);
    }

    /**
     * Replaces the whole list and sets the selected index without checking it against the new
     * size; a null list leaves the adapter empty.
     */
    public void addData(ArrayList<MusicEffectInfo> list,int pos) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = pos;
        notifyDataSetChanged();
    }

    @Override
    public MusicEffectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later row.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.vepub_item_music_effect_layout, parent, false);
        ViewClickListener onClickListener = new ViewClickListener();
        view.setOnClickListener(onClickListener);
        view.setTag(onClickListener);

        return new MusicEffectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicEffectAdapter.ViewHolder holder, final int position) {
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(position);


        final MusicEffectInfo info = getItem(position);

        holder.mTvName.setText(info.getText());

        // The selected row gets both the selected state and the title bar color, and all others
        // get gray, so a recycled view never keeps an old highlight.
        holder.mBorder.setSelected(lastCheck == position);
        if (lastCheck==position){
            holder. mBorder.setBackColor(ContextCompat.getColor(mContext,R.color.vepub_fragment_titlebar_bg));
        }else{
            holder. mBorder.setBackColor(ContextCompat.getColor(mContext,R.color.vepub_bg_gray));
        }

    }

    /**
     * Selects a row from code and reports it to the listener; when a listener is set, nItemId must
     * be a valid index or mList.get throws.
     */
    public void onItemChecked(int nItemId) {
        lastCheck = nItemId;


        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(lastCheck, mList.get(lastCheck));
        }
        notifyDataSetChanged();

    }


    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            //handle item click of same position


            if (lastCheck != position || enableRepeatClick) {
                // A tap on the already selected row is ignored unless the inherited
                // enableRepeatClick flag is set; the redraw runs before the listener is told.
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ExtListItemStyle mBorder;


        ViewHolder(View itemView) {
            super(itemView);

            mTvName = (TextView) $(itemView, R.id.tv_name);
            mBorder = (ExtListItemStyle) $(itemView, R.id.item_border);
        }
    }


}
