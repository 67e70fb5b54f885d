package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.FilterLookupAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.fragment.helper.IFilterHandler;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.WebFilterInfo;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.vecore.VirtualVideoView;
import com.vecore.models.VisualFilterConfig;

import java.util.ArrayList;

/**
 * The lookup filter page: a strip of filter groups over a strip of filters (flat across groups)
 * and a strength bar. Picking a filter hands it to the host's {@link IFilterHandler}; the host's
 * {@link IVideoEditorHandler} (if any) ends the edit. Subclasses load the filters and handle picks.
 */
public abstract class FilterFragmentLookupBase extends BaseFragment {

    protected static final String PARAM_URL = "param_url";

    protected String mUrl;
    protected String mTypeUrl;
    /** Shown over the camera: no bottom menu or strength bar. */
    protected boolean mIsRecorder = false;
    protected RecyclerView mRvSortFilter;
    protected RecyclerView mRecyclerView;
    protected SeekBar mStrengthBar;
    protected WrapContentLinearLayoutManager manager;
    protected LinearLayoutManager linearLayoutManager;
    protected SortAdapter mSortAdapter;
    protected FilterLookupAdapter mAdapter;
    /** All filters, group after group. */
    protected ArrayList<WebFilterInfo> copeAllLists = new ArrayList<>();
    /** The group strip follows the filter strip's scrolling. */
    protected boolean enableAutoSelectSortAdapter = true;
    protected int recoedId = -1;
    /** The applied filter's position, -1 for none. */
    protected int lastItemId = -1;
    /** The checked filter's position, -1 for none. */
    protected int mCheckPosition = -1;
    protected String mGroupId = "";
    protected IFilterHandler mIFilterHandler;
    protected IVideoEditorHandler mVideoMusicEditor;
    private VisualFilterConfig mLookup;
    private float mStrength = 1f;
    private View mHostLayout;
    private VirtualVideoView mPlayer;

    /** Select the filter at the position of the group (reopening the page). */
    public abstract void restore(int checkIndex, String groupId);

    /** A filter was tapped. */
    public abstract void onSelectedImp(int nItemId);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFilterHandler) {
            mIFilterHandler = (IFilterHandler) context;
        }
        if (context instanceof IVideoEditorHandler) {
            mVideoMusicEditor = (IVideoEditorHandler) context;
        }
    }

    public void setUrl(String typeUrl, String url) {
        mTypeUrl = typeUrl;
        mUrl = url;
    }

    /** The host layout the page is shown in. */
    public void setFragment(View hostLayout) {
        mHostLayout = hostLayout;
    }

    /** The player the filters preview on. */
    public void setVirtualVideoView(VirtualVideoView player) {
        mPlayer = player;
    }

    /** The applied filter (id 0: none). */
    public VisualFilterConfig getLookup() {
        return mLookup != null ? mLookup : new VisualFilterConfig(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_core_fragment_filter_lookup, container, false);
        mRecyclerView = $(R.id.rv_filter_lookup);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new FilterLookupAdapter(getContext());
        mAdapter.setOnItemClickListener((position, item) -> onSelectedImp(position));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!enableAutoSelectSortAdapter || mSortAdapter == null) {
                    return;
                }
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                if (first >= 0 && first < copeAllLists.size()) {
                    mSortAdapter.setCurrent(copeAllLists.get(first).getGroupId());
                }
            }
        });
        mStrengthBar = $(R.id.sb_filter_strength);
        mStrengthBar.setMax(100);
        mStrengthBar.setProgress((int) (mStrength * 100));
        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mStrength = seekBar.getProgress() / 100f;
                if (lastItemId >= 0) {
                    switchFliter(lastItemId);
                }
            }
        });
        if (bGoneMenu) {
            $(R.id.rlBottomMenu).setVisibility(View.GONE);
        }
        $(R.id.btn_filter_cancel).setOnClickListener(v -> {
            if (mVideoMusicEditor != null) {
                mVideoMusicEditor.onBack();
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        $(R.id.btn_filter_sure).setOnClickListener(v -> {
            if (mVideoMusicEditor != null) {
                mVideoMusicEditor.onSure();
            }
        });
        return mRoot;
    }

    /**
     * Applies the filter at the position (a negative one: no filter) at the bar's strength.
     */
    protected void switchFliter(int index) {
        WebFilterInfo info = mAdapter != null && index >= 0 ? mAdapter.getItem(index) : null;
        VisualFilterConfig config;
        if (info == null) {
            config = new VisualFilterConfig(0);
            mCheckPosition = -1;
        } else {
            config = new VisualFilterConfig(info.getLocalPath());
            config.setDefaultValue(mStrength);
            mCheckPosition = index;
            mGroupId = info.getGroupId();
        }
        mLookup = config;
        if (mIFilterHandler != null) {
            mIFilterHandler.changeFilterLookup(config, index, mGroupId);
        }
        if (mPlayer != null && !mPlayer.isPlaying()) {
            // a paused preview shows the new filter at once
            mPlayer.refresh();
        }
    }

    /**
     * The strength bar shows while a filter is applied (not over the camera).
     */
    protected void setChangeView() {
        if (mRoot == null) {
            return;
        }
        boolean show = !mIsRecorder && lastItemId >= 0;
        $(R.id.ll_sbar).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Scrolls the filters to the first one of the group.
     */
    protected void itemSlide(String groupId) {
        for (int i = 0; i < copeAllLists.size(); i++) {
            WebFilterInfo info = copeAllLists.get(i);
            if (info.isStartItem() && info.getGroupId().equals(groupId)) {
                RecyclerUtil.smoothRv(i, linearLayoutManager, getContext(), false);
                break;
            }
        }
    }

    public void recycle() {
        mHostLayout = null;
        mPlayer = null;
        mIFilterHandler = null;
        mVideoMusicEditor = null;
    }
}
