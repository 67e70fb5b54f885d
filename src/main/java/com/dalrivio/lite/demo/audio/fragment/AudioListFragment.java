/*
 * Lists saved recordings vertically, loading them from AudioDBManager, and opens the tapped file
 * in VideoPreviewActivity. updateUI reloads the list and toggles the empty-state text. It runs
 * once the view is built, and because it is public it can be called again to refresh.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.AudioDBManager;
import com.dalrivio.lite.demo.audio.AudioListAdapter;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.OnItemClickListener;

import java.util.List;

/**
 * @desc : 音频列表
 */
public class AudioListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private AudioListAdapter mAdapter;


    public static AudioListFragment newInstance() {

        Bundle args = new Bundle();

        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_list_layout, container, false);
        return mRoot;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mRecyclerView = (RecyclerView) $(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AudioListAdapter(getContext());
        mAdapter.setEnableRepeatClick(true);
        mAdapter.setOnItemClickListener((OnItemClickListener<RecordAudioInfo>) (position, data) -> {
            // Only the file path is passed to the player.
            VideoPreviewActivity.gotoPlay(getContext(), data.getPath());
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before updateUI, which does nothing while mAdapter is still null.
        initView();
        updateUI();
    }

    /**
     * 刷新界面
     */
    public void updateUI() {
        // A call made before the view exists is dropped, not deferred. The data still loads later
        // when onViewCreated runs.
        if (mAdapter != null) {
            List<RecordAudioInfo> list = AudioDBManager.getList(getContext());
            // An empty list shows the no-data view and any recording hides it. The list must not
            // be null here, or size() throws.
            $(R.id.tvNoData).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            mAdapter.addAll(list);
        }
    }
}
