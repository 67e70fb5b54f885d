/*
 * Shows a horizontal list of style items for one category, loaded through SortModel, and reports
 * clicks and loaded data to an OnSelectionListener. setInit must run before the view is created,
 * because init reads the type, URL and ISortApi to build the model and request data. Loaded items
 * reach the SortModel callback, are copied into mDataList, and a message to mHandler then fills
 * the adapter and notifies the listener. The remaining public methods select, scroll and look up
 * items in the adapter by position or style id.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.StyleAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * SUBTITLE data container
 */
public class DataSelectionFragment extends BaseFragment {
    public static DataSelectionFragment newInstance() {
        DataSelectionFragment dataContainerFragment = new DataSelectionFragment();
        return dataContainerFragment;
    }

    private StyleAdapter mSubtitleDataAdapter;
    private String mType;
    private String mDataUrl;
    private ISortApi mISortApi;
    private SortModel mSortModel;
    private RecyclerView mRvData;
    private int mCurrentFragment = 0;
    private ArrayList mDataList = new ArrayList<>();
    private final int MSG_DATA = 20;
    /**
     * The handler uses the looper of the thread that constructs the fragment, so adapter and
     * listener updates run there rather than on the thread delivering the model callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    if(null != mSubtitleDataAdapter) {
                        // Each element is cast to StyleInfo, so the model must deliver StyleInfo
                        // objects; any other element type would throw ClassCastException here.
                        ArrayList<StyleInfo> list = new ArrayList<StyleInfo>();
                        for (int i = 0; i < mDataList.size(); i++) {
                            list.add((StyleInfo) mDataList.get(i));
                        }
                        mSubtitleDataAdapter.addAll(list, -1);
                    }

                    // The listener gets the shared mDataList itself, not the typed copy, along
                    // with this fragment's index.
                    if(null != mListener) {
                        mListener.onData(mCurrentFragment, mDataList);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_data_selection, container, false);
        init();
        return mRoot;
    }

    private void init() {
        mRvData = (RecyclerView)$(R.id.rv_data);
        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSuccess(List list) {
            }

            @Override
            public void onData(List list, final String selectName) {
                mDataList.clear();
                // A null or empty result leaves mDataList empty, but the message is still sent, so
                // the listener is notified with an empty list.
                if (list != null && list.size() > 0) {
                    mISortApi.setDataList(list);
                    mDataList.addAll(list);
                }

                // Dropping any pending MSG_DATA first means back-to-back results trigger only one
                // adapter update.
                mHandler.removeMessages(MSG_DATA);
                mHandler.sendEmptyMessage(MSG_DATA);
            }

            @Override
            public void onSort(ArrayList<ISortApi> list) {

            }

            @Override
            public void onFailed() {
                // On failure only the loading dialog is closed; no message is posted, so the
                // listener never receives onData.
                SysAlertDialog.cancelLoadingDialog();
            }
        }, null, mDataUrl, mType);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a single horizontally scrolling
        // row.
        mRvData.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), 0, false));
        mSubtitleDataAdapter = new StyleAdapter(mContext, true);
        mSubtitleDataAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if(null != mListener) {
                    mListener.onItemClick(position, data, mISortApi);
                }
            }
        });
        mSubtitleDataAdapter.setListview(mRvData);
        mRvData.setAdapter(mSubtitleDataAdapter);
        // Without a prior setInit call mISortApi is null, so the list stays empty and no request
        // is made.
        if(null == mISortApi) {
            Log.e(TAG, "init: mISortApi is null ");
            return;
        }
        mSortModel.getSubtitle(mISortApi.getId());
    }

    /**
     * Progress is applied only to a visible row; a position scrolled off screen has no view holder
     * and is skipped.
     */
    public void onDown(int pos) {
        // Only a row that is currently attached for this adapter position is updated.
        RecyclerView.ViewHolder holder = mRvData.findViewHolderForAdapterPosition(pos);
        View view = null != holder ? holder.itemView : null;
        if(null != view) {
            ImageView ivState = (ImageView) Utils.$(view, R.id.ttf_state);
            CircleProgressBarView pbPreview = (CircleProgressBarView) Utils.$(view, R.id.ttf_pbar);
            mSubtitleDataAdapter.onDown(pos, ivState, pbPreview);
        }
    }

    /**
     * Must be called before onCreateView, since init consumes these values when the view is built.
     */
    public void setInit(String type, String dataUrl, ISortApi data, int currentFragment) {
        this.mType = type;
        this.mDataUrl = dataUrl;
        this.mISortApi = data;
        this.mCurrentFragment = currentFragment;
    }

    public void setCheckItem(String id, int position) {
        if(null != mSubtitleDataAdapter) {
            int pos = -1;
            // The selection is kept only when the id matches this fragment's category; otherwise
            // -1 is passed to the adapter instead of the position.
            if(null != id && id.equals(mISortApi.getId())){
                pos = position;
            }
            mSubtitleDataAdapter.setCheckItem(pos);
            int selected = mSubtitleDataAdapter.getChecked();
            // It scrolls to whatever the adapter reports as checked, not necessarily the position
            // passed in.
            scrollToPosition(selected);
        }
    }

    public void setCheckItem(int styleId) {
        // The style id is mapped to an adapter position before it is marked as checked.
        mSubtitleDataAdapter.setCheckItem(mSubtitleDataAdapter.getPosition(styleId));
        int selected = mSubtitleDataAdapter.getChecked();
        scrollToPosition(selected);
    }

    public void scrollToPositionLast() {
        // With an empty list this scrolls to -1.
        scrollToPosition(mDataList.size()-1);
    }

    public void scrollToPosition(int position) {
        if(null != mRvData) {
            mRvData.scrollToPosition(position);
        }
    }

    /**
     * Besides returning the item, this marks the position as checked and scrolls to it.
     */
    public StyleInfo getCurrent(int position) {
        if(null == mSubtitleDataAdapter) {
            return null;
        }
        mSubtitleDataAdapter.setCheckItem(position);
        scrollToPosition(position);
        return mSubtitleDataAdapter.getItem(position);
    }

    /**
     * Returns -1 when the view has not been created yet and no adapter exists.
     */
    public int getPosition(int id) {
        int position = -1;
        if(null != mSubtitleDataAdapter) {
            position = mSubtitleDataAdapter.getPosition(id);
        }
        return position;
    }

    private OnSelectionListener mListener;

    public void setListener(OnSelectionListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectionListener {
        void onItemClick(int position, Object data, ISortApi sortApi);
        /**
         * The fragment index lets a host that holds several of these fragments tell which one
         * loaded its data.
         */
        void onData(int currentFragment, ArrayList dataList);
    }
}
