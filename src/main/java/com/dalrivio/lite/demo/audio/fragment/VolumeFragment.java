/*
 * Shows a volume panel with two seek bars, one for microphone gain and one for app-audio gain. The
 * host activity is used as an IRecordCallback. The bars start from its current values, and every
 * user change is passed straight back, so gains change live while the user drags. Both the cancel
 * and confirm buttons just go back, so no change is undone on cancel.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.publik.fragment.BaseFragment;

/**
 * @desc : 音量 (microphone and app gain)
 */
public class VolumeFragment extends BaseFragment {
    private IRecordCallback mCallback;

    public static VolumeFragment newInstance() {

        Bundle args = new Bundle();

        VolumeFragment fragment = new VolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless the hosting activity implements
        // IRecordCallback.
        mCallback = (IRecordCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_record_volume_layout, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) $(R.id.tvTitle)).setText(R.string.velite_volume);
        $(R.id.ivCancel).setOnClickListener(view1 -> getActivity().onBackPressed());
        $(R.id.ivSure).setOnClickListener(view1 -> getActivity().onBackPressed());
        SeekBar sbMic = $(R.id.sb_volume1);
        // The initial progress is set before the listener is attached, and the listener also
        // ignores changes that do not come from the user. Filling in the bar therefore never
        // writes the value back.
        sbMic.setProgress(mCallback.getMICFactor());
        sbMic.setOnSeekBarChangeListener(new OnFactorChangeListener() {
            @Override
            void onFactor(int factor) {
                mCallback.setMICFactor(factor);
            }
        });
        SeekBar sbApp = $(R.id.sb_volume2);
        sbApp.setProgress(mCallback.getAppFactor());
        sbApp.setOnSeekBarChangeListener(new OnFactorChangeListener() {
            @Override
            void onFactor(int factor) {
                mCallback.setAppFactor(factor);
            }
        });
    }

    private abstract static class OnFactorChangeListener implements SeekBar.OnSeekBarChangeListener {

        abstract void onFactor(int factor);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only changes made by the user are forwarded; changes made in code are ignored.
            if (fromUser) {
                onFactor(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
