/*
 * Shows a panel of five beauty options that share one seek bar, and keeps each option's strength
 * as a static float from 0 to 1, so the values outlive the fragment and the static helpers can use
 * them. Picking an option selects its label and moves the bar to that option's stored value.
 * Moving the bar writes the value back to whichever option is selected. Beauty, whitening and
 * ruddy go straight to RecorderCore as one skin filter. Big eyes and face lift are only handed to
 * the attached BeautyModel, which applies them when face points arrive.
 */
package com.dalrivio.publik.recorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vecore.models.VisualFilterConfig;
import com.vecore.recorder.api.RecorderCore;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.ui.ExtSeekBar2;

public class BeautyFragment extends BaseFragment {

    private ExtSeekBar2 mSbBeauty;
    private Callback mCallBack;
    private TextView mBeautify;
    private TextView mWhitening;
    private TextView mRuddy;
    /**
     * Static so each strength survives the fragment being recreated, and restore and enableBeauty
     * can read it without an instance.
     */
    private static float mValueBeautify = 0.5f;
    private static float mValueWhitening = 0.5f;
    private static float mValueRuddy = 1.0f;
    private TextView mBigEyes;
    private TextView mFaceLift;
    /**
     * With the default face lift of 0.5, isFace in BeautyModel is already true once setModel has
     * copied these in, so face analysis runs before the user touches the bar.
     */
    private static float mValueBigEyes = 0f;
    private static float mValueFaceLift = 0.5f;
    /**
     * Optional: every use is null-checked, so without a model the face options only update the
     * static values.
     */
    private BeautyModel mModel;

