/*
 * Fetches a list of filter categories from mTypeUrl and mUrl, then loads each category's filters
 * one request at a time and shows them in a horizontal category bar and a filter list. Loaded
 * groups collect in allLists, and each result posts MSG_WEB_PREPARED to a Handler, which flattens
 * them into copeAllLists, refills mAdapter and closes the loading dialog once isFilterLoadFinish
 * is set. Picking a filter applies it if its file is on disk; otherwise the file is downloaded and
 * applied when the download finishes. onCreateView builds the Handler before onViewCreated starts
 * the requests; onDestroyView nulls it, and callbacks test for null to stop touching views.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownFileListener;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.FileUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.WebFilterInfo;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * API 抽象
 */
public abstract class AbstractFilterFragmentLookup extends FilterFragmentLookupBase {
    /**
     * 各个分类
     */
    private ArrayList<IGroup> allLists = new ArrayList<>();
    /**
     * 存储:所有的资源分组
     */
    private ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * api地址
     */
    protected static final String PARAM_URL = "param_url";
    // ------------------ init ---------------------------------
    private SortModel mFilterModel;

    /**
     * Set once every group has been tried, or when there are no groups or no URLs; until then
     * MSG_WEB_PREPARED refreshes the list but leaves the loading dialog open.
     */
    private boolean isFilterLoadFinish = false;
    /**
     * Keyed by the filter's list index, which is also the download id. Created lazily in down(),
     * and holds an entry only while that download runs.
     */
    private SparseArray<DownLoadUtils> mDownloading = null;

