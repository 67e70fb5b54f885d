/*
 * Lists sticker styles, each with an icon, a selection border and a circular download progress
 * bar. Tapping the icon of a style not yet downloaded checks it and downloads a zip from its
 * caption; when the download finishes the zip is unpacked, config.json is read into the StyleInfo,
 * the style is saved to StickerData and the item click listener is told. Tapping the icon of a
 * downloaded style forwards to the item view's own click listener. mHolder names the one holder
 * whose bar shows progress, and mDownPosition records positions in flight, capped at MAX_DOWN.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.cache.ImageCache;
import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownListener;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.model.StyleInfo;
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
import java.util.List;

public class CoverStickerDataAdapter extends BaseRVAdapter<CoverStickerDataAdapter.StickerDataHolder> {
    /**
     * Cap on entries in mDownPosition; startDown does nothing once ten downloads are tracked.
     */
    private static final int MAX_DOWN = 10;
    private final ArrayList<StyleInfo> mStyleInfoList = new ArrayList<>();
    private final Context mContext;
    /**
     * Positions being downloaded, kept as strings so remove(String) deletes by value rather than
     * by index.
     */
    private final ArrayList<String> mDownPosition = new ArrayList<>();
    /**
     * Holder whose progress bar the download callbacks update; set when binding the checked,
     * undownloaded item or when its icon is tapped.
     */
    private StickerDataHolder mHolder;
    /**
     * Payload for partial rebinding that refreshes only the selection border.
     */
    private static final int BACKGROUND = 101;
    private final boolean mIsCustomApi; //是否 自定义api

    public CoverStickerDataAdapter(Context context, boolean isCustomApi) {
        // The first style starts out checked.
        lastCheck = 0;
        this.mIsCustomApi = isCustomApi;
        this.mContext = context;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "style_cache_dir");
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.setFormat(Bitmap.CompressFormat.PNG);
    }

    @Override
    public StickerDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewer = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sticker, parent, false);
        // Item-level click: selects through setChecked, which rebinds only the two affected
        // borders, then reports the click.
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onClick(View v) {
                if (enableRepeatClick || lastCheck != position) {
                    setChecked(position);
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        };
        viewer.setOnClickListener(listener);
        viewer.setTag(listener);
        return new StickerDataHolder(viewer);
    }

    @Override
    public void onBindViewHolder(final StickerDataHolder holder, int position) {
        // A fresh icon listener for each bind, carrying this position and holder.
        OnDownLoadListener listener = new OnDownLoadListener();
        listener.setPosition(position, holder);
        // Only the checked style that is not yet downloaded shows a progress bar; the previous
        // mHolder's bar is reset first so at most one bar is visible.
        if (position == lastCheck && !getItem(position).isdownloaded) {
            if (mHolder != null) {
                mHolder.pBarView.setProgress(0);
                mHolder.pBarView.setVisibility(View.INVISIBLE);
            }
            mHolder = holder;
            holder.pBarView.setVisibility(View.VISIBLE);
        } else {
            // A recycled holder that was mHolder now shows another item, so the reference is
            // dropped to keep download progress off it.
            if (mHolder == holder) {
                mHolder = null;
            }
            holder.pBarView.setProgress(0);
            holder.pBarView.setVisibility(View.INVISIBLE);
        }
        holder.mIcon.setOnClickListener(listener);
        holder.mBorderView.setSelected(lastCheck == position);
        StyleInfo styleinfo = mStyleInfoList.get(position);
        if (styleinfo != null) {
            // With the custom API the icon value goes to Glide as is; otherwise it is a local file
            // path, loaded only if the file exists.
            if (mIsCustomApi) {
                GlideUtils.setGlideCover(holder.mIcon, styleinfo.icon);
            } else {
                String filePath = styleinfo.icon;
                File iconFile = new File(filePath);
                if (iconFile.exists())
                    GlideUtils.setGlideCover(holder.mIcon, PathUtils.getFilePath(iconFile));
            }
        }
    }

    @Override
    public void onBindViewHolder(StickerDataHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read; BACKGROUND refreshes just the border, and other
            // values change nothing.
            int type = (int) payloads.get(0);
            switch (type) {
                case BACKGROUND:
                    holder.mBorderView.setSelected(lastCheck == position);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mStyleInfoList.size();
    }

    @Override
    public void setChecked(int position) {
        // Rebinds only the old and new positions with the border payload; moving from 2 to 5
        // rebinds items 2 and 5.
        if (position != lastCheck) {
            int last = lastCheck;
            lastCheck = position;
            notifyItemChanged(last, BACKGROUND);
            notifyItemChanged(lastCheck, BACKGROUND);
        }
    }

    /**
     * 替换全部样式并刷新
     */
    public void addStyles(ArrayList<StyleInfo> styles, int check) {
        // lastCheck is set before the refresh so the rebind uses the new checked position.
        lastCheck = check;
        mStyleInfoList.clear();
        if (styles != null && styles.size() > 0)
            mStyleInfoList.addAll(styles);
        notifyDataSetChanged();
    }

    /**
     * 获取某个id风格对应列表的位置
     */
    public int getPosition(int Pid) {
        // Linear scan returning the first style with a matching pid, or -1 when none matches.
        int len = getItemCount();
        for (int i = 0; i < len; i++) {
            if (getItem(i).pid == Pid) {
                return i;
            }
        }
        return -1;
    }

    public StyleInfo getItem(int position) {
        // Returns null instead of throwing for an out-of-range position.
        if (position >= 0 && position < mStyleInfoList.size()) {
            return mStyleInfoList.get(position);
        }
        return null;
    }

    private void startDown(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNomal(mContext, R.string.please_check_network);
        }
        // Skips a position already downloading, an invalid position, or any new one once MAX_DOWN
        // entries are tracked.
        if (mDownPosition.contains(String.valueOf(position)))
            return;
        if (position < 0 || position >= mStyleInfoList.size())
            return;
        if (mDownPosition.size() >= MAX_DOWN) {
            return;
        }
        mDownPosition.add(String.valueOf(position));
        notifyDataSetChanged();
        StyleInfo styleInfo = getItem(position);
        if (styleInfo == null)
            return;
        // The caption is passed on as the download url, and the temp zip name comes from its MD5,
        // so the same caption maps to the same temp file.
        String upLocalPath = PathUtils.getTempFileNameForSdcard("temp_" + MD5.getMD5(styleInfo.caption), "zip");
        downFile(position, styleInfo.caption, upLocalPath);
    }

    private void endDown(int position) {
        // Removes by string value, matching how startDown recorded the position.
        mDownPosition.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void closeDown() {
        // Forgets every tracked position, then force-cancels downloads through
        // DownLoadUtils.forceCancelAll.
        mDownPosition.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(int position, String url, String localPath) {
        // The list position serves as the download id, which each callback casts back to int to
        // find the style.
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, url, localPath);
        downLoadUtils.setConfig(0, 50, 100);
        mHolder.pBarView.setProgress(0);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int code) {
                endDown((int) id);
                if (mHolder != null)
                    mHolder.pBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgress(long id, int progress) {
                if (mHolder != null) {
                    mHolder.pBarView.setVisibility(View.VISIBLE);
                    mHolder.pBarView.setProgress(progress);
                }
            }

            @Override
            public void Finished(long id, String localPath) {
                downFinished((int) id, localPath);
                if (mHolder != null)
                    mHolder.pBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
                if (mHolder != null)
                    mHolder.pBarView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void downFinished(int position, String localPath) {
        // An id that no longer indexes the list only clears its tracking entry.
        if (position < 0 || position >= mStyleInfoList.size()) {
            endDown(position);
            return;
        }
        StyleInfo styInfo = mStyleInfoList.get(position);
        File file = new File(localPath);
        if (FileUtils.isExist(file)) {
            try {
                // Unpacks into a folder under the special path, named by the hash of the temp zip
                // path.
                File zipToFile = new File(PathUtils.getRdSpecialPath(), String.valueOf(localPath.hashCode()));
                String unziped = FileUtils.unzip(PathUtils.getFilePath(file), PathUtils.getFilePath(zipToFile));
                // An empty unzip result leaves the style undownloaded and the zip in place.
                if (!TextUtils.isEmpty(unziped)) {
                    File jsonFile = new File(unziped, "config.json");
                    // The style's local path becomes the unpacked folder holding config.json,
                    // whose settings are then read into the same object.
                    styInfo.mlocalpath = jsonFile.getParent();
                    CommonStyleUtils.getConfig(jsonFile, styInfo);
                    styInfo.isdownloaded = true;
                    FileUtils.deleteAll(file);
                    // The style is saved to StickerData before the listener hears of it.
                    StickerData.getInstance().replace(styInfo);
                    styInfo.isdownloaded = true;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, styInfo);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after success, an empty unzip result, a missing file or a caught IOException, so
        // each of these releases the position.
        endDown(position);
    }

    static class StickerDataHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView;
        ImageView mIcon;
        CircleProgressBarView pBarView;

        StickerDataHolder(View itemView) {
            super(itemView);
            mBorderView = itemView.findViewById(R.id.item_border);
            mIcon = itemView.findViewById(R.id.icon);
            pBarView = itemView.findViewById(R.id.ttf_pbar);
        }
    }

    private class OnDownLoadListener implements View.OnClickListener {
        private StickerDataHolder holder;
        private int position;

        void setPosition(int pos, StickerDataHolder viewdHolder) {
            position = pos;
            holder = viewdHolder;
        }

        @Override
        public void onClick(View v) {
            // An undownloaded style becomes checked and starts downloading with this holder
            // showing progress; a downloaded one is handed to the item view's own click listener
            // after pointing it at this position.
            if (!getItem(position).isdownloaded) {
                mHolder = holder;
                setChecked(position);
                startDown(position);
            } else {
                BaseItemClickListener clickListener = (BaseItemClickListener) holder.itemView.getTag();
                clickListener.setPosition(position);
                clickListener.onClick(holder.itemView);
            }
        }
    }
}
