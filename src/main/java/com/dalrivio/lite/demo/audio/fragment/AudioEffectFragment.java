/*
 * Shows a horizontal strip of voice effects for an audio recording and reports each pick to the
 * host activity through IRecordCallback. The strip is built from a string array of titles, each
 * paired with a MusicFilterType ordinal. nEffectIndex is handed to the adapter with that list when
 * the view is created. A tap applies the effect to the live recorder at once if AudioRecordEntry
 * reports that recording is active. Cancel and confirm both only navigate back, so a pick counts
 * at tap time.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.models.MusicFilterType;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MusicEffectAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.MusicEffectInfo;

import java.util.ArrayList;

/**
 * @desc : 音频效果
 */
public class AudioEffectFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MusicEffectAdapter mAdapter;
    private IRecordCallback mCallback;
    /**
     * List position given to the adapter together with the data. It defaults to 0, the first
     * entry.
     */
    private int nEffectIndex = 0;

    public static AudioEffectFragment newInstance() {

        Bundle args = new Bundle();

        AudioEffectFragment fragment = new AudioEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes effect only if called before onViewCreated, because the index is read once, when the
     * data is added.
     */
    public void setFilterType(int index) {
        this.nEffectIndex = index;
    }

    /**
     * 初始化数据
     */
    private ArrayList<MusicEffectInfo> initData() {
        ArrayList<MusicEffectInfo> list = new ArrayList<>();
        // Titles are read from index 1 upward and index 0 is not used. The array needs at least 13
        // entries, or the later lookups throw ArrayIndexOutOfBoundsException.
        String[] effectNames = getResources().getStringArray(R.array.vepub_music_filter_titles);
        // Each entry stores its enum ordinal as the type id, and the click handler passes that id
        // to MusicFilterType.valueOf. The order of these lines sets the list positions, so
        // position 1 is the BOY filter.
        list.add(new MusicEffectInfo(effectNames[1], MusicFilterType.MUSIC_FILTER_NORMAL.ordinal()));
        list.add(new MusicEffectInfo(effectNames[2], MusicFilterType.MUSIC_FILTER_BOY.ordinal()));
        list.add(new MusicEffectInfo(effectNames[3], MusicFilterType.MUSIC_FILTER_GIRL.ordinal()));
        list.add(new MusicEffectInfo(effectNames[4], MusicFilterType.MUSIC_FILTER_MONSTER.ordinal()));
        list.add(new MusicEffectInfo(effectNames[5], MusicFilterType.MUSIC_FILTER_CARTOON.ordinal()));
        list.add(new MusicEffectInfo(effectNames[6], MusicFilterType.MUSIC_FILTER_REVERB.ordinal()));
        list.add(new MusicEffectInfo(effectNames[7], MusicFilterType.MUSIC_FILTER_ECHO.ordinal()));
        list.add(new MusicEffectInfo(effectNames[8], MusicFilterType.MUSIC_FILTER_ROOM.ordinal()));
        list.add(new MusicEffectInfo(effectNames[9], MusicFilterType.MUSIC_FILTER_DANCE.ordinal()));
        list.add(new MusicEffectInfo(effectNames[10], MusicFilterType.MUSIC_FILTER_KTV.ordinal()));
        list.add(new MusicEffectInfo(effectNames[11], MusicFilterType.MUSIC_FILTER_FACTORY.ordinal()));
        list.add(new MusicEffectInfo(effectNames[12], MusicFilterType.MUSIC_FILTER_ARENA.ordinal()));
        return list;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IRecordCallback, or this cast throws ClassCastException
        // when the fragment attaches.
        mCallback = (IRecordCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(com.dalrivio.lite.R.layout.velite_fragment_audio_record_effect_layout, container, false);
        return mRoot;
    }


    /**
     * 初始化视图
     */
    private void initView() {
        ((TextView) $(com.dalrivio.lite.R.id.tvTitle)).setText(com.dalrivio.lite.R.string.velite_audiorecord_effect);
        mRecyclerView = (RecyclerView) $(com.dalrivio.lite.R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new MusicEffectAdapter(getContext());
        mAdapter.setEnableRepeatClick(true);
        mAdapter.setOnItemClickListener((OnItemClickListener<MusicEffectInfo>) (position, data) -> {
            MusicFilterType filterType = MusicFilterType.valueOf(data.getTypeId());
            // The filter goes to the recorder only while recording is active. The callback below
            // still receives the choice and its list position in every case.
            if (AudioRecordEntry.isRecording()) {
                AudioRecordEntry.setEffectFilter(getContext(), filterType);
            }
            mCallback.setFilterType(filterType, position);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it creates mAdapter, which the next line uses.
        initView();

        mAdapter.addData(initData(), nEffectIndex);
        // Neither button undoes or re-applies the choice, because the choice was already sent on
        // tap.
        $(com.dalrivio.lite.R.id.ivCancel).setOnClickListener(view1 -> getActivity().onBackPressed());
        $(com.dalrivio.lite.R.id.ivSure).setOnClickListener(view12 -> getActivity().onBackPressed());
    }
}
