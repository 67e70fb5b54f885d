/*
 * Backs a RecyclerView of downloadable MVWebInfo templates, showing each one's cover, name and
 * download state. The CallBack supplies a live map from template URL to download progress, and
 * updateCheckProgress reads it on every bind. From that map it chooses between a progress ring and
 * a download icon, or a checked or unchecked look for templates that already have a local path.
 * The checked position lives in the inherited lastCheck, and oldCheck holds the earlier one so the
 * highlight stays put while a download runs. Outside download events arrive through the setdown
 * methods, which refresh all rows or a single row.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MVWebInfo;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MVAEAdapter extends BaseRVAdapter<MVAEAdapter.AnimHolder> {
    private ArrayList<MVWebInfo> mList = new ArrayList<>();
    private String mGroupId;
    private int oldCheck;

    private MVAEAdapter() {
    }

    /**
     * lastCheck starts at 0, so the first item is checked until addStyles or a click moves it;
     * callBack must be non-null because binding and clicks query it directly.
     */
    public MVAEAdapter(Context context, CallBack callBack) {
        lastCheck = 0;
        mCallBack = callBack;
        Resources rs = context.getResources();
        mColorNormal = rs.getColor(R.color.vepub_not_found_text_color);
        mColorSelected = rs.getColor(R.color.vepub_veliteuisdk_negativeColor);
    }

    private CallBack mCallBack;
    private int mColorNormal, mColorSelected;

    @Override
    public AnimHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_mv_ae_item, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        AnimHolder holder = new AnimHolder(view);
        // The download icon shares the row's listener, so tapping it acts exactly like tapping the
        // row.
        holder.ivDown.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AnimHolder holder, final int position) {
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        if (listener != null)
            listener.setPosition(position);
        updateCheckProgress(holder, position);
    }

    /**
     * A non-empty payload, as sent by setdownProgress, refreshes only the check and progress state
     * and leaves the listener's position untouched; an empty one falls back to the superclass
     * bind.
     */
    @Override
    public void onBindViewHolder(AnimHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else {
            updateCheckProgress(holder, position);
        }
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void addStyles(List<MVWebInfo> array, int checkId) {
        lastCheck = checkId;
        mList.clear();
        if (array != null && array.size() > 0) {
            mList.addAll(array);
        }
        notifyDataSetChanged();

    }

    public int getCheckId() {
        return lastCheck;
    }

    public MVWebInfo getItem(int position) {
        if (position >= 0 && position < mList.size())
            return mList.get(position);
        return null;
    }

    /**
     * Saves the previous check into oldCheck only on a real change. Example: lastCheck 2 and
     * setCheckItem(5) give oldCheck 2 and lastCheck 5, and while a download is active item 2 keeps
     * the highlight.
     */
    public void setCheckItem(int position) {
        if (position != lastCheck) {
            oldCheck = lastCheck;
            lastCheck = position;
        }
        notifyDataSetChanged();
    }

    private void updateCheckProgress(AnimHolder holder, int position) {
        MVWebInfo info = getItem(position);
        if (info == null)
            return;
        holder.mText.setText(info.getName());
        GlideUtils.setGlideCover(holder.mImageView, info.getCover());
        //首先判断缓存里面有木有
        if (TextUtils.isEmpty(info.getLocalPath())) {
            // Not yet on disk: whether the URL is in the callback map decides between the progress
            // ring and the download icon, and the item is never drawn as checked.
            HashMap<String, Integer> hashMaps = mCallBack.getDownload();
            //这里下载的内容和当前的内容一致
            boolean hasInHashMaps = hashMaps.containsKey(info.getUrl());
            if (hasInHashMaps) {
                //在下载中状态里面
                int mProgress = hashMaps.get(info.getUrl());
                holder.progressLayout.setVisibility(View.VISIBLE);
                // Example: a map entry of 40 for this URL shows the ring at 40 and hides the
                // download icon.
                holder.mProgressBar.setProgress(mProgress);
                holder.ivDown.setVisibility(View.GONE);

            } else {
                //在非下载状态
                holder.progressLayout.setVisibility(View.GONE);
                holder.ivDown.setVisibility(View.VISIBLE);

            }
            holder.mImageView.setChecked(!true);
            holder.mText.setTextColor(mColorNormal);
        } else {
            //缓存中存在
            holder.progressLayout.setVisibility(View.GONE);
            holder.ivDown.setVisibility(View.GONE);
            // For downloaded items the highlight normally follows lastCheck, but while the
            // download map is non-empty it follows oldCheck, so the earlier choice stays marked
            // until every download finishes.
            int check = lastCheck;
            //下载的过程中直接判断该项是原来的值
            if (!mCallBack.getDownload().isEmpty()) {
                check = oldCheck;
            }
            if (position == check) {
                holder.mImageView.setChecked(true);
                holder.mText.setTextColor(mColorSelected);
            } else {
                holder.mImageView.setChecked(!true);
                holder.mText.setTextColor(mColorNormal);
            }
        }
    }


    public void setdownStart(int nItemId) {
        // Moves lastCheck to the downloading item without touching oldCheck, so
        // updateCheckProgress keeps highlighting oldCheck until the download map empties.
        lastCheck = nItemId;
        notifyDataSetChanged();
    }

    /**
     * Refreshes only row nItemId through the payload path, and the progress shown is re-read from
     * the callback map during that bind.
     */
    public void setdownProgress(int nItemId, int nProgress) {
        //单独刷新
        notifyItemRangeChanged(nItemId, 1, "" + nItemId);
    }


    /**
     * A full refresh lets every row re-read the download map and fall back to the download icon
     * once its URL is no longer listed.
     */
    public void setdownFailed(int nItemId) {
        notifyDataSetChanged();
    }


    public void onDestory() {
        if (mList != null)
            mList.clear();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AnimHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mImageView;
        TextView mText;
        RoundProgressBar mProgressBar;
        View progressLayout, ivDown;


        public AnimHolder(View itemView) {
            super(itemView);
            mText = (TextView) Utils.$(itemView, R.id.tvItemCaption);
            mImageView = (ExtRoundRectSimpleDraweeView) Utils.$(itemView, R.id.ivItemImage);
            mProgressBar = (RoundProgressBar) Utils.$(itemView, R.id.progressBar);
            ivDown = Utils.$(itemView, R.id.ivDown);
            progressLayout = Utils.$(itemView, R.id.progressLayout);

        }
    }

    class ViewClickListener extends BaseItemClickListener {
        ViewClickListener() {
        }

        private long nLastTime;

        @Override
        public void onClick(View v) {
            // The timestamp lives in each listener, so a tap on a different row reaches the item
            // listener at most once per 50 ms for that row. A tap on the checked row fires the
            // static restart callback only when nothing is downloading and that template already
            // has a local path.
            if (lastCheck != position) {
                if (System.currentTimeMillis() - nLastTime > 50) {
                    nLastTime = System.currentTimeMillis();
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, getItem(position));
                }
            } else if (mCallBack.getDownload().isEmpty() && !TextUtils.isEmpty(mList.get(position).getLocalPath())) {
                if (reStartCallBack != null) {
                    reStartCallBack.onReStart();
                }
            }
        }
    }

    public interface CallBack {
        HashMap<String, Integer> getDownload();
    }

    /**
     * Static, so one restart callback is shared by every MVAEAdapter instance and stays set
     * independently of any single adapter.
     */
    private static reStartCallBack reStartCallBack;

    public static void setReStartCallBack(MVAEAdapter.reStartCallBack callBack) {
        reStartCallBack = callBack;
    }

    public interface reStartCallBack {
        void onReStart();
    }
}
