/*
 * Backs a RecyclerView of effect entries, where each row shows a cover, a caption, a check mark
 * and download progress. A click on an entry whose local file exists goes straight to the
 * callback. Otherwise the entry's package is downloaded, unzipped and registered with
 * EffectManager, and the callback fires only if that entry is still the checked one. Freeze-type
 * entries also get a snapshot thumbnail, built on a worker thread and posted back through the
 * handler. The check state is the pair of the checked sort and lastCheck, and it matches only
 * while the sort set via setCurrentSortIndex is the same one. Downloads are tracked in a map keyed
 * by URL hash, and setCallback must be called before any click.
 */
package com.dalrivio.publik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownListener;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.model.DownLoadInfo;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.publik.utils.EffectManager;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Freeze entries cast mCallback to FreezeCallback, and destroyed checks cast mContext to Activity,
 * so both must hold those types.
 */
public class EffectsDataAdapter extends BaseRVAdapter<EffectsDataAdapter.EffectsHolder> {
    private Context mContext;
    private ArrayList<EffectFilterInfo> mEffectList = new ArrayList<>();
    /**
     * 当前出于那个类型。
     */
    private int currentSortIndex = -1;
    /**
     * 最后选中的类型
     */
    private int lastCheckedSortIndex = -1;
    private int mColorNormal;
    private int mColorSelected;
    /**
     * Created lazily by the first download, and keyed by Utils.getHash of the entry URL; each
     * entry is removed when its download finishes, fails or is canceled.
     */
    private SparseArray<DownLoadInfo> mDownloading = null;
    private ICallBack mCallback;
    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the adapter;
     * posts from worker threads run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public EffectsDataAdapter(Context context) {
        mContext = context;
        Resources res = context.getResources();
        mColorNormal = res.getColor(R.color.transparent_white);
        mColorSelected = res.getColor(R.color.vepub_main_press_color);
    }

    public int getCurrentSortIndex() {
        return currentSortIndex;
    }


    /**
     * 设置当前分类position
     */
    public void setCurrentSortIndex(int sortIndex) {
        currentSortIndex = sortIndex;
    }

    public int getCheckedSortIndex() {
        return lastCheckedSortIndex;
    }

