/*
 * Edits a clip's volume (0 to 100) and its audio fade-in and fade-out times (0 to 10) on two tabs,
 * pushing every change to an OnVolumeListener for preview. The host seeds the starting values
 * through setVolume or setOld. These are kept as the old values for cancel, while the new values
 * follow the bars. Each bar reports every move live and sends a final call on release after a
 * drag. Confirm hands the apply-to-all flag and the new values to onSure, while cancel or back
 * returns the old values to onCancel.
 */
package com.dalrivio.publik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vecore.base.lib.ui.ExtButton;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtSeekBar2;

public class ClipeditVolumeFragment extends BaseFragment {

    private CheckBox mCbAll;
    private boolean mHideCbAll = false;
    /**
     * Panels toggled by the two tab buttons; each button shows one and hides the other.
     */
    private LinearLayout mLlVolume, mLlfadeInOut;
    private ExtSeekBar2 mSbFadeIn;
    private ExtSeekBar2 mSbFadeOut;
    private ExtSeekBar2 mSbVolume;//音量范围是0~100
    private ExtButton mBtnVolume, mBtnFadeOut;
    /**
     * Old values are sent back on cancel; new values are what onSure reports.
     */
    private int mOldVolume = 0, mNewVolume;
    private float mOldFadeIn = 0f, mOldFadeOut = 0f, mNewFadeIn, mNewFadeOut;
    /**
     * Upper bound of a fade time; fade progress p maps to p * 10 / 100, so 50 gives 5.
     */
    private final float MAX_AUDIO_FADE = 10f;

    public OnVolumeListener mListener;

