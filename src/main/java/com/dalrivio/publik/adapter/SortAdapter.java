/*
 * Shows a list of ISortApi entries, each drawn in one of three ways, and keeps one selected index
 * in the inherited lastCheck. Taps and selectSort rebind only the old and new rows with a payload,
 * which sends them through updateItemHolder alone. setCurrent, setSelect, loadUp, loadDown and
 * addAll instead redraw every row. Every listener call reports the position and the entry's id
 * string, not the entry itself.
 */
package com.dalrivio.publik.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseRVAdapter<SortAdapter.SortHolder> {
    private ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private int mColorNormal;
    private int nColorP;
    private boolean mIsPoint = false;

    public ArrayList<ISortApi> getmISortApis() {
        return mISortApis;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sort_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        inflate.setOnClickListener(listener);
        inflate.setTag(listener);
        // Re-read for every new row view; binds only happen after a view exists, so both colors
        // are set before updateItemHolder uses them.
        mColorNormal = parent.getContext().getResources().getColor(R.color.vepub_veliteuisdk_btn_gray);
        nColorP = parent.getContext().getResources().getColor(R.color.vepub_main_press_color);

        return new SortHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position, List<Object> payloads) {
        // A non-empty payload comes from selectSort or a tap and only redraws the selection state;
        // an empty one takes the superclass bind path.
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else
            updateItemHolder(holder, position);
    }

    private void updateItemHolder(SortHolder holder, int position) {
        ISortApi item = mISortApis.get(position);

        // An entry with id "0" is drawn only as the mNone image, with its icon strings parsed as
        // integer drawable ids; if parsing fails, the stack trace is printed and the image is left
        // as it was.
        if ("0".equals(item.getId())) {
            holder.mNone.setVisibility(View.VISIBLE);
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mFlIcon.setVisibility(View.GONE);
            holder.mTvName.setVisibility(View.GONE);
            try {
                int resourceId = lastCheck == position ? Integer.parseInt(item.getIconChecked()) : Integer.parseInt(item.getIconUnchecked());
                GlideUtils.setCover(holder.mNone, resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(item.getIconChecked())) {
            // Entries without a checked icon show their trimmed name, colored with the pressed
            // color when selected.
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mFlIcon.setVisibility(View.GONE);
            holder.mNone.setVisibility(View.GONE);
            holder.mTvName.setText(item.getName().trim());
            holder.mTvName.setTextColor(lastCheck == position ? nColorP : mColorNormal);
        } else {
            holder.mTvName.setVisibility(View.GONE);
            holder.mFlIcon.setVisibility(View.VISIBLE);
            holder.mNone.setVisibility(View.GONE);
            holder.mSrc.setVisibility(View.VISIBLE);
            // The point marker appears only on the selected icon entry and only after setPoint has
            // been called.
            if (lastCheck == position) {
                if(mIsPoint){
                    holder.mIvPoint.setVisibility(View.VISIBLE);
                }
                GlideUtils.setCover(holder.mSrc, item.getIconChecked());
            } else {
                holder.mIvPoint.setVisibility(View.GONE);
                GlideUtils.setCover(holder.mSrc, item.getIconUnchecked());
            }
        }
    }


    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);

        updateItemHolder(holder, position);
    }

    public void setPoint(){
        mIsPoint = true;
    }

    /**
     * Replaces the entries and the selected index; nItemId is not checked against the new size,
     * but getCurrent falls back to the first entry when it is out of range.
     */
    public void addAll(ArrayList<ISortApi> arrSortApis, int nItemId) {
        mISortApis.clear();
        if (arrSortApis != null && arrSortApis.size() > 0) {
            mISortApis.addAll(arrSortApis);
        }
        lastCheck = nItemId;
        notifyDataSetChanged();
    }

    /**
     * 根据索引获取对应的id
     *
     * @param position 索引
     * @return
     */
    private String getItem(int position) {
        return mISortApis.get(position).getId();
    }

    /**
     * Bounds-checked lookup: returns null for a negative or too large position instead of
     * throwing.
     */
    public ISortApi get(int nPos) {
        if (nPos < 0 || nPos >= mISortApis.size()) {
            return null;
        }
        return mISortApis.get(nPos);
    }

    /**
     * 获取当前选中的key
     *
     * @return
     */
    public String getCurrent() {
        // Example: with three entries and lastCheck 5 or -1, the id of entry 0 is returned; with
        // no entries, null.
        if (mISortApis.size() > 0) {
            if (lastCheck != -1 && lastCheck < mISortApis.size()) {
                return mISortApis.get(lastCheck).getId();
            } else {
                return mISortApis.get(0).getId(); //默认选第一个
            }
        }
        return null;
    }

    public void setCurrent(String strID) {
        if (TextUtils.isEmpty(strID))
            return;
        // Matches by id; if nothing matches, lastCheck keeps its old value, yet every row is still
        // redrawn. The listener is not called.
        for (int i = 0; i < mISortApis.size(); i++) {
            if (strID.equals(mISortApis.get(i).getId())) {
                lastCheck = i;
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 选中当前
     */
    public void setSelect(String strName) {
        // Matches by name and reports the first match's id to the listener; strName must not be
        // null because equals is called on it.
        for (int i = 0; i < mISortApis.size(); i++) {
            if (strName.equals(mISortApis.get(i).getName())) {
                lastCheck = i;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                }
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void selectSort(int position) {
        // Rebinds only the new and old rows with a non-empty payload and does not notify the
        // listener. Example: going from 2 to 5 redraws rows 5 and 2; going from -1 redraws only
        // the new row.
        if (lastCheck != position) {
            int old = lastCheck;
            lastCheck = position;
            notifyItemChanged(position, "" + position);
            if (old >= 0) {
                notifyItemChanged(old, "" + position);
            }
        }
    }

    public void loadUp() {
        // Steps back one entry but stops before an entry with id "0", so that entry cannot be
        // reached this way. Example: at index 3 with entry 2 having id "0", nothing changes.
        if (lastCheck > 0) {
            if (!"0".equals(getItem(lastCheck - 1))) {
                lastCheck = lastCheck - 1;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                }
                notifyDataSetChanged();
            }
        }

    }

    public void loadDown() {
        // Steps forward one entry with no id "0" check; from lastCheck -1 with a non-empty list it
        // selects entry 0.
        if (lastCheck < mISortApis.size() - 1) {
            lastCheck = lastCheck + 1;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
            }
            notifyDataSetChanged();

        }
    }


    @Override
    public int getItemCount() {
        return mISortApis.size();
    }

    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Same partial rebind as selectSort, followed by a listener call with the entry's id;
            // tapping the selected row does nothing.
            if (lastCheck != position) {
                int old = lastCheck;
                lastCheck = position;
                notifyItemChanged(position, "" + position);
                if (old >= 0) {
                    notifyItemChanged(old, "" + position);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }

    }

    class SortHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvPoint;
        private ImageView mSrc;
        private ImageView mNone;
        private FrameLayout mFlIcon;

        SortHolder(View itemView) {
            super(itemView);
            mSrc = itemView.findViewById(R.id.sdv_src);
            mNone = itemView.findViewById(R.id.sdv_none);
            mTvName = itemView.findViewById(R.id.tv_name);
            mFlIcon = itemView.findViewById(R.id.fl_icon);
            mIvPoint = itemView.findViewById(R.id.point);
        }
    }
}
