/*
 * Shows a row of template categories and, below it, a row of AE templates for the chosen category,
 * and passes the picked template to the host activity. SortModel loads the categories,
 * MusicAEFragmentModel loads each category's templates, and both results are cached per sort id in
 * mMap. A template that has no local data is downloaded and parsed, and then written back into its
 * cached group. Network and download callbacks post messages to mHanlder, which updates the views;
 * the handler is created first in onCreateView and set to null on teardown, and late callbacks
 * check for null and stop. mInfo remembers the last choice so the highlight can be restored when a
 * list is shown again.
 */
package com.dalrivio.lite.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownFileListener;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.LogUtil;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.mvp.model.MusicAEFragmentModel;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.database.MVData;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MusicAEFragment extends BaseFragment {
    private Context mContext;
    private ILiteVideoEditorHandler mHlrVideoEditor;
    private RecyclerView mRvSort;
    private RecyclerView mRcAE;
    /**
     * The last picked or preset template. onSortResult finds it in a list by id, and
     * MSG_WEB_PREPARED finds it by name.
     */
    private AETemplateInfo mInfo;
    /**
     * Id of the last real sort the user chose. A finished download refreshes the list only when
     * its sort id still equals this.
     */
    private String mTempItem;
    /**
     * Position last clicked in the sort bar. -2 means nothing has been clicked yet, and 0 is the
     * synthetic "none" entry.
     */
    private int mTemPoisition = -2;
    private SortModel mSortModel;
    private SortAdapter mAdapter;
    private WrapContentLinearLayoutManager manager;
    /**
     * Entry 0 is always the synthetic "none" sort with id "0", so a server sort at index i is at
     * position i+1 here.
     */
    private ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private MusicAEAdapter mAEAdapter;
    /**
     * Template inserted at the head of the first sort's list (and of group "0") when set.
     */
    private AETemplateInfo mDefaultAE = null;
    private String mTypeUrl;

    /**
     * Also stores the value as mInfo, so the default is highlighted once a list containing it is
     * shown. It must be set before the sort callback runs, or it is not injected.
     */
    public void setDefaultAE(AETemplateInfo info) {
        mDefaultAE = info;
        mInfo = info;
    }

    private String mUrl;
    private String nFirstSortId;
    private WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
    /**
     * Cache from sort id to its template list. Clicks and downloads read it through getGroup, and
     * it is cleared when the view is destroyed.
     */
    private HashMap<String, IGroup> mMap = new HashMap<>();
    /**
     * Url to last reported progress. The presence of a key marks a download in flight, which
     * downAE uses to skip duplicates; the adapter reads the map through the supplier lambda.
     */
    private HashMap<String, Integer> mDownloadMap = new HashMap<>();

    private final int MSG_WEB_PREPARED = 0x35;
    private final int MSG_WEB_FAILED = 0x36;
    private final int MSG_WEB_DOWN_START = 0x37;
    private final int MSG_WEB_DOWN_END = 0x38;
    private final int MSG_WEB_DOWN_FAILED = -0x3a;
    private Handler mHanlder = null;
    private MusicAEFragmentModel mModel;

    public MusicAEFragment() {

    }

    /**
     * A null or blank url becomes "", which makes onCreateView report an error instead of
     * requesting data.
     */
    public MusicAEFragment(String typeUrl, String dataUrl) {
        mUrl = TextUtils.isEmpty(dataUrl) ? "" : dataUrl.trim();
        mTypeUrl = TextUtils.isEmpty(typeUrl) ? "" : typeUrl.trim();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement ILiteVideoEditorHandler, or this cast throws ClassCastException.
        mHlrVideoEditor = (ILiteVideoEditorHandler) context;
    }

    /**
     * Stores a group even when there is no default (an empty list), so the sort id counts as
     * cached. The message carries sortId, so the handler shows that group.
     */
    private void onLoadDefault(String sortId) {
        List<AETemplateInfo> list = new ArrayList<>();

        if (null != mDefaultAE) {
            mDefaultAE.setGroupId(sortId);
            mDefaultAE.setStartItem(true);
            list.add(mDefaultAE);
        }
        mMap.put(sortId, new IGroup(list));
        if (isRunning && null != mHanlder) {
            mHanlder.obtainMessage(MSG_WEB_PREPARED, sortId).sendToTarget();
        }
    }

    /**
     * The index passed to addStyles is the position of mInfo's id, or -1 when mInfo is null or not
     * found. Example: mInfo id 7 and list ids [3, 7, 9] give addStyles(list, 1).
     */
    private void onSortResult(List<AETemplateInfo> list) {
        int index = -1;
        if (null != mInfo) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == mInfo.getId()) {
                    index = i;
                    mAEAdapter.addStyles(list, i);
                    return;
                }
            }
        }
        mAEAdapter.addStyles(list, index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MVData.getInstance().initilize(getContext());
        TAG = "MusicAEFragment";
        mModel = new MusicAEFragmentModel(getContext(), new MusicAEFragmentModel.IAECallBack<AETemplateInfo>() {
            @Override
            public void onSuccess(String sortId, List<AETemplateInfo> list) {
                //加载默认的数据
                if (TextUtils.equals(nFirstSortId, sortId) &&
                        !TextUtils.isEmpty(nFirstSortId)
                        && null != mDefaultAE) {
                    mDefaultAE.setGroupId(nFirstSortId);
                    mDefaultAE.setStartItem(true);
                    int index = 0;
                    list.add(index, mDefaultAE);
                }
                // The list is cached before it is shown, so later clicks and downloads index the
                // same list by position.
                mMap.put(sortId, new IGroup(list));
                onSortResult(list);
            }

            @Override
            @Deprecated
            public void onSuccess(List<AETemplateInfo> list) {
                Log.i(TAG, "list===>" + list.size());
            }

            @Override
            public void onFailed() {
                // A message with no obj makes the handler only hide the loading view.
                if (!isRunning || null == mHanlder) {
                    return;
                }
                mHanlder.obtainMessage(MSG_WEB_PREPARED).sendToTarget();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created before anything else, because the empty-url branch below and the model callbacks
        // post to it.
        initHandler();
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_video_short_mv, container, false);
        $(R.id.rlBottomMenu).setVisibility(View.GONE);
        $(R.id.lvListView).setVisibility(View.GONE);
        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onData(List data, String nextPage) {

            }

            @Override
            public void onSort(final ArrayList<ISortApi> sortApis) {
                mISortApis.clear();
                // Drawable resource ids are passed as strings for the selected and normal icons of
                // the "none" entry.
                mISortApis.add(0, new ISortApi(
                        "0", Integer.toString(com.dalrivio.publik.R.drawable.vepub_ve_edit_none_p),
                        Integer.toString(com.dalrivio.publik.R.drawable.vepub_ve_edit_none_n)));

                if (sortApis != null && sortApis.size() > 0) {
                    mISortApis.addAll(sortApis);

                    // Only the first sort is fetched in full; the remaining sorts are only
                    // preloaded with type "mvae2".
                    nFirstSortId = sortApis.get(0).getId();
                    mModel.getWebData(mUrl, nFirstSortId);
                    for (int i = 1, size = sortApis.size(); i < size; i++) {
                        ISortApi model = sortApis.get(i);
                        mSortModel.preLoad(model.getId(), "mvae2");
                    }
                }
                // Selects the first real sort when one exists, otherwise "none". Example: 3 server
                // sorts give 4 entries, so index 1 is selected and mTempItem becomes the first
                // server sort's id.
                mAdapter.addAll(mISortApis, mISortApis.size() > 1 ? 1 : 0);
                mTempItem = mISortApis.get(mISortApis.size() > 1 ? 1 : 0).getId();
                if (null != mDefaultAE) {
                    onLoadDefault("0");
                }
            }

            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onFailed() {
                if (null != mHanlder)
                    mHanlder.obtainMessage(MSG_WEB_FAILED).sendToTarget();
            }
        }, mTypeUrl, mUrl, "mvae2");
        mRvSort = (RecyclerView) $(R.id.rv_ae_sort);
        manager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvSort.setLayoutManager(manager);
        mAdapter = new SortAdapter();
        mRvSort.setAdapter(mAdapter);
        mAdapter.setPoint();
        // Position 0 ("none") clears the template in the host and in the list. Any other position
        // shows the cached group or fetches it, and the fetch result is shown from onSuccess.
        mAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            if (position > 0) {
                mTempItem = item;
            }
            mTemPoisition = position;
            if (position <= 0) {
                mHlrVideoEditor.setAETemplateInfo(null);
                mAEAdapter.clearChecked();
                return;
            }
            String sortId = mISortApis.get(position).getId();
            if (mMap.containsKey(sortId)) {
                onSortResult(mMap.get(sortId).mAETemplateInfoList);
            } else {
                //联网在回调网络有数据的回调中进行加载显示
                mModel.getWebData(mUrl, sortId);
            }

        });

        mRcAE = (RecyclerView) $(R.id.rv_ae);
        mRcAE.setVisibility(View.VISIBLE);

        mAEAdapter = new MusicAEAdapter(getContext(), () -> mDownloadMap);
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setReverseLayout(false);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRcAE.setLayoutManager(mLayoutManager);
        mRcAE.setAdapter(mAEAdapter);
        // Selecting a template while "none" was the last sort clicked re-highlights mTempItem. The
        // sort bar is then synced to the template's group id.
        mAEAdapter.setOnItemClickListener((OnItemClickListener<AETemplateInfo>) (position, item) -> {
            //进行进阶元素的选择
            if (mTemPoisition == 0){
                mAdapter.setCurrent(mTempItem);
            }
            onSelectedImp(item.getGroupId(), position);
            for (int i = 0; i < mAdapter.getmISortApis().size(); i++) {
                if (item.getGroupId().equals(mAdapter.getmISortApis().get(i).getId())) {
                    mAdapter.selectSort(i);
                }
            }
        });

        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mUrl)) {
            // mHanlder is non-null here, because initHandler ran at the top of this method.
            mHanlder.obtainMessage(MSG_WEB_FAILED).sendToTarget();
            onToast(R.string.veliteuisdk_net_url_error);
        } else {
            mSortModel.getApiSort();
        }
        return mRoot;
    }

    /**
     * Cancels every download and clears the progress map. Removing all messages and setting the
     * handler to null makes late download and model callbacks return early. Clearing mMap means a
     * recreated view fetches again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mModel != null) {
            mModel.recycle();
        }
        if (null != mDownloadMap) {
            DownLoadUtils.forceCancelAll();
            mDownloadMap.clear();
        }
        if (null != mHanlder) {

            mHanlder.removeMessages(MSG_WEB_PREPARED);
            mHanlder.removeMessages(MSG_WEB_DOWN_START);
            mHanlder.removeMessages(MSG_WEB_DOWN_END);
            mHanlder.removeMessages(MSG_WEB_DOWN_FAILED);
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder = null;
        }
        mMap.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.recycle();
        }
        if (mISortApis != null)
            mISortApis.clear();
        mHanlder = null;
        // Closes the MVData instance that onCreate initialised.
        MVData.getInstance().close();
        if (null != mMap) {
            mMap.clear();
        }
    }

    /**
     * positon indexes the group's cached list, and a negative value clears the selection. A
     * template without local data is only checked with a toast when there is no network, and is
     * otherwise downloaded. A downloaded template is applied only when it is the adapter's last
     * checked position. mInfo is updated in both cases.
     */
    private void onSelectedImp(String sortId, int positon) {
        if (positon >= 0) {

            IGroup iGroup = getGroup(sortId);
            AETemplateInfo info = iGroup.mAETemplateInfoList.get(positon);
            if (info != null) {
                if (TextUtils.isEmpty(info.getDataPath())) {
                    if (CoreUtils.checkNetworkInfo(mContext) == 0) {
                        mAEAdapter.setCheckItem(positon);
                        onToast(R.string.veliteuisdk_please_open_wifi);
                    } else {
                        downAE(sortId, positon, info);
                        mAEAdapter.setCheckItem(positon);
                    }
                } else {
                    //选中之后进行添加
                    if (mAEAdapter.lastPosition == positon) {
                        mHlrVideoEditor.setAETemplateInfo(info);
                    }
                }
                mInfo = info;
            }
        } else {
            //AeTemplateeInfo中的内容为null
            mHlrVideoEditor.setAETemplateInfo(null);
            mAEAdapter.setCheckItem(0);
        }
    }

    private void downAE(final String sortId, final int pos, final AETemplateInfo src) {

        final String url = src.getUrl();
        // One download per url: a url still in mDownloadMap is ignored.
        if (mDownloadMap.containsKey(url)) {
            Log.e(TAG, "download " + url + "  is mDownloading");
        } else {
            final String AEfile = mModel.getAEFilePath(url);

            // The url's hashCode serves as the download id, and the file goes to the path the
            // model derives from the url.
            DownLoadUtils downLoadUtils = new DownLoadUtils(getContext(), url.hashCode(), url, AEfile);

            downLoadUtils.DownFile(new IDownFileListener() {

                @Override
                public void onProgress(long mid, int progress) {
                    if (isRunning) {
                        if (null == mHanlder) {
                            return;
                        }
                        mDownloadMap.put(url, progress);
                        mAEAdapter.setdownProgress(pos, progress);
                    }
                }

                @Override
                public void Finished(long mid, String path) {
                    LogUtil.i(TAG, "Finished : " + path);
                    // Removed before the running check, so no stale entry remains after teardown.
                    mDownloadMap.remove(url);
                    if (!isRunning || null == mHanlder) {
                        return;
                    }

                    try {
                        // The listing entry's url, cover, name and group overwrite the parsed
                        // values, so the list keeps showing the listing's entry data.
                        AETemplateInfo info = AETemplateUtils.parseAE(path);
                        if (info != null) {
                            info.setUrl(src.getUrl());
                            info.setCoverUrl(src.getCoverUrl());
                            info.setName(src.getName());
                            info.setGroupId(sortId);
                            IGroup iGroup = getGroup(sortId);
                            if (null != iGroup) {
                                // Replaces the entry at the same position, so its data path is now
                                // set and the next onSelectedImp applies it instead of
                                // downloading.
                                iGroup.mAETemplateInfoList.set(pos, info);
                                // The list is refreshed only while the user is still on this sort.
                                if (TextUtils.equals(mTempItem, sortId ))
                                    mHanlder.obtainMessage(MSG_WEB_DOWN_END, pos, 0, sortId).sendToTarget();
                            }
                        } else {
                            Log.w(TAG, "Finished: " + path);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHanlder.obtainMessage(MSG_WEB_DOWN_FAILED, pos, 0, url).sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHanlder.obtainMessage(MSG_WEB_DOWN_FAILED, pos, 0, url).sendToTarget();
                    }
                }

                @Override
                public void Canceled(long mid) {
                    Log.e(TAG, "Canceled: " + mid);
                    mDownloadMap.remove(url);
                    if (isRunning) {
                        if (null == mHanlder) {
                            return;
                        }
                        mHanlder.obtainMessage(MSG_WEB_DOWN_FAILED, pos, 0, url).sendToTarget();
                    }
                }
            });

            // The map is marked with progress 1 after the download starts, so a second click is
            // ignored before the first progress report arrives.
            if (isRunning && null != mHanlder) {
                mDownloadMap.put(url, 1);
                mHanlder.obtainMessage(MSG_WEB_DOWN_START, pos, 0, url).sendToTarget();
            }
        }
    }

    /**
     * Runs all view updates for the posted messages. Returning false also lets the Handler's own
     * handleMessage run.
     */
    private void initHandler() {
        mHanlder = new Handler(msg -> {
            switch (msg.what) {
                case MSG_WEB_PREPARED:
                    SysAlertDialog.cancelLoadingDialog();
                    int index = -1;
                    List<AETemplateInfo> list = new ArrayList<>();
                    // msg.obj is null when it comes from onFailed, which only hides the loading
                    // view. Otherwise the posted group's list is shown and the saved template is
                    // matched by name.
                    if (null != msg.obj && null != mInfo) {
                        // A null group (unknown id) leaves the list empty, and addStyles then gets
                        // an empty list with index -1.
                        IGroup group = getGroup((String) msg.obj);
                        if (null != group) {
                            list.addAll(group.mAETemplateInfoList);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(mInfo.getName())) {
                                index = i;
                                break;
                            }
                        }
                        mAEAdapter.addStyles(list, index);
                    }
                    $(R.id.ll_ae).setVisibility(View.VISIBLE);
                    $(R.id.tvLoading).setVisibility(View.GONE);
                    break;
                case MSG_WEB_FAILED:
                    ((TextView) $(R.id.tvLoading)).setText(getString(R.string.veliteuisdk_load_http_failed));
                    break;
                case MSG_WEB_DOWN_START:
                    mAEAdapter.setdownStart(msg.arg1);
                    break;
                // Reloads the group with the finished item selected, then calls onSelectedImp
                // again. Its data path is now set, so the template is handed to the host if it is
                // still the checked item.
                case MSG_WEB_DOWN_END:
                    int position = msg.arg1;
                    String sortId = (String) msg.obj;
                    mAEAdapter.addStyles(getGroup(sortId).mAETemplateInfoList, position);
                    mAEAdapter.setdownEnd(msg.arg1);
                    onSelectedImp(sortId, msg.arg1);
                    break;
                case MSG_WEB_DOWN_FAILED:
                    mAEAdapter.setdownFailed(msg.arg1);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Holds one sort's template list. Positions in it match adapter positions for that sort.
     */
    static class IGroup {

        public IGroup(List<AETemplateInfo> AETemplateInfoList) {
            this.mAETemplateInfoList = AETemplateInfoList;
        }

        @Override
        public String toString() {
            return "IGroup{" +
                    ", mAETemplateInfoList=" + mAETemplateInfoList.size() +
                    '}';
        }

        List<AETemplateInfo> mAETemplateInfoList;
    }

    /**
     * Returns null for an empty id or a sort that is not cached yet, so callers must check the
     * result.
     */
    private IGroup getGroup(String sortId) {
        if (TextUtils.isEmpty(sortId)) {
            return null;
        }
        return (mMap.containsKey(sortId)) ? mMap.get(sortId) : null;
    }

}
