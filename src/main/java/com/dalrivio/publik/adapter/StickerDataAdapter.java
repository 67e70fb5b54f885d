/*
 * A RecyclerView adapter for a list of sticker styles. It shows each style's icon, a selection
 * border and a download progress ring. Tapping a row or its icon moves the selection and tells the
 * outside item listener. onDown fetches a style's zip and tracks it in maps, keyed by pid, with at
 * most two downloads at a time. When a download finishes, the zip is unzipped, its config.json is
 * parsed, the item is stored and a local broadcast is sent. Partial rebinds with the PROGRESS and
 * BACKGROUND payloads redraw only the ring or the border.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownFileListener;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.net.StickerUtils;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.ExtListItemStyle;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerDataAdapter extends BaseRVAdapter<StickerDataAdapter.StickerDataHolder> {
    /**
     * Backs every adapter position. addStyles replaces it as a whole, and onDestory empties it.
     */
    private ArrayList<StyleInfo> mArrStyleInfo = new ArrayList<>();
    /**
     * When true, the icon value is handed to Glide as it is. When false, it is treated as a local
     * file path and loaded only if that file exists.
     */
    public boolean isCustomApi = false;
    private Context mContext;
    /**
     * Payload flags passed to notifyItemChanged and told apart in the three-argument
     * onBindViewHolder. They only need to differ from each other.
     */
    private int PROGRESS = 100;
    private int BACKGROUND = 101;

    public StickerDataAdapter(Context mContext, boolean isCustomApi) {
        // A new adapter starts with position 0 selected. The addStyles overloads overwrite this.
        this.lastCheck = 0;
        this.isCustomApi = isCustomApi;
        this.mContext = mContext;
        TAG = "StickerDataAdapter";

    }
    @NonNull
    @Override
    public StickerDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sticker_data_layout, parent, false);
        // One ViewClickListener per item view, stored as the view's tag, so the icon's click
        // handler can find it and reuse the same selection logic.
        BaseItemClickListener holder = new ViewClickListener();
        itemLayoutView.setOnClickListener(holder);
        itemLayoutView.setTag(holder);
        StickerDataHolder sh = new StickerDataHolder(itemLayoutView);
        return sh;

    }

    @Override
    public void onBindViewHolder(final StickerDataHolder holder, int position) {
        // A new icon listener is made on every bind, so it always holds the position and holder of
        // the latest bind.
        onDownLoadListener downloadlistener = new onDownLoadListener();
        downloadlistener.setP(position, holder.mProgressBarView, holder);
        holder.mIcon.setOnClickListener(downloadlistener);
        holder.mBorderView.setSelected(lastCheck == position);
        StyleInfo info = mArrStyleInfo.get(position);
        if (info != null) {
            if (isCustomApi) {
                GlideUtils.setGlideCover(holder.mIcon, info.icon);
            } else {
                String icon = info.icon;
                File file = new File(icon);
                if (file.exists()) {
                    GlideUtils.setGlideCover(holder.mIcon, info.icon);
                }
            }
            if (info.isdownloaded) {
                holder.mProgressBarView.setVisibility(View.GONE);
            } else {
                // The ring shows only while maps holds an active download for this pid. Otherwise
                // a recycled view could keep a ring from another item.
                if (maps.containsKey((long) info.pid)) {
                    holder.mProgressBarView.setVisibility(View.VISIBLE);
                    holder.mProgressBarView.setProgress(maps.get((long) info.pid).getProgress());
                } else {
                    holder.mProgressBarView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerDataHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read. It is the boxed PROGRESS or BACKGROUND flag that was
            // passed to notifyItemChanged.
            int flag = (int) payloads.get(0);
            StyleInfo info = mArrStyleInfo.get(position);
            if (flag == PROGRESS) {//更新进度条
                if (maps.containsKey((long) info.pid)) {
                    holder.mProgressBarView.setVisibility(View.VISIBLE);
                    holder.mProgressBarView.setProgress(maps.get((long) info.pid).getProgress());
                } else {
                    holder.mProgressBarView.setVisibility(View.GONE);
                }
            } else if (flag == BACKGROUND) {//更新选择背景框
                holder.mBorderView.setSelected(lastCheck == position);
            }
        }
    }

    @Override
    public int getItemCount() {

        return mArrStyleInfo.size();
    }

    public void updateIcon() {
        notifyDataSetChanged();
    }

    public void addStyles(ArrayList<StyleInfo> arrStyleInfo) {
        // -1 means no item is selected, so no border is drawn after the list is replaced.
        lastCheck = -1;
        mArrStyleInfo.clear();
        for (StyleInfo styleInfo : arrStyleInfo) {
            mArrStyleInfo.add(styleInfo);
        }
        notifyDataSetChanged();
    }

    public void addStyles(ArrayList<StyleInfo> arrStyleInfo, int checkid) {
        // checkid is kept as a position, not a pid. A caller holding a pid can convert it with
        // getPosition first.
        this.lastCheck = checkid;
        mArrStyleInfo.clear();
        for (StyleInfo styleInfo : arrStyleInfo) {
            mArrStyleInfo.add(styleInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * 得到指定的id在集合中的位置
     *
     * @param id
     * @return -1表示没有
     */
    public int getPosition(int id) {
        // A linear scan by pid. With duplicate pids, the first position found wins.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).pid == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 得到当前选中的位置
     *
     * @return
     */
    public int getCheckId() {
        return lastCheck;
    }

    /**
     * 设置选中项
     *
     * @param nposition
     */
    public void setCheckItem(int nposition) {
        // Only the old and new positions are redrawn, with the BACKGROUND payload. For example,
        // moving from 2 to 5 rebinds the borders at 2 and 5 and leaves the icons and rings alone.
        if (nposition != lastCheck) {
            int temp = lastCheck;
            lastCheck = nposition;
            notifyItemChanged(temp, BACKGROUND);
            notifyItemChanged(lastCheck, BACKGROUND);
        }
    }

    public StyleInfo getItem(int position) {
        // An out-of-range position returns null instead of throwing. onDown and getPosition depend
        // on this.
        if (position < 0 || position >= mArrStyleInfo.size()) {
            return null;
        }
        return mArrStyleInfo.get(position);
    }

    /**
     * 下载相关*
     **/

    private HashMap<Long, LineProgress> maps = new HashMap<Long, LineProgress>();

    /**
     * 下载指定位置的贴纸
     *
     * @param p
     * @param pbar
     */
    public void onDown(final int p, final CircleProgressBarView pbar) {
        // Allows a new download only while fewer than two are running, so the size of maps must be
        // 0 or 1 here.
        if (maps.size() < 2) {
            // A result of 0 from checkNetworkInfo is treated as having no network.
            if (CoreUtils.checkNetworkInfo(mContext) == 0) {
                Utils.autoToastNomal(mContext, R.string.please_check_network);//没有网络
            } else {
                final StyleInfo info = getItem(p);
                if (info != null && !maps.containsKey((long) info.pid)) {
                    // The temporary zip name comes from the MD5 of the caption, so items with the
                    // same caption share one temporary path.
                    String saveAbsPath = PathUtils.getTempFileNameForSdcard("temp_" + MD5.getMD5(info.caption), "zip");
                    // info.pid is passed as the download id. The callbacks receive it back as mid,
                    // which is also the key in maps.
                    DownLoadUtils downutil = new DownLoadUtils(mContext, info.pid, info.caption, saveAbsPath);
                    downutil.setMethod(false);
                    downutil.DownFile(new IDownFileListener() {
                        @Override
                        public void onProgress(long mid, int progress) {
                            // Progress for an id that is no longer in maps is dropped, for example
                            // after clearDownloading has emptied it.
                            LineProgress lp2 = maps.get(mid);
                            if (lp2 != null) {
                                lp2.setProgress(progress);
                                maps.put(mid, lp2);
                                updateProgress(mid);
                            }
                        }

                        @Override
                        public void Canceled(long mid) {
                            // A cancelled download loses its entry and its ring. The "not loading"
                            // broadcast goes out only when no other download remains.
                            maps.remove(mid);
                            notifyItemChanged(p, PROGRESS);
                            if (maps.size() == 0) {
                                sendLoading(mContext, false);
                            }
                        }

                        @Override
                        public void Finished(long mid, String filenamenew) {
                            onItemDownloaded(info, p, mid, filenamenew);
                        }
                    });
                    // Stores position p so that updateProgress can redraw the right row, starting
                    // from 0 percent. The first true loading broadcast follows.
                    maps.put((long) info.pid, new LineProgress(p, 0));
                    pbar.setVisibility(View.VISIBLE);
                    pbar.setProgress(0);
                    notifyItemChanged(p, PROGRESS);
                    sendLoading(mContext, true);
                } else {
                    // Reached when the item does not exist or its pid is already downloading.
                    Log.e(TAG, "onDown: isdownloading " + (info != null ? info.pid : p));
                    Utils.autoToastNomal(mContext, R.string.dialog_download_ing);
                }
            }
        } else {
            Utils.autoToastNomal(mContext, R.string.download_thread_limit_msg);
        }
    }

    /**
     * Every failure branch removes the entry, redraws the ring and, if none remain, broadcasts
     * that loading has ended. The success branch does the same work later, in onEnd.
     */
    private void onItemDownloaded(final StyleInfo info, final int p, final long mid, String localPath) {
        final File zip = new File(localPath);
        if (FileUtils.isExist(zip)) {
            try {
                // The unzip folder is named after the hash code of the downloaded file path and
                // placed under PathUtils.getSpecialPath().
                String newname = String.valueOf(localPath.hashCode());
                File savedir = new File(PathUtils.getSpecialPath(), newname);
                String path = savedir.getAbsolutePath();
                final String dirpath = FileUtils.unzip(zip.getAbsolutePath(), path);
                // An empty result from unzip is handled as a failure, the same as an IOException.
                if (!TextUtils.isEmpty(dirpath)) {
                    ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            File config = new File(dirpath, "config.json");
                            // mlocalpath becomes the unzipped folder, which is the folder that
                            // holds config.json.
                            info.mlocalpath = config.getParent();
                            CommonStyleUtils.getConfig(config, info);
                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                            maps.remove(mid);
                            notifyItemChanged(p, PROGRESS);
                            if (maps.size() == 0) {
                                sendLoading(mContext, false);
                            }
                            // The item is marked downloaded and the zip deleted before the item is
                            // stored and broadcast, so StickerUtils, StickerData and the receivers
                            // all see the final state.
                            info.isdownloaded = true;
                            zip.delete();
                            // Receivers get the updated StyleInfo and the position it was
                            // downloaded from.
                            Intent intent = new Intent("Sticker_download_success");
                            StickerUtils.getInstance().replaceOAdd(info);
                            StickerData.getInstance().replace(info);
                            intent.putExtra("_group_item", info);
                            intent.putExtra("downloaded_item_position", p);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    });
                } else {
                    maps.remove(mid);
                    notifyItemChanged(p, PROGRESS);
                    if (maps.size() == 0) {
                        sendLoading(mContext, false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                maps.remove(mid);
                notifyItemChanged(p, PROGRESS);
                if (maps.size() == 0) {
                    sendLoading(mContext, false);
                }
            }
        } else {
            maps.remove(mid);
            notifyItemChanged(p, PROGRESS);
            if (maps.size() == 0) {
                sendLoading(mContext, false);
            }
        }
    }

    private void updateProgress(long id) {
        // Uses the position recorded when the download started, rather than searching for the pid
        // again.
        notifyItemChanged(maps.get(id).getPosition(), PROGRESS);
    }

    /**
     * Holds the border, progress ring and icon views of one row, found once when the holder is
     * created.
     */
    class StickerDataHolder extends RecyclerView.ViewHolder {
        private ExtListItemStyle mBorderView;
        private CircleProgressBarView mProgressBarView;
        private ImageView mIcon;

        StickerDataHolder(View itemLayoutView) {
            super(itemLayoutView);
            mBorderView = itemLayoutView.findViewById(R.id.item_border);
            mProgressBarView = itemLayoutView.findViewById(R.id.ttf_pbar);
            mIcon = itemLayoutView.findViewById(R.id.icon);
        }
    }

    private class onDownLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An icon tap is forwarded to the row's ViewClickListener with the bound position. It
            // selects the item like a row tap does and does not call onDown.
            ViewClickListener holder = (ViewClickListener) holder_mcv.itemView.getTag();
            holder.setPosition(p);

            holder.onClick(holder_mcv.itemView);
        }

        private int p;
        private CircleProgressBarView pbar;
        private StickerDataHolder holder_mcv;

        public void setP(int p, CircleProgressBarView pbar, StickerDataHolder holder_mcv) {
            this.p = p;
            this.pbar = pbar;
            this.holder_mcv = holder_mcv;
        }
    }

    /**
     * The download state for one pid: the adapter position to redraw and the last reported
     * percent.
     */
    private class LineProgress {
        public LineProgress(int position, int progress) {
            this.position = position;
            this.progress = progress;
        }

        private int position;
        private int progress;

        public int getPosition() {
            return position;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * 离开界面时需要回收的资源 例如取消下载
     */
    public void onDestory() {

        // Clearing the list first means getItemCount reports 0 once the screen is left.
        if (mArrStyleInfo != null) {
            mArrStyleInfo.clear();
        }
        clearDownloading();

    }

    /**
     * 取消所有下载
     */
    public void clearDownloading() {
        // maps is cleared before the cancel-all call, so progress arriving afterwards finds no
        // entry and is ignored. Cancel-all runs only when something was downloading.
        if (maps != null && maps.size() > 0) {
            maps.clear();
            DownLoadUtils.forceCancelAll();
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the item that is already selected does nothing: the border is not redrawn
            // and the outside listener is not called.
            if (lastCheck != position) {
                setCheckItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    private void sendLoading(Context context, boolean isloading) {
        // A local broadcast whose extra is true when a download starts and false once the last
        // tracked download ends, fails or is cancelled.
        Intent intent = new Intent("at least 1 downloading");
        intent.putExtra("item_is_downloading", isloading);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);//发送广播告知
    }

}