    public static BeautyFragment newInstance() {
        Bundle args = new Bundle();
        BeautyFragment fragment = new BeautyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pushes the current static face values at once, so the model matches the panel before any bar
     * movement.
     */
    public void setModel(BeautyModel model) {
        this.mModel = model;
        if (null != mModel) {
            mModel.setBigEyes(mValueBigEyes);
            mModel.setFaceLift(mValueFaceLift);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_record_beauty_layout, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBeauty();
        byId(R.id.btnBeautyClose).setOnClickListener(v -> sureClick());
    }

    private void sureClick() {
        // mCallBack is not null-checked here, so setCallback must run before the close button or
        // back key can reach this.
        mCallBack.onSure();
    }

    /**
     * 摄像页美颜恢复默认值
     */
    public static void resetValue() {
        // Only the statics change here: nothing is sent to RecorderCore or to a model until
        // restore or a slider change runs.
        mValueBeautify = 0.5f;
        mValueWhitening = 0.5f;
        mValueRuddy = 1.0f;
        mValueBigEyes = 0f;
        mValueFaceLift = 0.5f;
    }

    /**
     * 美颜是否开启
     */
    public static boolean enableBeauty() {
        // Only the three skin values count, so all-zero skin with a nonzero face lift still
        // returns false.
        return mValueBeautify != 0 || mValueWhitening != 0 || mValueRuddy != 0;
    }

    public void setCallback(Callback callback) {
        this.mCallBack = callback;
    }

    private View byId(int id) {
        return mRoot.findViewById(id);
    }

    private void initBeauty() {
        mBeautify = (TextView) byId(R.id.btn_beauty);
        mWhitening = (TextView) byId(R.id.btn_whitening);
        mRuddy = (TextView) byId(R.id.btn_ruddy);
        mBigEyes = (TextView) byId(R.id.btn_bigeyes);
        mFaceLift = (TextView) byId(R.id.btn_facelift);
        mSbBeauty = (ExtSeekBar2) byId(R.id.sb_beauty);
        // Each option's handler clears the other four, so exactly one label is selected and
        // onProgressChanged can route by isSelected. The cast truncates: 0.333 on a bar with max
        // 100 gives progress 33.
        mBeautify.setOnClickListener(view -> {
            mBeautify.setSelected(true);
            mWhitening.setSelected(false);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(false);
            mSbBeauty.setProgress((int) (mValueBeautify * mSbBeauty.getMax()));
        });
        mWhitening.setOnClickListener(view -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(true);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(false);
            mSbBeauty.setProgress((int) (mValueWhitening * mSbBeauty.getMax()));
        });
        mRuddy.setOnClickListener(view -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(false);
            mRuddy.setSelected(true);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(false);
            mSbBeauty.setProgress((int) (mValueRuddy * mSbBeauty.getMax()));
        });
        mBigEyes.setOnClickListener(view -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(false);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(true);
            mSbBeauty.setProgress((int) (mValueBigEyes * mSbBeauty.getMax()));
        });
        mFaceLift.setOnClickListener(view -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(false);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(true);
            mBigEyes.setSelected(false);
            mSbBeauty.setProgress((int) (mValueFaceLift * mSbBeauty.getMax()));
        });
        // Reset zeroes all five values, not the defaults of resetValue. It also clears the face
        // adjustment at once instead of waiting for the next face result, and restore then sends
        // an all-zero skin filter.
        byId(R.id.btnReset).setOnClickListener(view -> {
            mValueBeautify = 0f;
            mValueWhitening = 0f;
            mValueRuddy = 0f;
            mValueBigEyes = 0f;
            mValueFaceLift = 0f;
            if (null != mModel) {
                mModel.setBigEyes(mValueBigEyes);
                mModel.setFaceLift(mValueFaceLift);
            }
            mSbBeauty.setProgress(0);

            RecorderCore.enableFaceAdjustment(null);
            restore();
        });
        mSbBeauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to 0..1, e.g. 30 of max 100 gives 0.3. The 1.0f factor forces
                // float division, so the result is not truncated to 0.
                float currentValue = 1.0f * progress / (seekBar.getMax());
                // Face values only reach the model, whose face callback reads them when the next
                // points arrive; nothing is sent to RecorderCore from this branch.
                if (mBigEyes.isSelected()) {
                    mValueBigEyes = currentValue;
                    if (null != mModel) {
                        mModel.setBigEyes(mValueBigEyes);
                    }
                } else if (mFaceLift.isSelected()) {
                    mValueFaceLift = currentValue;
                    if (null != mModel) {
                        mModel.setFaceLift(mValueFaceLift);
                    }
                } else {
                    if (mBeautify.isSelected()) {
                        mValueBeautify = currentValue;
                    } else if (mWhitening.isSelected()) {
                        mValueWhitening = currentValue;
                    } else if (mRuddy.isSelected()) {
                        mValueRuddy = currentValue;
                    }

                    // All three skin values are sent together because the SkinBeauty filter is
                    // built whole on every change.
                    beauty(mValueBeautify, mValueWhitening, mValueRuddy);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Beauty starts selected each time the view is built, whichever option was chosen before.
        mBeautify.setSelected(true);
        mWhitening.setSelected(false);
        mRuddy.setSelected(false);
        mFaceLift.setSelected(false);
        mBigEyes.setSelected(false);
        mSbBeauty.setProgress((int) (mValueBeautify * mSbBeauty.getMax()));
    }

    /**
     * Reapplies the stored skin values to RecorderCore; face values are not touched.
     */
    public static void restore() {
        beauty(mValueBeautify, mValueWhitening, mValueRuddy);
    }

    private static void beauty(float beautyValue, float whiteningValue, float ruddyValue) {
        VisualFilterConfig.SkinBeauty skinBeauty = new VisualFilterConfig.SkinBeauty().setBeauty(beautyValue).setWhitening(whiteningValue).setRuddy(ruddyValue);
        RecorderCore.enableBeauty(skinBeauty);
    }


    @Override
    public int onBackPressed() {
        // Takes the back key only while the panel is visible, returning 1 after confirming;
        // otherwise the base class decides.
        if (isVisible()) {
            sureClick();
            return 1;
        }
        return super.onBackPressed();
    }

    public interface Callback {
        void onSure();
    }
}
