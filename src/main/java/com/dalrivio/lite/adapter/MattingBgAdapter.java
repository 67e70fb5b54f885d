/*
 * Binds a list of IStyle backgrounds for matting and downloads remote ones on demand. Positions 0
 * and 1 are built-in entries, and position 1 can show a cover set through setPath. Items above 1
 * with no local path show a download icon and go to startDown when clicked. Up to MAX_DOWN
 * positions wait in mDownPosition while DownLoadUtils fetches them, and only nDownLoadingIndex has
 * its progress shown. When a download finishes, downFinished stores the local path and, if that
 * item is still selected, reports it to the listener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownListener;
import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抠像背景adapter
 */
public class MattingBgAdapter extends BaseRVAdapter<MattingBgAdapter.ImageHolder> {

    private static final int MAX_DOWN = 10;//最多同时下载数目
    private ArrayList<IStyle> mList = new ArrayList<IStyle>();
    private Context mContext;

    /**
     * Queued download positions, stored as strings and matched with String.valueOf(position).
     */
    private ArrayList<String> mDownPosition = new ArrayList<String>();
    /**
     * Progress of the item at nDownLoadingIndex only; other queued downloads do not update it.
     */
    private int downloadProgress = 1;
    /**
     * Cover path for position 1; null keeps its built-in drawable.
     */
    private String mPath = null;
    /**
     * Position whose progress bar is shown, or -1 when there is none.
     */
    private int nDownLoadingIndex =-1;

