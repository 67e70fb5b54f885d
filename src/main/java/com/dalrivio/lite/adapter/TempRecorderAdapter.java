/*
 * Lists templates as square icons with a name, a download icon, and a progress ring on the checked
 * item. Selection and download share the inherited lastCheck: a tap picks an item through
 * onClickItem, and the host then reports the download through the setdown* methods. These methods
 * move lastCheck, set download_progress and toggle the item's downloading flag. Binding draws
 * progress only on lastCheck, and an item that is downloading cannot be selected again through a
 * tap.
 */
package com.dalrivio.lite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class TempRecorderAdapter extends
        BaseRVAdapter<TempRecorderAdapter.ImageHolder> {
    private LayoutInflater mInflater;
    private ArrayList<AETemplateInfo> mAEDatas = new ArrayList<AETemplateInfo>();
    /**
     * Icon view last shown as checked; a tap unchecks it directly, without a rebind.
     */
    private ExtRoundRectSimpleDraweeView mLastSelectView;
    /**
     * Time of the last accepted selection; further selections within 1000 ms of it are ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Progress drawn on lastCheck's icon; it starts at 100, becomes 1 when a download starts, and
     * becomes 0 after the download ends or fails.
     */
    private int download_progress = 100;

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == mInflater) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mInflater.inflate(R.layout.veliteuisdk_item_recorder_temp, parent, false);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        final AETemplateInfo info = getItem(position);
        if (null == info)
            return;
        GlideUtils.setCover(holder.mIvIcon, info.getIconPath());
        holder.mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(position);
            }
        });
        holder.mText.setText(info.getName());

        // For items without a data path, the download icon is hidden only on the checked item and
        // only while progress is not 100. Example: with lastCheck 2 and progress 40, only item 2
        // hides it.
        if (TextUtils.isEmpty(info.getDataPath())) {
            if (lastCheck == position && download_progress != 100) {
                holder.mIvDown.setVisibility(View.GONE);
            } else {
                holder.mIvDown.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mIvDown.setVisibility(View.GONE);
        }

        // Checks the tapped view at once and unchecks the previous one, then asks onClickItem to
        // select; the check is drawn even when onClickItem rejects the tap.
        holder.mIvIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExtRoundRectSimpleDraweeView draweeView = (ExtRoundRectSimpleDraweeView) v;
                draweeView.setChecked(true);
                if (mLastSelectView != null) {
                    if (mLastSelectView != v) {
                        mLastSelectView.setChecked(false);
                    }
                }

                mLastSelectView = draweeView;

                onClickItem(position);
            }
        });

        // Keeps mLastSelectView on the view that currently shows lastCheck, since recycling
        // changes which view that is.
        if (position == lastCheck) {
            holder.mIvIcon.setChecked(true);
            mLastSelectView = holder.mIvIcon;
        } else {
            holder.mIvIcon.setChecked(false);
        }

        updateCheckProgress(holder, position);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position, List<Object> payloads) {
        // A non-empty payload comes from setdownProgress and redraws only the progress; an empty
        // one does a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateCheckProgress(holder, position);
        }
    }

    /**
     * A selection is accepted only when all of these hold: a listener is set, the item differs
     * from lastCheck, more than 1000 ms have passed since the last accepted selection, and the
     * item is not downloading. Nothing is rebound here.
     */
    private void onClickItem(int position) {
        if (mOnItemClickListener != null) {
            final AETemplateInfo info = getItem(position);
            if (position != lastCheck && (System.currentTimeMillis() - mLastClickTime) > 1000
                    && !info.isDownLoading()) {
                lastCheck = position;
                mOnItemClickListener.onItemClick(position, info);
                mLastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * mSelectIndex must be within the current list; the item there is replaced and all rows
     * rebind.
     */
    public void upItem(AETemplateInfo mEditTemplateInfo, int mSelectIndex) {
        mAEDatas.set(mSelectIndex, mEditTemplateInfo);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the adapter empty; lastCheck is kept as it was.
     */
    public void addAEData(List<AETemplateInfo> data) {
        mAEDatas.clear();
        if (null != data && data.size() > 0)
            mAEDatas.addAll(data);
        notifyDataSetChanged();
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        TextView mText;
        ExtRoundRectSimpleDraweeView mIvIcon;
        PreviewFrameLayout mFrameLayout;

        private ImageView mIvDown;

        public ImageHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tvItemCaption);
            mIvDown = itemView.findViewById(R.id.iv_down);
            mIvIcon = itemView.findViewById(R.id.ivItemImage2);

            mFrameLayout = itemView.findViewById(R.id.pfl);
            // An aspect ratio of 1 keeps each item square.
            mFrameLayout.setAspectRatio(1);
        }
    }

    // 更新item 的处理
    private void updateCheckProgress(ImageHolder holder, int pos) {
        // Other icons are reset to 0, which clears progress left on a recycled view.
        if (pos == lastCheck) {
            holder.mIvIcon.setProgress(download_progress);
        } else {
            holder.mIvIcon.setProgress(0);
        }
    }

    /**
     * The downloading flag makes onClickItem ignore this item, and progress 1 makes binding hide
     * its download icon and draw the ring.
     */
    public void setdownStart(int nItemId) {
        getItem(nItemId).setDownLoading(true);
        lastCheck = nItemId;
        download_progress = 1;
        notifyDataSetChanged();
    }

    /**
     * Rebinds one item with its id as payload, so only its progress ring is redrawn.
     */
    public void setdownProgress(int nItemId, int nProgress) {
        lastCheck = nItemId;
        download_progress = nProgress;
        notifyItemRangeChanged(nItemId, 1, nItemId + "");
    }

    /**
     * Clears the downloading flag and resets progress to 0, then rebinds all rows.
     */
    public void setdownEnd(int nItemId) {
        getItem(nItemId).setDownLoading(false);
        lastCheck = nItemId;
        download_progress = 0;
        notifyDataSetChanged();
    }

    /**
     * Leaves the same state as setdownEnd; whether the download icon returns depends on the item's
     * data path.
     */
    public void setdownFailed(int nItemId) {
        getItem(nItemId).setDownLoading(false);
        lastCheck = nItemId;
        download_progress = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAEDatas.size();
    }

    /**
     * No bounds check; the position must be within the current list.
     */
    public AETemplateInfo getItem(int position) {
        return mAEDatas.get(position);
    }
}
