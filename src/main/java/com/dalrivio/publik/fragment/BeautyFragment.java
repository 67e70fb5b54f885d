/*
 * Lets the user tune four skin-beauty levels (beauty, whitening, ruddy, detail) with one shared
 * seek bar and reports them to an OnBeautyListener. A host calls setBeautyConfig before the view
 * is built, which seeds the four floats and a backup config. The tab buttons choose which float
 * the bar edits through mStatus. Drags are throttled through mHandler, so change() receives a
 * fresh SkinBeauty built by getNewConfig. Confirm passes the apply-to-all state and the current
 * values to onSure, while cancel asks first and then hands the backup to onCancel.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vecore.models.VisualFilterConfig;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * Beauty adjustment
 * 美颜调节
 */
public class BeautyFragment extends BaseFragment {
    private ExtSeekBar2 mSbDegree;
    private CheckBox mCbAll;
    private float mBeauty, mWhitening, mRuddy, mDetail;
    private boolean mHideCbAll = false;
    /**
     * Selects which value the seek bar edits: 1 beauty, 2 whitening, 3 ruddy, 4 detail; any other
     * value leaves all four untouched.
     */
    private int mStatus = 1;
    private VisualFilterConfig.SkinBeauty mBeautyConfig;
    /**
     * Snapshot taken in setBeautyConfig and handed to onCancel so the host can restore the state
     * from before editing.
     */
    private VisualFilterConfig.SkinBeauty mBkConfig;
    public OnBeautyListener mListener;
    /**
     * Posted to mHandler for live previews; callers remove it before each post, so at most one
     * update is queued at a time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mListener)
                mListener.change(getNewConfig());
        }
    };
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_beauty, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        mCbAll = $(R.id.cbVolumeApplyToAll);
        // Cleared in a posted runnable rather than directly, so it runs after the current layout
        // pass and each opening starts with apply-to-all off.
        mCbAll.post(new Runnable() {
            @Override
            public void run() {
                mCbAll.setChecked(false);
            }
        });
        mSbDegree = $(R.id.sb_degree);
        TextView tvBottomTitle = $(R.id.tvBottomTitle);
        tvBottomTitle.setText(getString(R.string.camare_fu_beauty));

        mSbDegree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int nLastProgress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar sends the final value at once and replaces any delayed update
                // still pending from the drag.
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;

                // Normalises progress to 0..1; with a max of 100, progress 40 gives 0.4.
                float value = progress / (0f + seekBar.getMax());
                if (mStatus == 1) {//beauty
                    mBeauty = value;
                } else if (mStatus == 2) {//whitening
                    mWhitening = value;
                } else if (mStatus == 3) {//ruddy
                    mRuddy = value;
                } else if (mStatus == 4) {//detail
                    // Detail is stored centred on zero: progress 75 of 100 gives 0.75 - 0.5 =
                    // 0.25, so its range is -0.5..0.5, and the detail button adds the 0.5 back.
                    mDetail = value - 0.5f;
                }
                // Throttles live previews: only a move of more than 5 steps since the last sent
                // progress schedules an update, delayed 100 ms, so rapid drags collapse into one
                // call.
                if (Math.abs(nLastProgress - progress) > 5) {
                    nLastProgress = progress;
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 100);
                }
            }
        });
        $(R.id.btn_beauty).setOnClickListener(view -> {
            mStatus = 1;

            // Switching tabs reloads the bar from the stored float; this setProgress is not from
            // the user, so onProgressChanged returns early and no value is overwritten.
            mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax()));
        });

        $(R.id.btn_whitening).setOnClickListener(view -> {
            mStatus = 2;

            mSbDegree.setProgress(((int) (mWhitening * mSbDegree.getMax())));
        });
        $(R.id.btn_ruddy).setOnClickListener(view -> {
            mStatus = 3;

            mSbDegree.setProgress((int) (mRuddy * mSbDegree.getMax()));
        });
        $(R.id.btn_detail).setOnClickListener(view -> {
            mStatus = 4;
            mSbDegree.setProgress((int) ((0.5f + mDetail) * mSbDegree.getMax()));
        });
        $(R.id.ivCancel).setOnClickListener(v -> {
            onBackPressed();
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            if (null != mListener)
                mListener.onSure(mCbAll.isChecked(), getNewConfig());
        });
        mStatus = 1;

        RadioButton radioButton = $(R.id.btn_beauty);
        radioButton.post(() -> radioButton.setChecked(true));
        // Posted so the bar shows mBeauty once it is laid out, matching the beauty tab checked
        // just above.
        mSbDegree.post(() -> mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax())));
        mCbAll.setVisibility(mHideCbAll ? View.GONE : View.VISIBLE);
    }

    public void setHideCbAll(boolean hideCbAll) {
        mHideCbAll = hideCbAll;
    }

    /**
     * Builds a new SkinBeauty from the four current floats on every call, so listeners never
     * receive mBeautyConfig itself.
     */
    private VisualFilterConfig.SkinBeauty getNewConfig() {
        VisualFilterConfig.SkinBeauty config = new VisualFilterConfig.SkinBeauty(mBeauty);
        config.setWhitening(mWhitening);
        config.setRuddy(mRuddy);
        config.setBeautyDetail(mDetail);
        return config;
    }

    /**
     * Must run before the view is built for the bar's first position to show these values. Null
     * resets beauty to 0, marks the other three as NaN and builds the backup from that state; a
     * filter that is not a SkinBeauty is turned into one seeded with its default value.
     */
    public void setBeautyConfig(VisualFilterConfig config) {
        if (null == config) {
            mBeautyConfig = null;
            mBeauty = 0;
            mWhitening = Float.NaN;
            mRuddy = Float.NaN;
            mDetail = Float.NaN;
            mBkConfig = getNewConfig();
            return;
        }
        if (config instanceof VisualFilterConfig.SkinBeauty) {
            mBeautyConfig = ((VisualFilterConfig.SkinBeauty) config);
        } else {
            mBeautyConfig = new VisualFilterConfig.SkinBeauty(config.getDefaultValue());
        }
        mBkConfig = mBeautyConfig.copy();
        mBeauty = mBeautyConfig.getBeauty();
        mWhitening = mBeautyConfig.getWhitening();
        mRuddy = mBeautyConfig.getRuddy();
        mDetail = mBeautyConfig.getBeautyDetail();
    }

    @Override
    public int onBackPressed() {
        if (null != mBeautyConfig
                && (mBeautyConfig.getSharpen() > mBeauty != (mBeautyConfig.getSharpen() == mBeauty))
        ) {
            onShowAlert();
            return -1;
        }
        onShowAlert();
        return -1;
    }

    private void onShowAlert() {
        // The negative button's handler is empty; only the positive one dismisses the dialog and
        // passes mBkConfig to onCancel so the host can restore the look from before editing.
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialog, which) -> {
                },
                mContext.getString(R.string.sure), (dialog, which) -> {
                    dialog.dismiss();
                    if (null != mListener)
                        mListener.onCancel(mBkConfig);
                }, false, null).show();
    }

    public void setListener(OnBeautyListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks to the host: change for live previews, onCancel with the backup config, and onSure
     * with the apply-to-all flag and the final values.
     */
    public interface OnBeautyListener {
        void change(VisualFilterConfig.SkinBeauty config);

        void onCancel(VisualFilterConfig.SkinBeauty config);

        void onSure(boolean isAll, VisualFilterConfig.SkinBeauty config);
    }
}
