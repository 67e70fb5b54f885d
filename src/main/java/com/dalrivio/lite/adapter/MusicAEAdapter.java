/*
 * Lists templates in a RecyclerView, showing each cover and name and, depending on whether the
 * template has a local data path, a download icon, a round progress bar or a checked state.
 * Download progress is kept outside the adapter: CallBack.getDownload() maps a template URL to its
 * progress, and updateCheckProgress reads that map on every bind. Selection is held in several
 * positions (lastCheck, lastPosition, oldCheck, selectCheck) plus the downing flag. addStyles and
 * setCheckItem set these positions, and binding decides which one is shown checked. The host
 * reports download events through the setdown* methods, which trigger full or single-item rebinds.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicAEAdapter extends
        BaseRVAdapter<MusicAEAdapter.AnimHolder> {
    /**
     * Backing list; addStyles replaces its contents and onDestory empties it, and getItem hands
     * out single entries.
     */
    private ArrayList<AETemplateInfo> mList = new ArrayList<>();
    private CallBack mCallBack;
    /**
     * normal color; textColor
     */
    private int mColorNormal;
    /**
     * selected color; textColor
     */
    private int mColorSelected;
    /**
     * Time in ms of the last tap on any item; a tap that would change the selection is ignored
     * within 200 ms of it.
     */
    private long nLastTime;
    /**
     * Position most recently chosen by addStyles or setCheckItem; only a download of the item at
     * this position sets downing during binding or is cleared by setdownEnd.
     */
    public int lastPosition;
    /**
     * True while the chosen item is still downloading; while it is set, binding keeps the check on
     * oldCheck instead of moving it to selectCheck.
     */
    private boolean downing;
    private String mGroupId;
    /**
     * Position that was checked before the latest setCheckItem; it stays highlighted while the new
     * choice downloads, and is -1 after clearChecked.
     */
    private int oldCheck;
    /**
     * Position to show as checked once the chosen item has its data locally.
     */
    private int selectCheck;

    /**
     * Starts with position 0 checked; both text colors are read once here from resources.
     */
    public MusicAEAdapter(Context context, CallBack callBack) {
        lastCheck = 0;
        mCallBack = callBack;

        Resources resources = context.getResources();
        mColorNormal = resources.getColor(R.color.veliteuisdk_borderline_color);
        mColorSelected = resources.getColor(com.dalrivio.publik.R.color.vepub_veliteuisdk_negativeColor);
    }

    @Override
    public AnimHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_ae_item, parent, false);
        // One listener per created view, stored as the view tag so each bind can update its
        // position; the same listener also handles taps on the download icon.
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        AnimHolder holder = new AnimHolder(view);
        holder.ivDown.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AnimHolder holder, final int position) {
        // Holders are recycled across positions, so the listener's position must be refreshed on
        // every bind.
        ViewClickListener tag = (ViewClickListener) holder.itemView.getTag();
        if (null != tag)
            tag.setPosition(position);
        updateCheckProgress(holder, position);
    }

    @Override
    public void onBindViewHolder(AnimHolder holder, int position, List<Object> payloads) {
        // A non-empty payload comes from setdownProgress and refreshes only the state views; an
        // empty one falls back to the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateCheckProgress(holder, position);
        }
    }


    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String id) {
        this.mGroupId = id;
    }

    /**
     * Replaces the data and puts every selection marker at checkId, so after addStyles(list, 3)
     * position 3 shows checked if its template has a data path. A null or empty list leaves the
     * adapter empty.
     */
    public void addStyles(List<AETemplateInfo> list, int checkId) {
        lastCheck = checkId;
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        lastPosition = checkId;
        oldCheck = checkId;
        selectCheck = checkId;
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside 0..size-1 instead of throwing.
     */
    public AETemplateInfo getItem(int position) {
        if (position >= 0 && position < mList.size())
            return mList.get(position);
        return null;
    }

    /**
     * An already-downloaded item always becomes the check and clears downing; an item without a
     * data path moves the markers only when it differs from lastCheck. In both branches oldCheck
     * keeps the previous check so binding can fall back to it during a download. getItem must
     * return non-null here, so nposition has to be in range.
     */
    public void setCheckItem(int nposition) {
        if (!TextUtils.isEmpty(getItem(nposition).getDataPath())) {
            downing = false;
            lastPosition = nposition;
            oldCheck = lastCheck;
            selectCheck = nposition;
            lastCheck = nposition;
        } else if (nposition != lastCheck) {
            lastPosition = nposition;
            oldCheck = lastCheck;
            selectCheck = nposition;
            lastCheck = nposition;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets oldCheck and selectCheck to -1 before the base class clears its own state, so later
     * binds cannot re-check an item from these fields.
     */
    @Override
    public void clearChecked() {
        oldCheck = -1;
        selectCheck = -1;
        super.clearChecked();
    }

    /**
     * Items without a data path are never shown checked. Items with one recompute lastCheck on
     * each bind, taking oldCheck while downing and selectCheck otherwise. Example: oldCheck 1,
     * selectCheck 4, and item 4 downloading with lastPosition 4 sets downing, so item 1 stays
     * highlighted.
     */
    private void updateCheckProgress(AnimHolder holder, int position) {
        AETemplateInfo info = mList.get(position);
        if (null != info) {
            holder.mText.setText(info.getName());
            GlideUtils.setGlideCover(holder.mImageView, info.getCoverUrl());
            if (TextUtils.isEmpty(info.getDataPath())) {
                // A key for the URL means a download is running, and its value is drawn as the
                // progress.
                if (mCallBack.getDownload().containsKey(info.getUrl())) {
                    int progress = mCallBack.getDownload().get(info.getUrl());
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setProgress(progress);
                    holder.ivDown.setVisibility(View.GONE);
                    // Only a download of the chosen item sets downing; downloads of other items
                    // just show progress.
                    if (lastPosition == position) {
                        downing = true;
                    }
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.ivDown.setVisibility(View.VISIBLE);
                }
                holder.mImageView.setChecked(false);
                holder.mText.setTextColor(mColorNormal);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
                holder.ivDown.setVisibility(View.GONE);
                if (downing) {
                    lastCheck = oldCheck;
                } else {
                    lastCheck = selectCheck;
                }
                if (position == lastCheck) {
                    holder.mImageView.setChecked(true);
                    holder.mText.setTextColor(mColorSelected);
                } else {
                    holder.mImageView.setChecked(false);
                    holder.mText.setTextColor(mColorNormal);
                }
            }
        }
    }

    /**
     * Moves lastCheck and rebinds all rows; for downloaded items binding then overwrites lastCheck
     * from oldCheck or selectCheck.
     */
    public void setdownStart(int nItemId) {
        lastCheck = nItemId;
        notifyDataSetChanged();
    }

    /**
     * Clears downing only for the chosen item and triggers no rebind, so the check moves to
     * selectCheck at the next bind.
     */
    public void setdownEnd(int nItemId) {
        if (nItemId == lastPosition) {
            downing = false;
        }
    }

    /**
     * Rebinds one item with its id as a string payload, which takes the partial bind path; the
     * drawn progress comes from the host's download map, not from nProgress.
     */
    public void setdownProgress(int nItemId, int nProgress) {
        lastCheck = nItemId;
        notifyItemRangeChanged(nItemId, 1, nItemId + "");
    }

    public void setdownFailed(int nItemId) {
        lastCheck = nItemId;
        notifyDataSetChanged();
    }

    public void onDestory() {
        if (null != mList) {
            mList.clear();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Because setCheckItem sets lastCheck for a downloaded item, the first accepted tap on such an
     * item calls both the item listener and the restart callback. The timestamp is updated on
     * every tap, ignored ones included.
     */
    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            if (lastCheck != position
                    && (System.currentTimeMillis() - nLastTime) > 200) {
                setCheckItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
            if (lastCheck == position && !downing && !TextUtils.isEmpty(mList.get(position).getDataPath())) {
                reStartCallBack.onReStart();
            }
            nLastTime = System.currentTimeMillis();
        }
    }

    class AnimHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtRoundRectSimpleDraweeView mImageView;
        RoundProgressBar mProgressBar;
        View ivDown;
        View progressLayout;

        public AnimHolder(View itemView) {
            super(itemView);
            mText = Utils.$(itemView, R.id.tvItemCaption);
            mImageView = Utils.$(itemView, R.id.ivItemImage);
            mProgressBar = Utils.$(itemView, R.id.progressBar);
            ivDown = Utils.$(itemView, R.id.ivDown);
            progressLayout = Utils.$(itemView, R.id.progressLayout);
        }
    }

    /**
     * Static, so one callback is shared by every MusicAEAdapter instance and the latest
     * setReStartCallBack call wins.
     */
    private static reStartCallBack reStartCallBack;

    public static void setReStartCallBack(MusicAEAdapter.reStartCallBack callBack) {
        reStartCallBack = callBack;
    }

    public interface reStartCallBack {
        void onReStart();
    }

    /**
     * Supplies the live map from template URL to download progress; it is queried on each bind of
     * an item that has no data path.
     */
    public interface CallBack {
        HashMap<String, Integer> getDownload();
    }
}