    public static ClipeditVolumeFragment newInstance() {
        Bundle args = new Bundle();
        ClipeditVolumeFragment fragment = new ClipeditVolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_clipedit_volume, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        mCbAll = $(R.id.cbVolumeApplyToAll);
        mLlVolume = $(R.id.ll_volume);
        mLlfadeInOut = $(R.id.fade_in_out);
        mSbVolume = $(R.id.sb_factor);
        mSbFadeIn = $(R.id.sb_volume_in);
        mSbFadeOut = $(R.id.sb_volume_out);
        mBtnVolume = $(R.id.btn_volume);
        mBtnFadeOut = $(R.id.btn_fade_in_out);
        mBtnVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlVolume.setVisibility(View.VISIBLE);
                mLlfadeInOut.setVisibility(View.GONE);
                setVolumeAndFadeinoutUI(true);
            }
        });
        mBtnFadeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlVolume.setVisibility(View.GONE);
                mLlfadeInOut.setVisibility(View.VISIBLE);
                setVolumeAndFadeinoutUI(false);
            }
        });
        // Opens on the volume tab with its button highlighted.
        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);
        setVolumeAndFadeinoutUI(true);
        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);

        TextView tvBottomTitle = $(R.id.tvBottomTitle);
        tvBottomTitle.setText(getText(R.string.volume));

        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume is read from the bar at confirm time, so it holds the last position even
                // if no release event updated mNewVolume.
                mNewVolume = mSbVolume.getProgress();
                if (null != mListener) {
                    mListener.onSure(mCbAll.isChecked(), mNewVolume, mNewFadeIn, mNewFadeOut);
                }
            }
        });
        // Volume maps one-to-one to progress: 0 mutes and 100 is the top value.
        mSbVolume.setMax(100);
        mSbVolume.setMinValue(0);//可以设置为0
        mSbVolume.setProgress(mOldVolume);
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean mIsFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records whether the latest change came from a drag, so release sends the
                // finishing call only for user moves; changeVolume with false fires on every
                // change, including programmatic ones from setOld or onResume.
                mIsFromUser = fromUser;
                if (null != mListener) {
                    mListener.changeVolume(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mNewVolume = seekBar.getProgress();
                if (mIsFromUser) {
                    if (null != mListener) {
                        mListener.changeVolume(mNewVolume, true);
                    }
                }

            }

        });
        // Initial fade position is the old value as a fraction of 10, scaled to the bar's max;
        // with a max of 100, a fade of 2.5 gives progress 25.
        mSbFadeIn.setProgress((int) (mOldFadeIn / MAX_AUDIO_FADE * mSbFadeIn.getMax()));
        mSbFadeIn.setProportion((int) MAX_AUDIO_FADE);
        mSbFadeIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean mIsFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIsFromUser = fromUser;
                onFadeIn(progress);
            }

            // Converts progress to a fade time only when a listener exists, so with no listener
            // mNewFadeIn keeps its seeded value.
            private void onFadeIn(int progress) {
                if (null != mListener) {
                    mNewFadeIn = progress * MAX_AUDIO_FADE / 100f;
                    mListener.fadeIn(mNewFadeIn);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // On release after a drag, recomputes the fade from the final position and asks the
            // host to preview it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mIsFromUser) {
                    int progress = seekBar.getProgress();
                    onFadeIn(progress);
                    if (null != mListener) {
                        mListener.previewFade();
                    }
                }
            }

        });
        mSbFadeOut.setProgress((int) (mOldFadeOut / MAX_AUDIO_FADE * mSbFadeOut.getMax()));
        mSbFadeOut.setProportion((int) MAX_AUDIO_FADE);
        mSbFadeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean mIsFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIsFromUser = fromUser;
                onFadeOut(progress);
            }

            // Unlike onFadeIn, stores the new fade-out time even when there is no listener.
            private void onFadeOut(int progress) {
                mNewFadeOut = progress * MAX_AUDIO_FADE / 100f;
                if (null != mListener) {
                    mListener.fadeOut(mNewFadeOut);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mIsFromUser) {
                    int progress = seekBar.getProgress();
                    onFadeOut(progress);
                    if (null != mListener) {
                        mListener.previewFade();
                    }
                }
            }
        });
        mCbAll.setVisibility(mHideCbAll ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume moves the volume bar back to the old value, which also fires changeVolume
        // with isFinish false.
        mSbVolume.setProgress(mOldVolume);
    }

    /**
     * Seeds the old and new values from the first media object of the scene; a null scene, media
     * list or first entry leaves every value unchanged. An empty list would throw on get(0), so
     * callers must pass a scene with at least one media object.
     */
    public void setVolume(Scene scene) {
        if (scene == null || scene.getAllMedia() == null || scene.getAllMedia().get(0) == null) {
            return;
        }
        mOldVolume = ((MediaObject) scene.getAllMedia().get(0)).getMixFactor();
        mOldFadeIn = ((MediaObject) scene.getAllMedia().get(0)).getAudioFadeIn();
        mOldFadeOut = ((MediaObject) scene.getAllMedia().get(0)).getAudioFadeOut();
        mNewVolume = mOldVolume;
        mNewFadeIn = mOldFadeIn;
        mNewFadeOut = mOldFadeOut;
    }

    public void setOld(int oldvolume, float oldFadeIn, float oldFadeOut) {
        this.mOldVolume = oldvolume;
        this.mOldFadeIn = oldFadeIn;
        this.mOldFadeOut = oldFadeOut;
        this.mNewVolume = oldvolume;
        this.mNewFadeIn = oldFadeIn;
        this.mNewFadeOut = oldFadeOut;
        // Before the view exists only the fields are set, and initView applies them later; after
        // that the bars are moved too, which fires their change callbacks and listener calls.
        if (mSbVolume != null) {
            mSbVolume.setProgress(oldvolume);
            mSbFadeIn.setProgress((int) (mOldFadeIn / MAX_AUDIO_FADE * mSbFadeIn.getMax()));
            mSbFadeOut.setProgress((int) (mOldFadeOut / MAX_AUDIO_FADE * mSbFadeOut.getMax()));
        }

    }

    public void setHideCbAll(boolean hideCbAll) {
        this.mHideCbAll = hideCbAll;
    }

    /**
     * true highlights the volume tab with black text on its pressed background; false highlights
     * the fade tab instead.
     */
    private void setVolumeAndFadeinoutUI(boolean b) {
        if (b) {
            // volume style
            mBtnVolume.setBackgroundResource(R.drawable.vepub_cover_head_p);
            mBtnVolume.setTextColor(Color.BLACK);

            mBtnFadeOut.setBackgroundResource(R.drawable.vepub_cover_tail_n);
            mBtnFadeOut.setTextColor(Color.WHITE);
        } else {
            mBtnVolume.setBackgroundResource(R.drawable.vepub_cover_head_n);
            mBtnVolume.setTextColor(Color.WHITE);

            mBtnFadeOut.setBackgroundResource(R.drawable.vepub_cover_tail_p);
            mBtnFadeOut.setTextColor(Color.BLACK);
        }
    }

    /**
     * Reports the old values so the host can undo any previews, then returns the base class's
     * result.
     */
    @Override
    public int onBackPressed() {
        if (null != mListener) {
            mListener.onCancel(mOldVolume, mOldFadeIn, mOldFadeOut);
        }
        return super.onBackPressed();
    }

    public void setListener(OnVolumeListener listener) {
        mListener = listener;
    }

    /**
     * isFinish in changeVolume is true only on release after a drag; fadeIn and fadeOut fire on
     * every move, and previewFade fires after a drag ends.
     */
    public interface OnVolumeListener {

        void onSure(boolean isAll, int volume, float fadeInTime, float fadeOutTime);

        void onCancel(int volume, float fadeInTime, float fadeOutTime);

        void changeVolume(int volume, boolean isFinish);

        void fadeIn(float fadeInTime);

        void fadeOut(float fadeOutTime);

        void previewFade();
    }
}
