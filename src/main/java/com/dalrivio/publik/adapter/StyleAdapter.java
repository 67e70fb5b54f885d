/*
 * Lists caption and sticker StyleInfo items and downloads a style's package on demand. A row shows
 * its cover, its name (if enabled) and either a not-downloaded icon or a progress bar. onDown
 * fetches the package zip to a temp file. It then unzips it into a folder named from the url,
 * reads its config.json, marks the style downloaded and saves it through StickerData.
 * mDownloading, keyed by pid, blocks a second download of the same style and tells onBindItem
 * which rows show progress.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;
import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownFileListener;
import com.vecore.base.http.MD5;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * Strip of caption / sticker styles: cover, name, whether downloaded, the checked one marked.
 */
public class StyleAdapter extends ListRVAdapter<StyleInfo, StyleAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final boolean mShowName;
    private RecyclerView mListView;
    /**
     * Holds the pid of each download in progress. It is filled in onDown, emptied on finish or
     * cancel, and read on every bind.
     */
    private final HashSet<Integer> mDownloading = new HashSet<>();

    /**
     * @param showName show the styles' names under their covers
     */
    public StyleAdapter(Context context, boolean showName) {
        mInflater = LayoutInflater.from(context);
        mShowName = showName;
    }

    /** The list shown, scrolled to the checked style. */
    public void setListview(RecyclerView listView) {
        mListView = listView;
    }

    /** The position of the style with the id, -1 if none. */
    public int getPosition(int styleId) {
        // A linear scan that returns the first match, so with duplicate pids the earliest row
        // wins.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).pid == styleId) {
                return i;
            }
        }
        return -1;
    }

    public void setCheckItem(int position) {
        setChecked(position);
        // A negative position (none found by getPosition) checks but does not scroll.
        if (mListView != null && position >= 0) {
            mListView.scrollToPosition(position);
        }
    }

    /**
     * Downloads the style at the position (its package, unzipped), showing the progress on the
     * row's state icon and progress bar; it is marked downloaded and stored when done.
     */
    public void onDown(final int position, final ImageView state, final CircleProgressBarView progressBar) {
        final StyleInfo info = getItem(position);
        // Nothing starts when there is no such item, it is already downloaded, it has no package
        // url in caption, or its pid is already downloading.
        if (info == null || info.isdownloaded || TextUtils.isEmpty(info.caption) || mDownloading.contains(info.pid)) {
            return;
        }
        mDownloading.add(info.pid);
        if (state != null) {
            state.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
        // The temp name comes from the url's MD5, so one url always maps to the same zip name.
        String zip = PathUtils.getTempFileNameForSdcard("style_" + MD5.getMD5(info.caption), "zip");
        new DownLoadUtils(mInflater.getContext(), info.pid, info.caption, zip).DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void Finished(long id, String localPath) {
                // The pid is cleared before unzipping, so the rebind at the end shows the row as
                // no longer in progress whatever the outcome.
                mDownloading.remove((Integer) info.pid);
                try {
                    // The target folder is named from the url's hashCode, so a download of the
                    // same url unzips into the same folder.
                    String dir = FileUtils.unzip(localPath, new File(PathUtils.getSpecialPath(),
                            String.valueOf(info.caption.hashCode())).getAbsolutePath());
                    FileUtils.deleteAll(localPath);
                    // When unzip yields no folder, the style stays not downloaded and its state
                    // icon shows again on rebind.
                    if (dir != null) {
                        info.mlocalpath = dir;
                        CommonStyleUtils.getConfig(new File(dir, "config.json"), info);
                        info.isdownloaded = true;
                        StickerData.getInstance().replace(info);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(localPath).delete();
                    Utils.autoToastNomal(mInflater.getContext(), R.string.please_check_network);
                }
                // Rebinds the row at the position given when the download started.
                notifyItemChanged(position);
            }

            @Override
            public void Canceled(long id) {
                mDownloading.remove((Integer) info.pid);
                notifyItemChanged(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItem(mInflater, R.layout.vepub_core_item_style, parent));
    }

    @Override
    protected void onBindItem(ViewHolder holder, int position, StyleInfo info) {
        GlideUtils.setGlideCover(holder.mImage, info.icon);
        holder.mName.setVisibility(mShowName ? View.VISIBLE : View.GONE);
        holder.mName.setText(info.name);
        holder.itemView.setSelected(position == lastCheck);
        boolean downloading = mDownloading.contains(info.pid);
        // The download icon shows only while the style is neither downloaded nor downloading. The
        // progress bar shows only while it downloads.
        holder.mState.setVisibility(info.isdownloaded || downloading ? View.GONE : View.VISIBLE);
        holder.mProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mName;
        final ImageView mState;
        final CircleProgressBarView mProgress;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_item_image);
            mName = itemView.findViewById(R.id.tv_item_name);
            mState = itemView.findViewById(R.id.ttf_state);
            mProgress = itemView.findViewById(R.id.ttf_pbar);
        }
    }
}
