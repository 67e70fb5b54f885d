/*
 * Shows one template category in a four-column grid, fed by an AESortModel request for the sort id
 * passed through newInstance. A click reports a template that already has a data path. Otherwise
 * it downloads the zip to a path built from the URL's MD5 and update time, asks
 * AESortModel.withLocal for an unpacked item and reports that. The host coordinates several of
 * these fragments: clearChecked acts only for other sort ids, and updateItem only for this one.
 * Model and download callbacks check mAdapter because onDestroyView nulls it.
 */
package com.dalrivio.lite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownListener;
import com.vecore.base.http.MD5;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.TempRecorderAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.mvp.model.AESortModel;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of recording templates: a grid; picking a template downloads and unpacks it if
 * needed, then reports it.
 */
public class RecorderTempFragment extends BaseFragment {
    private static final String ARG_URL = "data_url";
    private static final String ARG_SORT_ID = "sort_id";

    public interface OnTemplateListener {
        void onSelected(AETemplateInfo info, String sortId);
    }

    private String mDataUrl;
    private String mSortId;
    private OnTemplateListener mListener;
    private TempRecorderAdapter mAdapter;
    private AESortModel mModel;

    public static RecorderTempFragment newInstance(String dataUrl, String sortId) {
        RecorderTempFragment fragment = new RecorderTempFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, dataUrl);
        args.putString(ARG_SORT_ID, sortId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The zip a listed template is downloaded to. */
    public static String getAEFilePath(AETemplateInfo info) {
        // Putting the update time in the name means a changed template gets a new zip instead of
        // matching the old one.
        return PathUtils.getAEPath() + "/" + MD5.getMD5(info.getUrl()) + info.getUpdatetime() + ".zip";
    }

    public void setListener(OnTemplateListener listener) {
        mListener = listener;
    }

    /** A template of another category was picked: this one's check goes. */
    public void clearChecked(String sortId) {
        // TextUtils.equals treats two nulls as equal, so a fragment without a sort id is cleared
        // only for a non-null sortId.
        if (mAdapter != null && !TextUtils.equals(sortId, mSortId)) {
            mAdapter.clearChecked();
        }
    }

    /** Templates of this category downloaded elsewhere show as downloaded. */
    public void updateItem(String sortId) {
        if (mAdapter == null || !TextUtils.equals(sortId, mSortId)) {
            return;
        }
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            AETemplateInfo info = mAdapter.getItem(i);
            // Only items without a data path are checked, and an item is replaced only when
            // withLocal hands back a different object than it was given.
            if (TextUtils.isEmpty(info.getDataPath())) {
                AETemplateInfo local = AESortModel.withLocal(info, getAEFilePath(info));
                if (local != info) {
                    mAdapter.upItem(local, i);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments both values stay null, and the model is still asked with a null sort
        // id.
        mDataUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        mSortId = getArguments() != null ? getArguments().getString(ARG_SORT_ID) : null;
        mRoot = inflater.inflate(com.dalrivio.publik.R.layout.lite_core_fragment_recorder_temp, container, false);
        RecyclerView recyclerView = $(com.dalrivio.publik.R.id.lite_core_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new TempRecorderAdapter();
        mAdapter.setOnItemClickListener((OnItemClickListener<AETemplateInfo>) this::onItemClick);
        recyclerView.setAdapter(mAdapter);
        // Only onData and onFailed do anything; the sort list is ignored, since this fragment
        // already has its one category id.
        mModel = new AESortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
            }

            @Override
            public void onSuccess(List list) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onData(List list, String id) {
                // Data that arrives after onDestroyView has nulled the adapter is dropped.
                if (mAdapter != null) {
                    mAdapter.addAEData((List<AETemplateInfo>) list);
                }
            }

            @Override
            public void onFailed() {
                // The failure toast appears only while BaseFragment's isRunning is true.
                if (isRunning) {
                    onToast(R.string.veliteuisdk_load_http_failed);
                }
            }
        }, null, mDataUrl, "recorderAE");
        // The request starts on each view creation, so a recreated view fetches the list again
        // into its new adapter.
        mModel.getRecorderAE(mSortId);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that model and download callbacks, which all check mAdapter, stop touching a
        // destroyed view.
        mAdapter = null;
    }

    private void onItemClick(final int position, final AETemplateInfo info) {
        // A non-empty data path means the template is already unpacked, so it is reported without
        // a download.
        if (!TextUtils.isEmpty(info.getDataPath())) {
            notifySelected(info);
            return;
        }
        final String zip = getAEFilePath(info);
        mAdapter.setdownStart(position);
        // The download id is the URL's hashCode. Position is captured, so the callbacks update the
        // cell at the index it had when it was clicked.
        new DownLoadUtils(getContext(), info.getUrl().hashCode(), info.getUrl(), zip).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
                if (mAdapter != null) {
                    mAdapter.setdownProgress(position, progress);
                }
            }

            @Override
            public void Finished(long id, String localPath) {
                if (mAdapter == null) {
                    return;
                }
                AETemplateInfo local = AESortModel.withLocal(info, zip);
                // An empty data path on the result is treated as an unpacking failure: the cell is
                // reset and a toast shown.
                if (TextUtils.isEmpty(local.getDataPath())) {
                    mAdapter.setdownFailed(position);
                    onToast(R.string.veliteuisdk_unzip_failed);
                    return;
                }
                // Ends the cell's download state and swaps in the unpacked item, so a later click
                // on it reports it directly, then reports it.
                mAdapter.setdownEnd(position);
                mAdapter.upItem(local, position);
                notifySelected(local);
            }

            @Override
            public void Canceled(long id) {
                // A cancel resets the cell like a failure but shows no toast.
                if (mAdapter != null) {
                    mAdapter.setdownFailed(position);
                }
            }

            @Override
            public void onFailed(long id, int httpResponseCode) {
                if (mAdapter != null) {
                    mAdapter.setdownFailed(position);
                    onToast(R.string.veliteuisdk_download_failed);
                }
            }
        });
    }

    /**
     * Every selection carries this fragment's sort id, so a receiver can tell the categories
     * apart.
     */
    private void notifySelected(AETemplateInfo info) {
        if (mListener != null) {
            mListener.onSelected(info, mSortId);
        }
    }
}
