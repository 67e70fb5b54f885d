/*
 * Lets the user pick a trim range on one clip. The clip arrives in the arguments bundle, and its
 * thumbnails fill a strip and its length sets a range seek bar. Dragging a handle or the progress
 * marker is passed to an OnTrimListener as seeks and play-range updates in bar units. Confirm
 * reads the bar's selected range, turns it into seconds with Utils.ms2s and hands it to onSure;
 * cancel, back and a missing clip call onCancel. setmListener should be called before the view is
 * created, since init reports the first play range; setProgress lets playback move the bar while
 * isRunning is set.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vecore.VirtualVideo;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.Utils;

/**
 * 裁剪
 */

public class MediaTrimFragment extends BaseFragment {
    private static final String OBJECT = "object";


    private TextView mTvTrimStart;
    private TextView mTvTrimEnd;
    private TextView mTvTrimDuration;
    private TrimRangeSeekbarPlus mRangeSeekBar;
    private VideoThumbNailAlterView mThumbNailView;


    /**
     * Source length in bar units, set from the intrinsic duration in init.
     */
    private int mDuration = 0;

    /**
     * Trim points in the clip's own units, converted with Utils.s2ms for the bar and back with
     * Utils.ms2s on confirm.
     */
    private float mTrimStart = 0;
    private float mTrimEnd = 0;

    /**
     * True after a right-handle drag ends, false after a progress drag ends; a left-handle drag
     * leaves it as it was.
     */
    private boolean mRightHandleChanged;

    private MediaObject mObject;

    public static MediaTrimFragment newInstance(MediaObject object) {
        Bundle args = new Bundle();
        MediaTrimFragment fragment = new MediaTrimFragment();
        args.putParcelable(OBJECT, object);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // onAttach runs before onCreateView, so init already sees the clip.
            mObject = bundle.getParcelable(OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_media_trim, container, false);
        // initView must run first, because init uses the views it finds.
        initView();
        init();
        return mRoot;
    }