    // --------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getString(R.string.filter);
        // getArguments() must be non-null here; a missing PARAM_URL gives null, which init()
        // reports with the net_url_error toast.
        mUrl = getArguments().getString(PARAM_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view can be rebuilt while the fragment lives, and loading starts again in init(), so
        // old groups are dropped to keep them from appearing twice.
        if (allLists != null && allLists.size() > 0) {
            allLists.clear();
        }
        // Must run before init(), which posts to mHanlder on its URL-error path.
        initHandler();
        if (!mIsRecorder) {
            mHanlder.removeMessages(MSG_ASSET_EXPORT_START);
            mHanlder.obtainMessage(MSG_ASSET_EXPORT_START).sendToTarget();
        }
        mRvSortFilter = (RecyclerView) $(R.id.filter_sort);
        // Stays hidden until the first MSG_WEB_PREPARED shows it.
        mStrengthBar.setVisibility(View.INVISIBLE);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSortFilter.setLayoutManager(manager);
        mSortAdapter = new SortAdapter();
        mRvSortFilter.setAdapter(mSortAdapter);
        mISortApis.clear();
        // Entry 0 is the "original" (no filter) tab with id "0"; its two icons are drawable
        // resource ids stored as strings.
        mISortApis.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_ve_edit_none_p), Integer.toString(R.drawable.vepub_ve_edit_none_n)));

        mSortAdapter.addAll(mISortApis, -1);
        mSortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // For a category tab, o is the group id; the loop scrolls to the first filter of
                // that group.
                if (position != 0) {
                    // 切换分类： isStartItem()
                    for (int i = 0; i < copeAllLists.size(); i++) {
                        WebFilterInfo webFilterInfo = copeAllLists.get(i);
                        if (webFilterInfo.getGroupId().equals(o) && webFilterInfo.isStartItem()) {
                            // Set back to true by MSG_AUTO_SELECT_SORT 800 ms later, which covers
                            // the smooth scroll.
                            enableAutoSelectSortAdapter = false;
                            // 移动到这个位置
                            RecyclerUtil.smoothRv(i, linearLayoutManager, getContext());
                            mHanlder.removeMessages(MSG_AUTO_SELECT_SORT);
                            mHanlder.sendEmptyMessageDelayed(MSG_AUTO_SELECT_SORT, 800);
                            break;
                        }
                    }
                } else {//原画
                    // Resets both indices to -1 so the next pick of any filter is not skipped by
                    // the nItemId != lastItemId test in onSelectedImp.
                    recoedId = -1;
                    lastItemId = -1;
                    mAdapter.onItemChecked(lastItemId);
                    mGroupId = "";
                    // 播放原画
                    switchFliter(-1);
                    $(R.id.ll_sbar).setVisibility(View.INVISIBLE);

                    if (mVideoMusicEditor != null) {
                        mVideoMusicEditor.cancel();
                        mVideoMusicEditor.onSure();
                    }
                }
                setChangeView();
            }
        });

		/*
         * 依次加载各分组的数据：
		 * 加载成功则解析并通知handler，
		 * 加载失败则移除该分组；
		 * 然后加载下一组，全部加载完后标记完成
		 */
		mFilterModel = new SortModel(new SortModel.SortAndDataCallBack() {
			// This is the mISortApis index of the group whose request was sent last from onSort, onData
			// or onFailed (0 while only the sort request was sent). onFailed removes the entry at this
			// index.
			private int iCurrLoadIndex;
			/**下一组要加载的索引，从 2 开始*/
			private int startIndex ;

			@Override
			public void onSort(ArrayList<ISortApi> list) {
				// The list is rebuilt from scratch, so the placeholder added in init() is added
				// again at index 0.
				mISortApis.clear();

				if (list != null && list.size() > 0) {
					mISortApis.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_ve_edit_none_p), Integer.toString(R.drawable.vepub_ve_edit_none_n)));
					mISortApis.addAll(list);

					ISortApi mIGroup = list.get(0);
					iCurrLoadIndex = 1;
					// Group k of the server list sits at mISortApis index k+1 because of the
					// placeholder. Example with A, B, C: list is [0, A, B, C]; A is requested with
					// iCurrLoadIndex 1, and startIndex 2 points to B.
					mFilterModel.getFilterData(mIGroup.getId(), mIGroup.getName());
					startIndex = 2;
					// getGroupIndex returns 0 when mGroupId is not found, so Math.max selects the
					// first real group; an empty mGroupId gives 0, then 1.
					mSortAdapter.addAll(mISortApis, Math.max(1, getGroupIndex(mISortApis, mGroupId)));
				} else {
                    // 直接显示原图数据
                    mSortAdapter.addAll(mISortApis, 0);
                    isFilterLoadFinish = true;
                    // Posting lets the Handler close the loading dialog now that
                    // isFilterLoadFinish is true.
                    if (isRunning && mHanlder != null) {
                        mHanlder.obtainMessage(MSG_WEB_PREPARED).sendToTarget();
                    }
                }
			}

			@Override
			public void onData(List list, String sort_id) {
				if (list != null)
					onParseJson2((ArrayList<WebFilterInfo>) list, sort_id);
				// Continuing the A, B, C example: data for A requests B (index 2) and startIndex
				// becomes 3; data for B requests C; data for C finds 4 is not less than 4, so
				// loading ends.
				if (startIndex < mISortApis.size()) {
					ISortApi igroup = mISortApis.get(startIndex);
					iCurrLoadIndex = startIndex;
					//加载下一组数据
					mFilterModel.getFilterData(igroup.getId(), igroup.getName());
				} else {
					// 可以跳转选中项了
					isFilterLoadFinish = true;
				}
				startIndex++;
			}

			@Override
			public void onFailed() {
				//加载分组失败/过滤这一组的数据
                if (mSortAdapter != null) { // 失败的这组不显示
				    // The bounds check guards the case where the adapter's list is shorter than
				    // iCurrLoadIndex.
				    if (mSortAdapter.getmISortApis().size() > iCurrLoadIndex && iCurrLoadIndex >= 0) {
                        mSortAdapter.getmISortApis().remove(iCurrLoadIndex);
                        mSortAdapter.notifyDataSetChanged();
                    }
                }
                if (mISortApis.size() > iCurrLoadIndex && iCurrLoadIndex >= 0) {
                    // Example: in [0, A, B, C], B fails with iCurrLoadIndex 2 and startIndex 3.
                    // Removal leaves [0, A, C] and startIndex drops to 2, so C is requested next.
                    // When iCurrLoadIndex is still 0 and the list holds only the init()
                    // placeholder, removal empties it; startIndex 0 is not less than size 0, so
                    // the network toast below is shown.
                    mISortApis.remove(iCurrLoadIndex);
                    // Only the groups after the removed one move down.
                    if (startIndex > iCurrLoadIndex)
                        startIndex--;
                }
                if (startIndex < mISortApis.size()) {
                    ISortApi igroup = mISortApis.get(startIndex);
                    iCurrLoadIndex = startIndex;
                    //加载下一组数据
                    mFilterModel.getFilterData(igroup.getId(), igroup.getName());
                } else {// 可以跳转选中项了 finish
                    isFilterLoadFinish=true;
                    if (mISortApis.size() == 0) {//网络异常
                        onToast(R.string.network_anomaly_txt);
                    }
                }

                startIndex++;
				// Posted even after a failure, so the dialog can close and the list reflects the
				// groups loaded so far.
				if (isRunning && mHanlder != null){
					mHanlder.obtainMessage(MSG_WEB_PREPARED).sendToTarget();
				}
			}

			@Override
			public void onSuccess(List list) {
			}


		}, mTypeUrl, mUrl, "filter2");
		// 发送请求

		if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mUrl)) {
			// Starts the chain: onSort requests the first group, and each onData or onFailed
			// requests the next.
			mFilterModel.getApiSort();
		} else { // error
			// Without URLs no callback will ever fire, so loading is marked finished here and the
			// dialog is closed through the Handler.
			isFilterLoadFinish = true;
			mHanlder.obtainMessage(MSG_WEB_PREPARED).sendToTarget();
			onToast(R.string.net_url_error);
		}

		if (mIsRecorder) {
			$(R.id.rlBottomMenu).setVisibility(View.GONE);
			$(R.id.ll_sbar).setVisibility(View.INVISIBLE);
			$(R.id.rl_lookup).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
			mCheckPosition = -1;
		} else if (mIFilterHandler != null) {
			// -1 means no filter is checked, so the strength bar is hidden.
			if (mCheckPosition == -1) {
				$(R.id.ll_sbar).setVisibility(View.INVISIBLE);
			} else {
				$(R.id.ll_sbar).setVisibility(View.VISIBLE);
			}
		}
	}

	// groupId 得到groupindex
	private int getGroupIndex(List<ISortApi> data, String groupId) {
		// Linear search for the first id equal to groupId; TextUtils.equals accepts a null
		// groupId. Returns 0 when nothing matches or data is empty.
		int size = data.size();
		int index = 0;
		for (int i = 0; i < size; i++) {
			if (TextUtils.equals(groupId, data.get(i).getId())) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void restore(int checkIndex, String groupId) {
		// Stores the checked index and group, scrolls to the group, and re-checks the item if the
		// adapter exists.
		mCheckPosition = checkIndex;
		mGroupId = groupId;
		itemSlide(groupId);
		if (mAdapter != null)
			mAdapter.onItemChecked(mCheckPosition);
		setChangeView();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDownloading != null) {
			// Downloads are cancelled before the Handler is nulled; Finished and Canceled also
			// return early once mHanlder is null.
			DownLoadUtils.forceCancelAll();
			mDownloading.clear();
		}

		if (mHanlder != null) {
			mHanlder.removeMessages(MSG_ASSET_EXPORT_START);
			mHanlder.removeMessages(MSG_WEB_PREPARED);
			// Callbacks test mHanlder for null to tell that the view is gone.
			mHanlder = null;
		}

		if (mAdapter != null) {
			mAdapter.setOnItemClickListener(null);
			mAdapter = null;
		}
		mRoot = null;
	}

	@Override
	public void onSelectedImp(int nItemId) {
		// Keeps the category tab in step with the group of the current item.
		mSortAdapter.setCurrent(mGroupId);
		if (nItemId >= 0) {
			WebFilterInfo info = mAdapter.getItem(nItemId);
			// Picking the item that is already applied, or an index with no item, does nothing.
			if (nItemId != lastItemId && null != info) {
				String filePath = info.getLocalPath();
				if (FileUtils.isExist(filePath)) {
					switchFliter(nItemId);
					lastItemId = nItemId;
					mAdapter.onItemChecked(lastItemId);
					// 插入数据
					FilterData.getInstance().insert(info.getUrl());
				} else {
					// check if has network
					int offline = CoreUtils.checkNetworkInfo(mContext);
					// With no network the check mark goes back to the previous item instead of
					// moving to an item that cannot be loaded.
					if (offline == 0) {
						mAdapter.onItemChecked(lastItemId);
						onToast(getString(R.string.please_open_wifi));
					} else {
						// Cleared so that the call from Finished with this same index passes the
						// nItemId != lastItemId test and applies the filter.
						lastItemId = -1;
						down(nItemId, info);
					}
				}
			}
		} else {
			// Negative ids mean "no filter"; they skip the file and network checks.
			lastItemId = nItemId;
			switchFliter(nItemId);
			mAdapter.onItemChecked(lastItemId);
		}
	}

	private String getFilterFilePath(WebFilterInfo info) {
		// The file name is the MD5 of the URL, so a given URL always maps to the same local file.
		return PathUtils.getFilterPath() + "/" + MD5.getMD5(info.getUrl());
	}

	private void down(int index, final WebFilterInfo info) {
		if (mDownloading == null) {
			mDownloading = new SparseArray<>();
		}

		// size() > 0 already covers a running download at this index, so only one download runs at
		// a time; the adapter is refreshed so the tapped item redraws.
		if (mDownloading.size() > 0 || mDownloading.get(index) != null) {
            mAdapter.notifyDataSetChanged();
			Log.e(TAG, "download " + info.getUrl() + "  is mDownloading");
			return;
		}
		// index is passed as the download id, so callbacks cast mid back to int to find the
		// adapter item.
		DownLoadUtils downLoadUtils = new DownLoadUtils(getContext(), index, info.getUrl(), getFilterFilePath(info));
		downLoadUtils.DownFile(new IDownFileListener() {
			@Override
			public void onProgress(long mid, int progress) {
				if (!isRunning || mHanlder == null || mAdapter == null) {
					return;
				}
				mAdapter.setdownProgress((int) mid, progress);
			}

			@Override
			public void Finished(long mid, String localpath) {
				if (mDownloading != null)
					mDownloading.remove((int) mid);
				if (!isRunning || mHanlder == null) {
					return;
				}
				// The path is saved to FilterData before onSelectedImp runs, so the
				// FileUtils.isExist check there passes and the filter is applied.
				info.setLocalPath(localpath);
				// 更新本地文件路径
				FilterData.getInstance().replace(info);
				if (mAdapter != null) {
					mAdapter.setdownEnd((int) mid);
                    mRecyclerView.smoothScrollToPosition((int) mid);
					onSelectedImp((int) mid);
				}

			}

			@Override
			public void Canceled(long mid) {
				Log.e(TAG, "Canceled: xxx" + mid);

				if (mDownloading != null)
					mDownloading.remove((int) mid);
				if (!isRunning || mHanlder == null) {
					return;
				}
				if (mAdapter != null)
					mAdapter.setdownFailed((int) mid);
			}
		});
		// The entry is stored only while the view is alive.
		if (isRunning && mHanlder != null) {
			mDownloading.put(index, downLoadUtils);
			if (null != mAdapter)
				mAdapter.setdownStart(index);
		}
	}


	private void onParseJson2(ArrayList<WebFilterInfo> getmWebVideoEffectList, String groupId) {// 解析
		// Groups are appended in load order, so the flattened list keeps the category order. An
		// empty list still adds an (empty) group.
		IGroup igroup = new IGroup(getmWebVideoEffectList);
		allLists.add(igroup);
		if (!isRunning || mHanlder == null) {
			return;
		}
		mHanlder.obtainMessage(MSG_WEB_PREPARED).sendToTarget();
	}

	/**
	 * Wraps the filter list of one loaded category; the list itself is stored, not copied.
	 */
	static class IGroup {
		ArrayList<WebFilterInfo> webFilterInfos;

		public IGroup(ArrayList<WebFilterInfo> webFilterInfos) {
			super();
			this.webFilterInfos = webFilterInfos;
		}
	}

	/**
	 * Distinct what codes for the Handler; 52 is not used here.
	 */
	private final int MSG_ASSET_EXPORT_START = 51;
	private final int MSG_WEB_PREPARED = 53;
	private final int MSG_AUTO_SELECT_SORT = 54;
	private Handler mHanlder = null;

	private void initHandler() {
		// Built on the thread that calls onCreateView, so messages are handled on that thread's
		// looper. Returning false lets Handler.handleMessage run too.
		mHanlder = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_WEB_PREPARED:
						if (isFilterLoadFinish) {
							SysAlertDialog.cancelLoadingDialog();
						}
						mStrengthBar.setVisibility(View.VISIBLE);
						// 提交数据
						ArrayList<WebFilterInfo> copeAllList = new ArrayList<>();
						// Every MSG_WEB_PREPARED rebuilds the whole list from all groups loaded so
						// far, instead of appending just the new group.
						for (int i = 0; i < allLists.size(); i++) {
							IGroup iGroup = allLists.get(i);
							ArrayList<WebFilterInfo> webList = iGroup.webFilterInfos;
							copeAllList.addAll(webList);
						}
						copeAllLists = copeAllList;
						lastItemId = mCheckPosition;
						mAdapter.addAll(true, copeAllList, mCheckPosition);
						// Example: mCheckPosition 7 scrolls to position 10, three past the checked
						// item; positions below 5 scroll to the start.
						if (mCheckPosition >= 5) {
							RecyclerUtil.smoothRv(mCheckPosition + 3, linearLayoutManager, getContext(), false);
						} else {
							RecyclerUtil.smoothRv(0, linearLayoutManager, getContext(), false);
						}
						break;
					case MSG_ASSET_EXPORT_START:
						// 显示加载对话框
						SysAlertDialog.showLoadingDialog(mContext, R.string.isloading);
						break;
					case MSG_AUTO_SELECT_SORT:
						enableAutoSelectSortAdapter = true;
				}
				return false;
			}
		});
	}

	public void setRecorder() {
		// May be called before the view exists; onCreateView and init() read the flag, and the
		// views are changed here only if mRoot is already set.
		mIsRecorder = true;
		if (mRoot != null) {
			$(R.id.rlBottomMenu).setVisibility(View.GONE);
			$(R.id.ll_sbar).setVisibility(View.INVISIBLE);
			mCheckPosition = -1;

			$(R.id.rl_lookup).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
		}
	}

}