    @Override
    public EffectsHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // The click listener is stored as the image's tag so that a recycled holder keeps one
        // listener and only its position is updated on bind.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vepub_effect_item, viewGroup, false);
        EffectsHolder tvh = new EffectsHolder(v);
        ViewClickListener clickListener = new ViewClickListener();
        tvh.mImageView.setOnClickListener(clickListener);
        tvh.mImageView.setTag(clickListener);
        return tvh;
    }

    @Override
    public void onBindViewHolder(EffectsHolder effectsHolder, int i) {
        final EffectFilterInfo filterInfo = mEffectList.get(i);
        ViewClickListener onClickListener = (ViewClickListener) effectsHolder.mImageView.getTag();
        onClickListener.setPosition(i);
        effectsHolder.mText.setText(filterInfo.getName());
        // Entries of the time type keep an integer in the cover string, which is parsed here; a
        // non-numeric cover would throw NumberFormatException.
        if (mContext.getString(R.string.effcet_time).equals(filterInfo.getType())) {
            GlideUtils.setCover(effectsHolder.mImageView, Integer.parseInt(filterInfo.getCover()));
        } else {
            GlideUtils.setCover(effectsHolder.mImageView, filterInfo.getCover());
        }
        updateCheckProgress(effectsHolder, i);
    }

    /**
     * Refreshes the progress, check and download-icon state of a row from the shared download map
     * and check fields.
     */
    private void updateCheckProgress(EffectsHolder effectsHolder, int position) {
        EffectFilterInfo filterInfo = mEffectList.get(position);
        // Same hash key that down() uses, so a row finds its own running download.
        int aIntFromUrl = Utils.getHash(filterInfo.getUrl());
        DownLoadInfo downInfo = mDownloading != null ? mDownloading.get
                (aIntFromUrl) : null;
        if (downInfo != null) {
            effectsHolder.mImageView.setProgress(downInfo.getProgress());
        } else {
            effectsHolder.mImageView.setProgress(100);
        }
        // The position alone is not enough, because each sort reuses positions from 0; the row is
        // checked only when the visible sort is the one where the check was made.
        if (lastCheck != -1 && position == lastCheck && currentSortIndex == lastCheckedSortIndex) {
            effectsHolder.mImageView.setChecked(true);
            effectsHolder.mText.setTextColor(mColorSelected);
        } else {
            effectsHolder.mImageView.setChecked(false);
            effectsHolder.mText.setTextColor(mColorNormal);
        }
        // The icon is shown only when there is no local path and no download below 100. With a
        // null path and a download at 40, the value is true and the icon is GONE; with a null path
        // and no download, it is false and the icon is VISIBLE.
        boolean needsDownload = filterInfo.getLocalPath() != null || (downInfo != null &&
                downInfo.getProgress() != 100);
        effectsHolder.ivDown.setVisibility(needsDownload ? View.GONE : View.VISIBLE);

    }


    /**
     * Replaces the list, and a null or empty input leaves it empty; the check fields are not
     * reset, so the check follows positions in the new list.
     */
    public void addAll(ArrayList<EffectFilterInfo> aData) {
        mEffectList.clear();
        if (aData != null && aData.size() > 0) {
            mEffectList.addAll(aData);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the first entry whose core filter id matches, under the current sort. With no match
     * the check fields stay as they were, but the list still refreshes.
     */
    public void setEffectChecked(int filterId) {
        for (int i = 0; i < mEffectList.size(); i++) {
            if (mEffectList.get(i).getCoreFilterId() == filterId) {
                lastCheckedSortIndex = currentSortIndex;
                lastCheck = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setCallback(ICallBack item) {
        mCallback = item;
    }

    @Override
    public int getItemCount() {
        return mEffectList.size();
    }

    /**
     * Returns null for any position outside 0 to size-1 instead of throwing.
     */
    public EffectFilterInfo getItem(int pos) {
        if (pos >= 0 && pos <= getItemCount() - 1) {
            return mEffectList.get(pos);
        }
        return null;
    }

    class EffectsHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtRoundRectSimpleDraweeView mImageView;
        ImageView ivDown;

        public EffectsHolder(View itemView) {
            super(itemView);
            mText = Utils.$(itemView, R.id.tvItemCaption);
            mImageView = Utils.$(itemView, R.id.ivItemImage);
            ivDown = Utils.$(itemView, R.id.ivDown);
        }
    }

    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View view) {
            // Clicking the checked entry again does nothing unless repeat clicks are enabled.
            if (lastCheck != position || enableRepeatClick) {
                // Redraws the old row only if it belongs to the visible sort; in another sort its
                // position points at a different entry.
                if (lastCheck != -1 && lastCheckedSortIndex == currentSortIndex) {
                    notifyItemChanged(lastCheck);
                }
                lastCheck = position;
                lastCheckedSortIndex = currentSortIndex;
                notifyItemChanged(position);
                // Snapshots the sort at click time, because the lambda below may run after the
                // user has switched sorts.
                final int currentSortIndex = EffectsDataAdapter.this.currentSortIndex;
                final EffectFilterInfo info = getItem(position);
                final int aIntFromUrl = Utils.getHash(info.getUrl());
                if (FileUtils.isExist(info.getLocalPath())) {//已下载
                    if (isFreeze(info.getType())) {
                        // True means the existing freeze thumbnail can be reused; false means a
                        // new snapshot is taken and the filter is registered again, with no
                        // database write.
                        boolean obtainVideo =
                                ((FreezeCallback) mCallback).isRevokeFreeze(info);
                        if (obtainVideo) {
                            mCallback.onItemClick(info);
                        } else {
                            creatThumb(path -> {
                                if (!((Activity) mContext).isDestroyed()) {
                                    mHandler.post(() -> registerFilter(info, aIntFromUrl, currentSortIndex, position, path, false));
                                }
                            });
                        }
                    } else {
                        mCallback.onItemClick(info);
                    }
                } else
                    //正序慢放和倒序慢放不需要下载
                    if (info.getName().equals(mContext.getString(R.string.effect_time_slow))
                            || info.getName().equals(mContext.getString(R.string.effect_time_repeat))) {
                        mCallback.onItemClick(info);
                    } else {
                        down(view.getContext(), position, info);
                    }
            }
        }
    }

    public interface FreezeCallback extends ICallBack {
        /**
         * 定格的缩略图
         */
        VirtualVideo getThumbVirtualVideo();

        int getSnapAtTime();

        /**
         * @return true 表示可以复用, false 重新生成预览图
         */
        boolean isRevokeFreeze(EffectFilterInfo info);
    }

    public interface ICallBack {
        VirtualVideoView getPlayer();

        void onItemClick(EffectFilterInfo info);
    }

    /**
     * Starts at most one download per URL hash; a second click while one runs only logs. The
     * DownLoadInfo records the sort and position so that progress redraws only the row in the
     * visible sort.
     */
    private void down(final Context context, final int pos, final EffectFilterInfo info) {
        final int aIntFromUrl = Utils.getHash(info.getUrl());
        if (mDownloading == null) {
            mDownloading = new SparseArray<DownLoadInfo>();
        }
        if (mDownloading.get(aIntFromUrl) == null) {
            DownLoadUtils downloader = new DownLoadUtils(context,
                    aIntFromUrl, info.getFile(), getDstPath(info.getFile()));
            final DownLoadInfo aTaskInfo = new DownLoadInfo(currentSortIndex, pos, downloader);
            mDownloading.put(aIntFromUrl, aTaskInfo);
            downloader.DownFile(new IDownListener() {
                @Override
                public void onFailed(long tag, int code) {
                    int key = (int) tag;
                    // Code -1 shows the network toast here, and setDownFailed then shows it as
                    // well.
                    if (code == -1) {
                        Utils.autoToastNomal(context, R.string.please_check_network);
                    }
                    setDownFailed(key);
                    if (mDownloading != null) {
                        mDownloading.remove(key);
                    }
                }

                @Override
                public void onProgress(long tag, int progress) {
                    setDownProgress((int) tag, progress);
                }

                @Override
                public void Finished(final long tag, String msg) {
                    // The entry is removed before unzipping, so the row no longer finds a running
                    // download and shows full progress.
                    DownLoadInfo lastTask = null;
                    if (mDownloading != null) {
                        lastTask = mDownloading.get((int) tag);
                        mDownloading.remove((int) tag);
                    }
                    if (lastTask != null) {
                        final int lastSortId = lastTask.getSortId();
                        final int lastPos = lastTask.getPosition();
                        // After the Activity is destroyed, the downloaded file is neither unzipped
                        // nor registered.
                        if (!((Activity) mContext).isDestroyed())
                            try {
                                // Unzips into a folder under the filter path named by the hash of
                                // the downloaded file path.
                                String temp = FileUtils.unzip(msg,
                                        new File(PathUtils.getFilterPath(),
                                                String.valueOf(msg.hashCode()))
                                                .getAbsolutePath());
                                if (isFreeze(info.getType())) {
                                    creatThumb(path -> {
                                        if (!((Activity) mContext).isDestroyed()) {
                                            mHandler.post(() -> {
                                                // Looks the entry up again by URL, so the local path
                                                // is set on the object held in the current list if
                                                // addAll has replaced it.
                                                EffectFilterInfo actualEffectInfo =
                                                        getActualEffectInfo(info);
                                                actualEffectInfo.setLocalPath(temp);
                                                registerFilter(actualEffectInfo, tag, lastSortId, lastPos, path, true);
                                                if (lastSortId == currentSortIndex) {
                                                    notifyItemChanged(pos);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    EffectFilterInfo actualEffectInfo = getActualEffectInfo(info);
                                    actualEffectInfo.setLocalPath(temp);
                                    registerFilter(actualEffectInfo, tag, lastSortId, lastPos, null,true);
                                    if (lastSortId == currentSortIndex) {
                                        notifyItemChanged(pos);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The unzip failed, so the row is redrawn with full progress and
                                // the network toast is shown.
                                if (lastSortId == currentSortIndex) {
                                    notifyItemChanged(lastPos);
                                }
                                Utils.autoToastNomal(mContext, R.string.please_check_network);
                            }
                    }
                }

                @Override
                public void Canceled(long tag) {
                    Log.e(TAG, "Canceled: xxx" + tag);
                    setDownFailed((int) tag);
                    if (mDownloading != null)
                        mDownloading.remove((int) tag);
                }

            });
        } else {
            Log.e(TAG, "download " + info.getFile()
                    + "  is mDownloading");
        }
    }

    /**
     * Returns the list's entry with the same URL, or the passed entry if none matches.
     */
    private EffectFilterInfo getActualEffectInfo(EffectFilterInfo info) {
        for (EffectFilterInfo filterInfo : mEffectList) {
            if (TextUtils.equals(filterInfo.getUrl(), info.getUrl())) {
                info = filterInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Initializes and adds the filter in EffectManager, stores the thumbnail path, and writes the
     * entry to EffectData only when it was just downloaded. The callback then fires only if the
     * user has not checked a different entry since the download or snapshot began.
     */
    private void registerFilter(EffectFilterInfo info, long tag, int lastSortId, int lastPos, String thumb, boolean isDown) {
        //注册Filter
        EffectManager.getInstance().init(mContext, info);
        //添加一个
        EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
        info.setFreeZePath(thumb);
        if (isDown) {
            EffectData.getInstance().replace(info);
        }
        EffectManager.getInstance().addEffectFilter(info);
        setDownEnd((int) tag);
        if (lastCheckedSortIndex == lastSortId && lastCheck == lastPos) {
            mCallback.onItemClick(info);
        }
    }

    /**
     * Updates the stored progress, and redraws only when the download's sort is the visible one;
     * downloads no longer tracked are ignored.
     */
    private void setDownProgress(int aTag, int progress) {
        if (mDownloading != null) {
            DownLoadInfo downloadUtils = mDownloading.get(aTag);
            if (downloadUtils != null) {
                downloadUtils.setProgress(progress);
                if (downloadUtils.getSortId() == currentSortIndex) {
                    notifyItemChanged(downloadUtils.getPosition());
                }
            }
        }
    }

    private void setDownEnd(int aTag) {
        setDownProgress(aTag, 100);
    }

    /**
     * Runs only from the download listener, by which time mDownloading exists. It resets progress
     * to 100 so the row stops showing a partial download.
     */
    private void setDownFailed(int aTag) {
        DownLoadInfo downloadUtils = mDownloading.get(aTag);
        if (downloadUtils != null) {
            downloadUtils.setProgress(100);
            if (downloadUtils.getSortId() == currentSortIndex) {
                notifyItemChanged(downloadUtils.getPosition());
            }
        }
        Utils.autoToastNomal(mContext, R.string.please_check_network);
    }


    /**
     * Freeze entries are recognized by either of two type labels; a null type throws.
     */
    public static final boolean isFreeze(String dingGeType) {
        return dingGeType.equals("定格") || dingGeType.equals("Freeze-Frame");
    }

    /**
     * The MD5 of the file URL is the file name, so the same URL always maps to the same
     * destination.
     */
    private String getDstPath(String url) {
        String dst = MD5.getMD5(url);
        return PathUtils.getFilterPath() + "/" + dst;
    }

    /**
     * Runs on a thread-pool thread and calls back there, so callers must post to the handler
     * before touching the adapter. The path is null when the snapshot fails.
     */
    private void creatThumb(IThumbCallBack callBack) {
        ThreadPoolUtils.executeEx(() -> {
            VirtualVideo snapVirtualVideo = ((FreezeCallback) mCallback).getThumbVirtualVideo();
            float snap = Utils.ms2s(((FreezeCallback) mCallback).getSnapAtTime());
            // Snapshot time in seconds, with a floor of 0.1.
            snap = Math.max(0.1f, snap);

            float ratio = 1;
            try {
                // Width over height, falling back to 1 if the player throws.
                ratio = mCallback.getPlayer().getVideoWidth() / (mCallback.getPlayer().getVideoHeight() + .0f);
            } catch (Exception exception) {
                exception.printStackTrace();
                ratio = 1;
            }

            int max = BaseSdkEntry.getSdkService().getExportConfig().getVideoMinSide();
            // Makes the shorter side equal the export minimum. With a minimum of 720 and a ratio
            // of 16/9, the bitmap is 720x405; with a ratio of 9/16, it is 405x720.
            if (!(ratio > 1)) {
                max = (int) (max * ratio);
            }

            Bitmap bitmap = Bitmap.createBitmap(max, (int) (max / ratio), Bitmap.Config.ARGB_8888);

            String unzip = null;
            if (snapVirtualVideo.getSnapshot(mContext, snap, bitmap, true)) {
                unzip = PathUtils.getTempFileNameForSdcard("temp_ding_ge", "jpg");
                BitmapUtils.saveBitmapToFile(bitmap, unzip);
            }
            // Recycled only after saving, and the bitmap is recycled whether or not the snapshot
            // succeeded.
            bitmap.recycle();

            callBack.onSuccess(unzip);
        });
    }

    private interface IThumbCallBack {
        void onSuccess(String path);
    }
}