    private void initView() {
        TextView tvTitle = $(R.id.tvBottomTitle);
        tvTitle.setText(getString(R.string.preview_trim));
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Confirm takes the range from the bar, not the stored fields, so it reflects
                    // the latest drag.
                    mTrimStart = Utils.ms2s(mRangeSeekBar.getSelectedMinValue());
                    mTrimEnd = Utils.ms2s(mRangeSeekBar.getSelectedMaxValue());
                    mListener.onSure(mTrimStart, mTrimEnd);
                }
            }
        });

        mTvTrimStart = $(R.id.tv_start);
        mTvTrimEnd = $(R.id.tv_end);
        mTvTrimDuration = $(R.id.tv_duration);
        mThumbNailView = $(R.id.split_videoview);
        mRangeSeekBar = $(R.id.m_extRangeSeekBar);
    }


    private void init() {
        // Without a clip the fragment leaves through the back path, which also notifies cancel.
        if (mObject == null) {
            onBackPressed();
            return;
        }
        mTrimStart = mObject.getTrimStart();
        mTrimEnd = mObject.getTrimEnd();
        if (mListener != null) {
            mListener.onPlayMax(Utils.s2ms(mTrimStart), Utils.s2ms(mTrimEnd));
        }
        // Posted so the thumbnails are built after the strip has been attached and sized.
        mThumbNailView.post(new Runnable() {
            @Override
            public void run() {
                setTNV(mObject);
            }
        });
        onShowTrimTime(Utils.s2ms(mTrimStart), Utils.s2ms(mTrimEnd));
        // Source length; trim points are in source time, so speed is not applied here.
        mDuration = Utils.s2ms(mObject.getIntrinsicDuration());
        mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        mRangeSeekBar.setMoveMode(true);

        mRangeSeekBar.setOnRangSeekBarChangeListener(
                new RangSeekBarBase.OnRangeSeekBarChangeListener() {
                    private int m_nCurrentThumbPressed;

                    @Override
                    public boolean beginTouch(int action) {
                        // Action says what was pressed (see the codes below); returning false for
                        // 0 declines the touch, and playback is paused on each touch.
                        m_nCurrentThumbPressed = action;
                        if (mListener != null) {
                            mListener.onPause();
                        }
                        return m_nCurrentThumbPressed != 0;
                    }

                    // 1: left handle, 2: right handle, 3: progress
                    @Override
                    public void rangeSeekBarValuesChanged(long minValue, long maxValue, long curLen) {
                        // Both handles seek to the range start; only a progress drag seeks to its
                        // own position.
                        switch (m_nCurrentThumbPressed) {
                            case 3:
                                mRightHandleChanged = false;
                                if (mListener != null) {
                                    mListener.onSeek((int) curLen);
                                }
                                break;
                            case 1:
                                if (mListener != null) {
                                    mListener.onSeek((int) minValue);
                                }
                                onShowTrimTime(
                                        mRangeSeekBar.getSelectedMinValue(),
                                        mRangeSeekBar.getSelectedMaxValue());
                                break;
                            case 2:
                                mRightHandleChanged = true;
                                if (mListener != null) {
                                    mListener.onSeek((int) minValue);
                                }
                                onShowTrimTime(
                                        mRangeSeekBar.getSelectedMinValue(),
                                        mRangeSeekBar.getSelectedMaxValue());
                                break;
                        }

                        // Cleared so a later change without a new beginTouch does nothing.
                        m_nCurrentThumbPressed = 0;
                    }

                    @Override
                    public void rangeSeekBarValuesChanging(long minValue) {
                        // While a handle moves, the labels and the play range follow it each step;
                        // moving the progress marker only seeks.
                        switch (m_nCurrentThumbPressed) {
                            case 3:
                                if (mListener != null) {
                                    mListener.onSeek((int) minValue);
                                }
                                break;
                            case 1:
                            case 2:
                                if (mListener != null) {
                                    mListener.onSeek((int) minValue);
                                }
                                long min = mRangeSeekBar.getSelectedMinValue();
                                long max = mRangeSeekBar.getSelectedMaxValue();
                                onShowTrimTime(min, max);
                                if (mListener != null) {
                                    mListener.onPlayMax(min, max);
                                }
                                break;
                        }
                    }
                });

        // Posted until the bar is laid out; the duration is set first so the range and the start
        // progress fall inside it.
        mRangeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                mRangeSeekBar.setDuration(mDuration);
                mRangeSeekBar.setSeekBarRangeValues(
                        Utils.s2ms(mTrimStart), Utils.s2ms(mTrimEnd));
                mRangeSeekBar.setProgress(Utils.s2ms(mTrimStart));
            }
        });
    }


    private void setTNV(MediaObject object) {
        // Frees old thumbnails, then builds a one-scene VirtualVideo holding only this clip for
        // the strip.
        mThumbNailView.recycle(true);
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(object);
        virtualVideo.addScene(scene);
        mThumbNailView.setVirtualVideo(1, virtualVideo);
        mThumbNailView.setStartThumb();
    }

    public void onShowTrimTime(long min, long max) {
        mTvTrimStart.setText(gettime(min));
        mTvTrimEnd.setText(gettime(max));
        // Length label is end minus start, e.g. 2000 and 7500 give 5500; gettime shows a negative
        // result as 0.
        mTvTrimDuration.setText(gettime(max - min));
    }

    private String gettime(long max) {
        return DateTimeUtils.stringForMillisecondTime(Math.max(0, max), true, true);
    }

    //更新进度
    public void setProgress(int pro) {
        // Ignored before the bar exists or while isRunning is false.
        if (mRangeSeekBar != null && isRunning) {
            mRangeSeekBar.setProgress(pro);
        }
    }

    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onCancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the thumbnails and drops the view with the destroyed layout.
        if (mThumbNailView != null) {
            mThumbNailView.recycle();
            mThumbNailView = null;
        }
    }

    private OnTrimListener mListener;

    public void setmListener(OnTrimListener listener) {
        this.mListener = listener;
    }

    public interface OnTrimListener {
        void onSeek(int pro);

        /**
         * Receives the bar range converted by Utils.ms2s.
         */
        void onSure(float min, float max);

        void onCancel();

        /**
         * Receives bar units: converted trim points from init, raw bar values while dragging.
         */
        void onPlayMax(float min, float max);

        void onPause();
    }
}