    public MattingBgAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_matting_bg_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        // Both overlays start hidden because holders are reused; the checks below turn them back
        // on.
        holder.mBarView.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.GONE);
        if (position == lastCheck) {
            holder.mImage.setChecked(true);
            holder.mName.setSelected(true);
            // The progress bar shows only on the selected item, above position 1, while it is the
            // tracked download.
            if(lastCheck > 1 && nDownLoadingIndex == position){
                holder.mBarView.setProgress(downloadProgress);
                holder.mBarView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mImage.setChecked(false);
            holder.mName.setSelected(false);
        }
        IStyle iStyle = getItem(position);
        // The download icon marks an item above 1 that has no local file and is not the tracked
        // download.
        if(position > 1 && TextUtils.isEmpty(iStyle.getLocalPath()) && nDownLoadingIndex!=position){
            holder.mImageView.setVisibility(View.VISIBLE);
        }
        // A non-zero drawable id means a built-in cover; otherwise the cover comes from getCover.
        if(iStyle.getDrawableId()!=0){
            GlideUtils.setCover(holder.mImage,iStyle.getDrawableId());
            // Position 1 replaces its built-in cover with mPath once setPath has supplied one.
            if(position == 1&&mPath!=null){
                setCover(holder.mImage,mPath);
            }
        }else{
            GlideUtils.setCover(holder.mImage,iStyle.getCover());
        }

        holder.mName.setText(iStyle.getName());
    }

    private void setCover(ImageView holder,String path){
        GlideUtils.setCover(holder, path, true,150,150, 2, com.dalrivio.publik.R.drawable.vepub_ve_default);
    }

    /**
     * A non-empty payload only redraws the progress bar; an empty one runs the full bind.
     */
    @Override
    public void onBindViewHolder(ImageHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            holder.mBarView.setProgress(downloadProgress);
        }
    }

    /**
     * Copies the given list into mList, so later changes to the argument do not show; null or
     * empty leaves the adapter empty, and position becomes the selection.
     */
    public void addAll(ArrayList<IStyle> id, int position) {
        mList.clear();
        if (null != id && id.size() > 0) {
            mList.addAll(id);
        }
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void setCheck(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }
    public void setPath(String path){
        mPath = path;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * No bounds check; callers pass positions inside mList.
     */
    private IStyle getItem(int position) {
        return mList.get(position);
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        private ExtRoundRectSimpleDraweeView mImage;
        private TextView mName;
        private ImageView mImageView;
        private RoundProgressBar mBarView;

        public ImageHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.sdv_src);
            mName = itemView.findViewById(R.id.tvName);
            mImageView = itemView.findViewById(R.id.iconBg);
            mBarView = itemView.findViewById(R.id.progressBar);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Position 0 fires on every click; other positions fire only when the selection
            // changes, or when the selected item above 1 still has no local file and is not
            // queued. Positions above 1 without a local file start a download, and the listener
            // is told later in downFinished.
            if (lastCheck != position || position == 0
                    || (position > 1 && TextUtils.isEmpty(getItem(position).getLocalPath())
                    && !mDownPosition.contains(String.valueOf(position)))) {//请选择背景
                // The selection moves even when a download starts, so downFinished can report the
                // item if it is still selected when the file arrives.
                lastCheck = position;
                if(position > 1 && TextUtils.isEmpty(getItem(position).getLocalPath())){
                    startDown(position);
                }else {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
                notifyDataSetChanged();
            }
        }
    }


    /**
     * 下载背景
     *
     * @param position
     */
    public void startDown(int position) {
        // The downloading index and progress are set unless the queue is full, and a missing
        // network only shows a toast; the download is still attempted.
        if (mDownPosition.size() < MAX_DOWN || mDownPosition.contains(String.valueOf(position))) {
            nDownLoadingIndex = position;
            downloadProgress = 0;
        }
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNomal(mContext, com.dalrivio.publik.R.string.please_check_network);
        }
        // 判断下载队列
        if (!mDownPosition.contains(String.valueOf(position))) {
            // Positions that are out of range or already queued start nothing here.
            if (position >= 0 && position < mList.size()) {
                // With 10 downloads queued the new one is dropped, although the click has already
                // moved the selection.
                if (mDownPosition.size() >= MAX_DOWN) {
                    return;
                } else {
                    mDownPosition.add(String.valueOf(position));
                    notifyDataSetChanged();
                }
                final IStyle item = getItem(position);
                if (item == null) {
                    return;
                }
                // An item that has gained a local path meanwhile is reported at once instead of
                // downloaded.
                if (TextUtils.isEmpty(item.getLocalPath())) {
                    // The target file path is derived from the same glide path that serves as the
                    // URL.
                    String path = PathUtils.getBackgroundPath(item.getGlidePath());
                    downFile(position, item.getGlidePath(), path);
                }else{
                    mOnItemClickListener.onItemClick(position,item);
                }
            }
        }
    }

    /**
     * Frees the queue slot and refreshes, so the download icon and progress bar follow the new
     * state.
     */
    private void endDown(int position) {
        mDownPosition.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Empties the queue, then asks DownLoadUtils to cancel all downloads.
     */
    public void closeDown() {
        mDownPosition.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * 下载相应的文件
     */
    private void downFile(final int mid, String url, String path) {
        notifyDataSetChanged();
        // The adapter position doubles as the download id, so each callback's mid maps back to a
        // list position.
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, mid, url,
                path);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long mid, int position) {
                // A failure on the tracked item resets its progress, and every failed id leaves
                // the queue through endDown.
                if (mid == nDownLoadingIndex) {
                    downloadProgress = 0;
                    nDownLoadingIndex = -1;
                }
                endDown((int) mid);
            }

            @Override
            public void onProgress(long mid, int progress) {
                // Only the tracked item's progress triggers a refresh; other downloads progress
                // without redrawing.
                if (mid == nDownLoadingIndex) {
                    downloadProgress = progress;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void Finished(long mid, String position) {
                if (mid == nDownLoadingIndex) {
                    nDownLoadingIndex = -1;
                    downloadProgress = 100;
                }
                // The second Finished argument, named position, is passed on as the local file
                // path.
                downFinished((int) mid, position);
            }

            @Override
            public void Canceled(long mid) {
                if (mid == nDownLoadingIndex) {
                    nDownLoadingIndex = -1;
                    downloadProgress =0;
                }
                endDown((int) mid);
            }
        });

    }


    /**
     * 背景下载完成，更新数据
     *
     * @param adapterPosition
     * @param localPath
     */
    private void downFinished(int adapterPosition, String localPath) {
        // An out-of-range id, such as after addAll has replaced the list with a shorter one, is
        // still removed from the queue.
        if (adapterPosition >= 0 && adapterPosition < mList.size()) {
            IStyle ifont = getItem(adapterPosition);
            ifont.setLocalPath(localPath);
            mList.set(adapterPosition, ifont);
            // Reports only if no other item has been selected while the download ran.
            if (lastCheck == adapterPosition) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(adapterPosition, ifont);
                }
            }
            endDown(adapterPosition);
        }else{
            endDown(adapterPosition);
        }
    }
}
