/*
 * Lets the user set a noise-reduction level with a four-step SeekBar and forwards each change to
 * the host activity through IRecordCallback. Slider positions 0 to 3 map to levels -1, 0, 1 and 3.
 * getProgress maps the stored level back to a position, so the bar opens at the current setting.
 * Cancel and confirm both only go back, because each drag has already sent its level.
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
 * @desc : 降噪
 */
public class AudioNSFragment extends BaseFragment {
    private IRecordCallback mCallback;

    public static AudioNSFragment newInstance() {

        Bundle args = new Bundle();

        AudioNSFragment fragment = new AudioNSFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IRecordCallback, or this cast throws ClassCastException
        // on attach.
        mCallback = (IRecordCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_record_ns_layout, container, false);
        return mRoot;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ((TextView) $(R.id.tvTitle)).setText(R.string.velite_nslevel);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        $(R.id.ivCancel).setOnClickListener(view1 -> getActivity().onBackPressed());
        $(R.id.ivSure).setOnClickListener(view1 -> getActivity().onBackPressed());
        SeekBar nsLevel = (SeekBar) $(R.id.nsLevel);
        nsLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so the setProgress call at the end of
                // onViewCreated does not echo the stored level back to the callback.
                if (fromUser) {
                    // Position 3 sends 3, so level 2 is never sent from here. A progress value
                    // above 3 sends nothing.
                    if (progress == 0) {
                        mCallback.setNsLevel(-1);
                    } else if (progress == 1) {
                        mCallback.setNsLevel(0);
                    } else if (progress == 2) {
                        mCallback.setNsLevel(1);
                    } else if (progress == 3) {
                        mCallback.setNsLevel(3);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Runs after the listener is attached, and the fromUser check stops it from calling
        // setNsLevel.
        nsLevel.setProgress(getProgress(mCallback.getNsLevel()));

    }

    /**
     * Inverse of the slider mapping. Any level other than -1, 1 or 3, including 0 and 2, lands on
     * position 1. For example, a stored 2 shows as position 1, and if the user drags away and back
     * to 1, level 0 is sent.
     */
    private int getProgress(int nsLevel) {
        if (nsLevel == -1) {
            return 0;
        } else if (nsLevel == 1) {
            return 2;
        } else if (nsLevel == 3) {
            return 3;
        } else {
            return 1;
        }
    }
}
