/*
 * Lets the user tune brightness, contrast, saturation, sharpness, white balance and vignette for a
 * media filter, through radio buttons with a seek bar and through a scale view with a button
 * strip. The six tunable values each live in a float field where NaN means not set;
 * setFeaturesValue turns a slider fraction into a parameter value, and onConfigChange copies all
 * fields into the IMediaFilter config before pushing the new value to the filter. Seek bar drags
 * pass through a Handler so small moves are delayed and replaced by newer ones. Reset, cancel and
 * the hold-to-compare button clear or restore the fields, then replay a click on the selected
 * parameter so the bar follows. setIMediaFilter must be called before onStart, and setListener and
 * setEnableApplyToAll before the view is created.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtFilterSeekBar;
import com.dalrivio.publik.ui.edit.ColorMatchingViewGroup;
import com.dalrivio.publik.ui.edit.HorizontalScaleView;
import com.dalrivio.publik.utils.IMediaFilter;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.text.DecimalFormat;

/**
 * Clicks from the parameter buttons and the reset text all land in onClick, which picks its branch
 * from the view id.
 */
public class FilterConfigFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Window in milliseconds: a second tap on the already selected parameter within this time
	 * resets it, while a slower second tap only restarts the window.
	 */
	private static int TIMEOUT = 400;
	/**
	 * Values of mStatus naming the selected parameter; both the bar-to-value mapping in
	 * setFeaturesValue and the value-to-bar mapping in onClick switch on them.
	 */
	private final int brightness = 0;
	private final int contrast = 1;
	private final int saturation = 2;
	private final int sharpen = 3;
	private final int temperature = 4;
	private final int vignette = 5;
	private final int tone = 6;
	private final int highlight = 7;
	private final int fade = 8;

	/**
	 * mStatus value meaning no parameter is selected; initValue sets it before replaying a click
	 * so onClick skips its same-button branch.
	 */
	private final int reset = 100;
	private TextView mTvProgress;
	private TextView mTvReset;

	private IMediaFilter mIMediaFilter;

	private ExtFilterSeekBar mRange;

	/**
	 * Parameter values, NaN meaning not set. The neutral values that hide a change marker in
	 * adjustUI are 0 for brightness, sharpen, white and vignette, and 1 for contrast and
	 * saturation.
	 */
	private float mBrightness = Float.NaN;
	private float mContrast = Float.NaN;
	private float mSaturation = Float.NaN;
	private float mSharpen = Float.NaN;
	private float mWhite = Float.NaN;
	private float mVignette = Float.NaN;
	/**
	 * -1 when no vignette is applied; fixVignette sets it from the vignette value and the vignette
	 * branches use it to decide whether the bar counts as moved by hand.
	 */
	private int vignettId = -1;

	private ImageView mIvBrightness;
	private ImageView mIvContrast;
	private ImageView mIvFade;
	private ImageView mIvHighlight;
	private ImageView mIvSaturation;
	private ImageView mIvSharpen;
	private ImageView mIvTemperature;
	private ImageView mIvTone;
	private ImageView mIvVignette;

	private RadioGroup mBtnGroup;
	private RadioButton mBtnBrightness;
	private RadioButton mBtnContrast;
	private RadioButton mBtnFade;
	private RadioButton mBtnHighlight;
	private RadioButton mBtnSaturation;
	private RadioButton mBtnSharpen;
	private RadioButton mBtnTemperature;
	private RadioButton mBtnTone;
	private RadioButton mBtnVignette;

	/**
	 * Starts with no parameter selected; onStart puts it back to reset.
	 */
	private int mStatus = reset;
	/**
	 * Time of the last tap on a parameter, compared with TIMEOUT to detect a double tap.
	 */
	private long mLastTime = 0;
	/**
	 * True once any parameter has been set; reset and the compare button do nothing while it is
	 * false, and a confirmed reset clears it.
	 */
	private boolean mHasChanged = false;
	private CheckBox cbAllPart;
	/**
	 * Separate from mHasChanged: set by every onConfigChange and cleared only by setOld, it
	 * decides whether cancel asks for confirmation.
	 */
	private boolean hasChange=false;

	/**
	 * Read once in initView, so it has to be set before the view is created for the apply-to-all
	 * box to appear.
	 */
	private boolean enableApplyToAll=false;

	public static FilterConfigFragment newInstance() {
		return new FilterConfigFragment();
	}

	@Override
    public  View onCreateView(
            LayoutInflater inflater,  ViewGroup container,
             Bundle savedInstanceState) {
        // initView runs before initNewUI, so mRange and the marker views already exist when the
        // scale view callbacks are wired.
        mRoot=inflater.inflate(R.layout.vepub_fragment_fiter_config_layout,container,false);
        initView();
        initNewUI();
        return mRoot;
    }


	private HorizontalScaleView mHorizontalScaleView;
	private ColorMatchingViewGroup mColorMatchingViewGroup;
	/**
	 * Second input path: the horizontal scale view sets the value of the selected parameter, and
	 * the button strip selects a parameter by index.
	 */
	private void initNewUI(){
	    mHorizontalScaleView=(HorizontalScaleView)$(R.id.hsView);
	    mColorMatchingViewGroup=(ColorMatchingViewGroup)$(R.id.colorViewGroup);
	    // The scale is divided by 100 to get the value; with brightness selected, a scale of 50
	    // gives 0.5, stored as 0.5 * 2 - 1 = 0, and the same scale is mirrored into the button
	    // strip.
	    mHorizontalScaleView.setOnScrollListener(new HorizontalScaleView.OnScrollListener() {
            int textid=R.string.filter_config_brightness;
            float value=0;
            @Override
            public void onScaleScroll(int scale) {
                value=scale*1f/100;
                textid = setFeaturesValue(value);
                onConfigChange(value);
                mColorMatchingViewGroup.setCurrentNumber(scale);
            }
        });
	    // Index follows the status constants, 0 brightness through 5 vignette, and each branch
	    // mirrors the matching branch of onClick, double-tap reset included. Early returns skip
	    // the setCurScale call at the end.
	    mColorMatchingViewGroup.setOnClickListenner((index, curScale) -> {
      if(index==0){

          // Brightness, contrast and saturation give the scale view 100 and -100, the other three
          // 100 and 0.
          mHorizontalScaleView.setNumber(100,-100);
          if (mStatus == brightness) {

              if (Float.isNaN(mBrightness) || mBrightness == 0) {
                  return;
              } else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                  mBrightness = Float.NaN;
                  onConfigChange(Float.NaN);

                  onToast(getString(R.string.toning_reset)
                          + getString(R.string.filter_config_brightness));
              } else {
                  mLastTime = System.currentTimeMillis();
                  return;
              }
          }

          mLastTime = System.currentTimeMillis();
          mStatus = brightness;

          mRange.setDefaultValue(50);

          // Inverse of value * 2 - 1: with a max of 100 and brightness 0.5, pos is 100 * 1.5 / 2 =
          // 75. When brightness is NaN the cast yields 0 and the next branch replaces it with the
          // midpoint.
          float pos = (int) ((mRange.getMax() * (mBrightness - (-1))) / 2.0f);
          if (Float.isNaN(mBrightness)) {
              pos = mRange.getMax() / 2;
              mRange.setChangedByHand(false);
          } else {
              mRange.setChangedByHand(true);
          }
          mRange.setProgress((int) pos);

      }
      else if(index==1){
          mHorizontalScaleView.setNumber(100,-100);
          if (mStatus == contrast) {
              if (Float.isNaN(mContrast) || mContrast == 1) {
                  return;
              } else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                  mContrast = Float.NaN;
                  onConfigChange(Float.NaN);
                  onToast(getString(R.string.toning_reset)
                          + getString(R.string.filter_config_contrast));
              } else {
                  mLastTime = System.currentTimeMillis();
                  return;
              }
          }
          mLastTime = System.currentTimeMillis();
          mStatus = contrast;

          // 25 is where contrast 1 lands, since contrast is progress / max * 4.
          mRange.setDefaultValue(25);
          if (Float.isNaN(mContrast)) {
              mRange.setChangedByHand(false);
              mRange.setProgress((int) (mRange.getMax() * 1 / 4f));
          } else {
              mRange.setChangedByHand(true);
              mRange.setProgress((int) (mRange.getMax() * mContrast / 4f));
          }

      }
      else if(index==2){
          if (mStatus == saturation) {
              if (Float.isNaN(mSaturation) || mSaturation == 1) {
                  return;
              } else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                  mSaturation = Float.NaN;
                  onConfigChange(Float.NaN);
                  onToast(getString(R.string.toning_reset)
                          + getString(R.string.filter_config_saturation));
              } else {
                  mLastTime = System.currentTimeMillis();
                  return;
              }
          }
          mLastTime = System.currentTimeMillis();
          mStatus = saturation;

          mRange.setDefaultValue(50);

          if (Float.isNaN(mSaturation)) {
              mRange.setChangedByHand(false);
              mRange.setProgress((int) (mRange.getMax() *1 / 2f));
          } else {
              mRange.setChangedByHand(true);
              mRange.setProgress((int) (mRange.getMax() * mSaturation / 2f));
          }
          mHorizontalScaleView.setNumber(100,-100);
      }
      else if(index==3){
          if (mStatus == sharpen) {
              if (Float.isNaN(mSharpen) || mSharpen == 0) {
                  return;
              } else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                  mSharpen = Float.NaN;
                  onConfigChange(Float.NaN);
                  onToast(getString(R.string.toning_reset)
                          + getString(R.string.filter_config_sharpness));
              } else {
                  mLastTime = System.currentTimeMillis();
                  return;
              }
          }
          mLastTime = System.currentTimeMillis();
          mStatus = sharpen;

          mRange.setDefaultValue(0);

          if (Float.isNaN(mSharpen)) {
              mRange.setChangedByHand(false);
          } else {
              mRange.setChangedByHand(true);
          }
          // With NaN sharpen the product is NaN, which the int cast turns into 0, so the bar
          // starts at the left.
          mRange.setProgress((int) (mRange.getMax() * mSharpen));
          mHorizontalScaleView.setNumber(100,0);
      }
      else if(index==4){
          if (mStatus == temperature) {
              if (Float.isNaN(mWhite) || mWhite == 0) {
                  return;
              } else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                  mWhite = Float.NaN;
                  onConfigChange(Float.NaN);
                  onToast(getString(R.string.toning_reset)
                          + getString(R.string.filter_config_white_balance));
              } else {
                  mLastTime = System.currentTimeMillis();
                  return;
              }
          }
          mLastTime = System.currentTimeMillis();
          mStatus = temperature;

          mRange.setDefaultValue(0);

          if (Float.isNaN(mWhite)) {
              mRange.setChangedByHand(false);
          } else {
              mRange.setChangedByHand(true);
          }
          mRange.setProgress((int) (mRange.getMax() * mWhite));
          mHorizontalScaleView.setNumber(100,0);
      }
      else if(index==5){
          if (mStatus == vignette) {
              if (Float.isNaN(mVignette) || mVignette == 0) {
                  return;
              } else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                  vignettId = -1;
                  mVignette = Float.NaN;
                  onConfigChange(Float.NaN);
                  onToast(getString(R.string.toning_reset)
                          + getString(R.string.filter_config_vignette));
              } else {
                  mLastTime = System.currentTimeMillis();
                  return;
              }
          }
          mLastTime = System.currentTimeMillis();
          mStatus = vignette;

          mRange.setDefaultValue(0);

          // Vignette judges the hand-changed state by vignettId rather than by whether the value
          // is NaN.
          if (-1 != vignettId) {
              mRange.setChangedByHand(true);
          } else {
              mRange.setChangedByHand(false);
          }
          mRange.setProgress((int) (mRange.getMax() * mVignette));
          mHorizontalScaleView.setNumber(100,0);
      }
      mHorizontalScaleView.setCurScale(curScale);
    });
    }

	/**
	 * Reloads the stored values from the filter config each time the fragment starts. The UI then
	 * begins with no parameter selected: bar hidden, radio group cleared, apply-to-all unchecked,
	 * markers refreshed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IMediaParamImp mConfig = mIMediaFilter.getFilterConfig();
		if (mConfig != null) {
			mBrightness = mConfig.getBrightness();
			mContrast = mConfig.getContrast();
			mSaturation = mConfig.getSaturation();
			mSharpen = mConfig.getSharpen();
			mVignette = mConfig.getVignette();
			mWhite = mConfig.getWhite();
			vignettId = mConfig.getVignetteId();

			// Any value other than NaN, even a neutral one, counts as a change that enables reset
			// and compare.
			mHasChanged = !Float.isNaN(mBrightness)
					|| !Float.isNaN(mContrast) || !Float.isNaN(mSaturation)
					|| !Float.isNaN(mSharpen) || !Float.isNaN(mWhite)
					|| !Float.isNaN(mVignette);
		}
		mRange.setVisibility(View.INVISIBLE);
		mBtnGroup.clearCheck();
		cbAllPart.setChecked(false);
		mStatus = reset;
		adjustUI();
	}

	/**
	 * For the six tunable parameters, tapping the selected button again does nothing if its value
	 * is unset or neutral, resets it if the tap falls within TIMEOUT of the previous one, and
	 * otherwise only restarts the timer. A new selection, or a reset, then sets the bar's default
	 * mark, hand-changed flag and position from the stored value.
	 */
	@Override
	public void onClick(View v) {

		int i = v.getId();
		if (i == R.id.btnReset) {
			// Nothing to reset; the apply-to-all box is left as it is.
			if (!mHasChanged) {
				return;
			}
			cbAllPart.setChecked(false);

			onResetDialog();
			return;
		}
		// Shown for any id other than the reset text, including fade, highlight and tone.
		mRange.setVisibility(View.VISIBLE);

		if (i == R.id.btn_brightness) {
			if (mStatus == brightness) {

				// Unset or neutral brightness has nothing to reset, so the repeat tap is ignored.
				if (Float.isNaN(mBrightness) || mBrightness == 0) {
					return;
				} else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
					// After the reset the code falls through and places the bar at its midpoint
					// below.
					mBrightness = Float.NaN;
					onConfigChange(Float.NaN);

					onToast(getString(R.string.toning_reset)
							+ getString(R.string.filter_config_brightness));
				} else {
					mLastTime = System.currentTimeMillis();
					return;
				}
			}

			mLastTime = System.currentTimeMillis();
			mStatus = brightness;

			mRange.setDefaultValue(50);

			float pos = (int) ((mRange.getMax() * (mBrightness - (-1))) / 2.0f);
			if (Float.isNaN(mBrightness)) {
				pos = mRange.getMax() / 2;
				mRange.setChangedByHand(false);
			} else {
				mRange.setChangedByHand(true);
			}
			mRange.setProgress((int) pos);

		} else if (i == R.id.btn_contrast) {
			if (mStatus == contrast) {
				if (Float.isNaN(mContrast) || mContrast == 1) {
					return;
				} else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
					mContrast = Float.NaN;
					onConfigChange(Float.NaN);
					onToast(getString(R.string.toning_reset)
							+ getString(R.string.filter_config_contrast));
				} else {
					mLastTime = System.currentTimeMillis();
					return;
				}
			}
			mLastTime = System.currentTimeMillis();
			mStatus = contrast;

			mRange.setDefaultValue(25);
			if (Float.isNaN(mContrast)) {
				mRange.setChangedByHand(false);
				mRange.setProgress((int) (mRange.getMax() * 1 / 4f));
			} else {
				mRange.setChangedByHand(true);
				// Inverse of contrast = value * 4: contrast 2 with a max of 100 gives progress 50.
				mRange.setProgress((int) (mRange.getMax() * mContrast / 4f));
			}

		} else if (i == R.id.btn_saturation) {
			if (mStatus == saturation) {
				if (Float.isNaN(mSaturation) || mSaturation == 1) {
					return;
				} else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
					mSaturation = Float.NaN;
					onConfigChange(Float.NaN);
					onToast(getString(R.string.toning_reset)
							+ getString(R.string.filter_config_saturation));
				} else {
					mLastTime = System.currentTimeMillis();
					return;
				}
			}
			mLastTime = System.currentTimeMillis();
			mStatus = saturation;

			mRange.setDefaultValue(50);

			if (Float.isNaN(mSaturation)) {
				mRange.setChangedByHand(false);
				mRange.setProgress((int) (mRange.getMax() * 1 / 2f));
			} else {
				mRange.setChangedByHand(true);
				// Inverse of saturation = value * 2: saturation 1.5 with a max of 100 gives
				// progress 75.
				mRange.setProgress((int) (mRange.getMax() * mSaturation / 2f));
			}

		} else if (i == R.id.btn_sharpen) {
			if (mStatus == sharpen) {
				if (Float.isNaN(mSharpen) || mSharpen == 0) {
					return;
				} else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
					mSharpen = Float.NaN;
					onConfigChange(Float.NaN);
					onToast(getString(R.string.toning_reset)
							+ getString(R.string.filter_config_sharpness));
				} else {
					mLastTime = System.currentTimeMillis();
					return;
				}
			}
			mLastTime = System.currentTimeMillis();
			mStatus = sharpen;

			mRange.setDefaultValue(0);

			if (Float.isNaN(mSharpen)) {
				mRange.setChangedByHand(false);
			} else {
				mRange.setChangedByHand(true);
			}
			mRange.setProgress((int) (mRange.getMax() * mSharpen));

		} else if (i == R.id.btn_temperature) {
			if (mStatus == temperature) {
				if (Float.isNaN(mWhite) || mWhite == 0) {
					return;
				} else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
					mWhite = Float.NaN;
					onConfigChange(Float.NaN);
					onToast(getString(R.string.toning_reset)
							+ getString(R.string.filter_config_white_balance));
				} else {
					mLastTime = System.currentTimeMillis();
					return;
				}
			}
			mLastTime = System.currentTimeMillis();
			mStatus = temperature;

			mRange.setDefaultValue(0);

			if (Float.isNaN(mWhite)) {
				mRange.setChangedByHand(false);
			} else {
				mRange.setChangedByHand(true);
			}
			mRange.setProgress((int) (mRange.getMax() * mWhite));

		} else if (i == R.id.btn_vignette) {
			if (mStatus == vignette) {
				if (Float.isNaN(mVignette) || mVignette == 0) {
					return;
				} else if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
					vignettId = -1;
					mVignette = Float.NaN;
					onConfigChange(Float.NaN);
					onToast(getString(R.string.toning_reset)
							+ getString(R.string.filter_config_vignette));
				} else {
					mLastTime = System.currentTimeMillis();
					return;
				}
			}
			mLastTime = System.currentTimeMillis();
			mStatus = vignette;

			mRange.setDefaultValue(0);

			if (-1 != vignettId) {
				mRange.setChangedByHand(true);
			} else {
				mRange.setChangedByHand(false);
			}
			mRange.setProgress((int) (mRange.getMax() * mVignette));

		} else if (i == R.id.btn_fade) {
			// Fade, highlight and tone only record the status; setFeaturesValue stores nothing for
			// them and returns the brightness label.
			mStatus = fade;
		} else if (i == R.id.btn_hightlight) {
			mStatus = highlight;
		} else if (i == R.id.btn_tone) {
			mStatus = tone;
		}
	}

	/**
	 * Saves all fields into the config before notifying the filter, so the filter finds the stored
	 * values when onProgressChanged arrives. Also sets both change flags and refreshes the
	 * markers.
	 */
	private void onConfigChange(float value) {
		onTempSave();
		hasChange=true;
		adjustUI();
		mHasChanged = true;
		mIMediaFilter.onProgressChanged(value);
	}

	/**
	 * Shows a marker when its value is set and differs from the neutral value; fade, highlight and
	 * tone markers are not touched here.
	 */
	private void adjustUI() {
		if (!Float.isNaN(mBrightness) && mBrightness != 0) {
			mIvBrightness.setVisibility(View.VISIBLE);
		} else {
			mIvBrightness.setVisibility(View.INVISIBLE);
		}

		if (!Float.isNaN(mContrast) && mContrast != 1) {
			mIvContrast.setVisibility(View.VISIBLE);
		} else {
			mIvContrast.setVisibility(View.INVISIBLE);
		}

		if (!Float.isNaN(mSaturation) && mSaturation != 1) {
			mIvSaturation.setVisibility(View.VISIBLE);
		} else {
			mIvSaturation.setVisibility(View.INVISIBLE);
		}

		if (!Float.isNaN(mSharpen) && mSharpen != 0) {
			mIvSharpen.setVisibility(View.VISIBLE);
		} else {
			mIvSharpen.setVisibility(View.INVISIBLE);
		}

		if (!Float.isNaN(mWhite) && mWhite != 0) {
			mIvTemperature.setVisibility(View.VISIBLE);
		} else {
			mIvTemperature.setVisibility(View.INVISIBLE);
		}

		if (!Float.isNaN(mVignette) && mVignette != 0) {
			mIvVignette.setVisibility(View.VISIBLE);
		} else {
			mIvVignette.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Saves the current values and tells the caller whether to apply them to all parts.
	 */
	public boolean onSure() {
		onTempSave();
		return cbAllPart.isChecked();
	}

	/**
	 * Saves first so the filter's stop callback reads the final values.
	 */
	private void onStopTouch() {
		onTempSave();
		mIMediaFilter.onStopTrackingTouch();
	}

	/**
	 * Writes every field, NaN included, into the filter config; does nothing when the filter has
	 * no config.
	 */
	private void onTempSave() {
		IMediaParamImp mConfig = mIMediaFilter.getFilterConfig();
		if (mConfig != null) {

			mConfig.setBrightness(mBrightness);
			mConfig.setContrast(mContrast);
			mConfig.setSaturation(mSaturation);
			mConfig.setSharpen(mSharpen);
			mConfig.setWhite(mWhite);

			mConfig.setVignette(mVignette);
			mConfig.setVignetteId(vignettId);
		}
	}

	/**
	 * Clears every parameter and the vignette id, moves the bar back through initValue, then
	 * pushes 0 through onConfigChange so the cleared fields are saved and the filter updates.
	 */
	private void onResetImp() {
		mBrightness = Float.NaN;
		mContrast = Float.NaN;
		mSaturation = Float.NaN;
		mSharpen = Float.NaN;

		mVignette = Float.NaN;
		mWhite = Float.NaN;
		vignettId = -1;

		initValue();
		onConfigChange(0);
	}

	/**
	 * Replays a click on the selected parameter's button so the bar moves to the stored value.
	 * mStatus is set to reset first, so onClick takes its fresh-selection path instead of the
	 * double-tap check. Nothing happens when no tunable parameter is selected.
	 */
	private void initValue() {
		if (mStatus == brightness) {
			mStatus = reset;
			onClick(mBtnBrightness);
			mBtnBrightness.setChecked(true);
		} else if (mStatus == contrast) {
			mStatus = reset;
			onClick(mBtnContrast);
			mBtnContrast.setChecked(true);
		} else if (mStatus == saturation) {
			mStatus = reset;
			onClick(mBtnSaturation);
			mBtnSaturation.setChecked(true);
		} else if (mStatus == sharpen) {
			mStatus = reset;
			onClick(mBtnSharpen);
			mBtnSharpen.setChecked(true);
		} else if (mStatus == temperature) {
			mStatus = reset;
			onClick(mBtnTemperature);
			mBtnTemperature.setChecked(true);
		} else if (mStatus == vignette) {
			mStatus = reset;
			onClick(mBtnVignette);
			mBtnVignette.setChecked(true);
		}
	}

	/**
	 * Cancel only resyncs the bar with the current values; confirm clears everything.
	 */
	private void onResetDialog() {
		String title = "";
		String message = getString(R.string.toning_reset_msg);

		SysAlertDialog.showAlertDialog(
				getContext(),
				title,
				message,
				getString(R.string.cancel),
				(dialog, which) -> initValue(),
				getString(R.string.sure),
				(dialog, which) -> {
					onResetImp();
					// Cleared after onResetImp because the onConfigChange inside it sets the flag
					// back to true.
					mHasChanged = false;
				});
	}

	/**
	 * Message code for seek bar updates; arg1 holds the progress and arg2 the bar's max.
	 */
	private final int MSG_CONFIG = 301;
	
	public void setEnableApplyToAll(boolean enableApplyToAll) {
		this.enableApplyToAll = enableApplyToAll;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; the seek bar
	 * listener posts MSG_CONFIG here so small moves can be delayed and replaced.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_CONFIG) {
				
				// Progress 30 with max 100 gives 0.3, which contrast stores as 1.2 and the label
				// shows as 0.30.
				float value = msg.arg1 * 1.0f / msg.arg2;
				int textid = setFeaturesValue(value);

				onConfigChange(value);
				
				mTvProgress.setText(getText(textid) + " "
						+df.format(value));
			}
		}
	};

	/**
	 * Maps a fraction value onto the selected parameter: brightness value * 2 - 1, contrast value
	 * * 4, saturation value * 2, and sharpen, white and vignette take it as is. Returns the
	 * label's string id, falling back to the brightness label when fade, highlight, tone or
	 * nothing is selected.
	 */
	private int setFeaturesValue(float value) {
		if (mStatus == brightness) {
			mBrightness = value * 2 - 1;
			return R.string.filter_config_brightness;
		} else if (mStatus == contrast) {
			mContrast = value * 4;
			return R.string.filter_config_contrast;
		} else if (mStatus == saturation) {
			mSaturation = value * 2;
			return R.string.filter_config_saturation;
		} else if (mStatus == sharpen) {
			mSharpen = value;
			return R.string.filter_config_sharpness;
		} else if (mStatus == temperature) {
			mWhite = value;
			return R.string.filter_config_white_balance;
		} else if (mStatus == vignette) {
			fixVignette(value);
			return R.string.filter_config_vignette;
		}
		return R.string.filter_config_brightness;
	}

	/**
	 * A vignette above 0 and up to 1 gets the fixed id; anything else, 0 included, clears it to
	 * -1.
	 */
	private void fixVignette(float value){

		mVignette = value;
		if (mVignette > 0 && mVignette <= 1)
			vignettId = 65553;
		else
			vignettId = -1;
	}

	/**
	 * Asks before discarding edits. On confirm, the values given to setOld are restored and pushed
	 * to the filter, or everything is cleared when none were given; then mListener.onCancel runs,
	 * so a listener must be set.
	 */
	public void onShowAlert(){

		SysAlertDialog.createAlertDialog(mContext,
				mContext.getString(R.string.dialog_tips),
				mContext.getString(R.string.cancel_all_changed),
				mContext.getString(R.string.cancel), (dialog, which) -> {
				},
				mContext.getString(R.string.sure), (dialog, which) -> {
					if(mOld!=null){
						mBrightness=mOld.getBrightness();
						mContrast=mOld.getContrast();
						mSaturation=mOld.getSaturation();
						mSharpen=mOld.getSharpen();
						mVignette=mOld.getVignette();
						mWhite=mOld.getWhite();
						vignettId=mOld.getVignetteId();
						initValue();
						onConfigChange(0f);
					}else{
						onResetImp();
					}
					mListener.onCancel();
					dialog.dismiss();
				}, false, null).show();
	}

	/**
	 * Callbacks for the bottom menu's cancel and confirm buttons.
	 */
	public interface OnBackOrSureListener{
		void onCancel();
		void onSure();
	}

	/**
	 * Must be set before onStart, which reads the filter config from it.
	 */
	public void setIMediaFilter(IMediaFilter iMediaFilter) {
		this.mIMediaFilter = iMediaFilter;
	}

	private OnBackOrSureListener mListener;
	/**
	 * Binds views and listeners. enableApplyToAll and mListener are read here, so setting them
	 * later does not show the apply-to-all box or the bottom menu.
	 */
	private void initView(){
		cbAllPart = (CheckBox) $(R.id.cbToningAll);
		if(enableApplyToAll){
			$(R.id.line).setVisibility(View.VISIBLE);
			cbAllPart.setVisibility(View.VISIBLE);
		}
		mTvProgress=(TextView)$(R.id.tv_progress);
		mTvReset=(TextView)$(R.id.btnReset);
		mRange=(ExtFilterSeekBar)$(R.id.sbar_range);
		// Drags go through mHandler, while start and stop of tracking apply the value directly
		// after removing any pending message, so a delayed update cannot land after the stop.
		mRange.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					int textid = R.string.filter_config_brightness;
					float value = 0;
					int nLastProgres;

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
						   boolean isFromUser) {
					if (isFromUser) {
						// Drops any pending update so only the newest progress is applied.
						mHandler.removeMessages(MSG_CONFIG);
						Message message = mHandler.obtainMessage(MSG_CONFIG, progress,seekBar.getMax());
						// Large jumps are applied at once, small ones are debounced
						if(Math.abs(nLastProgres-progress)>8) {
							message.sendToTarget();
						}
						else {
							mHandler.sendMessageDelayed(message, 100);
						}
		
					}
		
				}
		
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Touching the bar marks it as changed by hand even before it moves.
					mRange.setChangedByHand(true);
					mHandler.removeMessages(MSG_CONFIG);
		
					value = seekBar.getProgress() * 1.0f / seekBar.getMax();
					textid = setFeaturesValue(value);
					mIMediaFilter.onStartTrackingTouch(textid, value);
					mTvProgress.setVisibility(View.VISIBLE);
					mTvProgress.setText(getText(textid) + " "
							+ df.format(value));
		
				}
		
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mHandler.removeMessages(MSG_CONFIG);
		
					value = seekBar.getProgress() * 1.0f / seekBar.getMax();
					textid = setFeaturesValue(value);
					// Stores the final value and notifies the filter that tracking stopped;
					// onProgressChanged is not sent from here.
					onStopTouch();
					mTvProgress.setVisibility(View.INVISIBLE);
				}
		});
		 mIvBrightness=(ImageView)$(R.id.iv_brightness);
		 mIvContrast=(ImageView)$(R.id.iv_contrast);
		 mIvFade=(ImageView)$(R.id.iv_fade);
		 mIvHighlight=(ImageView)$(R.id.iv_hightlight);
		 mIvSaturation=(ImageView)$(R.id.iv_saturation);
		 mIvSharpen=(ImageView)$(R.id.iv_sharpen);
		 mIvTemperature=(ImageView)$(R.id.iv_temperature);
		 mIvTone=(ImageView)$(R.id.iv_tone);
		 mIvVignette=(ImageView)$(R.id.iv_vignette);
		 mBtnGroup=(RadioGroup)$(R.id.btn_radio_group);
		 mBtnBrightness=(RadioButton)$(R.id.btn_brightness);
		 mBtnContrast=(RadioButton)$(R.id.btn_contrast);
		 mBtnFade=(RadioButton)$(R.id.btn_fade);
		 mBtnHighlight=(RadioButton)$(R.id.btn_hightlight);
		 mBtnSaturation=(RadioButton)$(R.id.btn_saturation);
		 mBtnSharpen=(RadioButton)$(R.id.btn_sharpen);
		 mBtnTemperature=(RadioButton)$(R.id.btn_temperature);
		 mBtnTone=(RadioButton)$(R.id.btn_tone);
		 mBtnVignette=(RadioButton)$(R.id.btn_vignette);
		// Hold-to-compare: pressing clears all adjustments, releasing or cancelling restores them.
		// Every event is consumed, and nothing happens until some value has been changed.
		$(R.id.btnDiff).setOnTouchListener((v, event) -> {
			if(!mHasChanged){
				return true;
			}
			if(event.getAction()==MotionEvent.ACTION_DOWN){

				onDiffBegin();
				mTvProgress.setVisibility(View.VISIBLE);
				mTvProgress.setText(getText(R.string.toning_diff_msg));
			}
			else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
				onDiffEnd();
				mTvProgress.setVisibility(View.INVISIBLE);
			}
			return true;
		});
		mBtnBrightness.setOnClickListener(this);
		mBtnContrast.setOnClickListener(this);
		mBtnFade.setOnClickListener(this);
		mBtnHighlight.setOnClickListener(this);
		mBtnSaturation.setOnClickListener(this);
		mBtnSharpen.setOnClickListener(this);
		mBtnTemperature.setOnClickListener(this);
		mBtnTone.setOnClickListener(this);
		mBtnVignette.setOnClickListener(this);
		mTvReset.setOnClickListener(this);
		mLlBottomMenu=(LinearLayout)$(R.id.bottom_menu);
		// Without a listener the bottom menu stays hidden, so setListener must come before the
		// view is created.
		if(mListener==null){
			mLlBottomMenu.setVisibility(View.GONE);
		}
		else{
			mLlBottomMenu.setVisibility(View.VISIBLE);
			$(R.id.ivCancel).setOnClickListener(v -> {
				// Asks for confirmation only if a value changed since setOld.
				if(hasChange){
					onShowAlert();
				}
				else{
					mListener.onCancel();
				}
			});
			$(R.id.ivSure).setOnClickListener(v -> {
				mListener.onSure();
			});
			((TextView)$(R.id.tvBottomTitle)).setText(getString(R.string.toning));
		}
	}


	public void setListener(OnBackOrSureListener listener) {
		mListener = listener;
	}

	private LinearLayout mLlBottomMenu;

	private IMediaParamImp mOld;

	/**
	 * Snapshot restored by onShowAlert on cancel; setting it also starts a new edit session by
	 * clearing hasChange.
	 */
	public void setOld(IMediaParamImp old) {
		mOld = old;
		hasChange=false;
	}

	/**
	 * Two decimals for the progress label.
	 */
	private DecimalFormat df=new DecimalFormat("0.00");

	// 对比按钮长按
	public void onDiffBegin() {
		// The copy is taken before onResetImp, whose save would otherwise overwrite the config
		// being copied.
		tmp = mIMediaFilter.getFilterConfig().copy();
		onResetImp();
	}

	/**
	 * Holds the pre-compare values between onDiffBegin and onDiffEnd.
	 */
	private IMediaParamImp tmp=null;

	// 对比按钮抬起
	public void onDiffEnd() {
		// Without a copy the cleared values stay in place.
		if(tmp!=null){
			mBrightness=tmp.getBrightness();
			mContrast=tmp.getContrast();
			mSaturation=tmp.getSaturation();
			mSharpen=tmp.getSharpen();
			mVignette=tmp.getVignette();
			mWhite=tmp.getWhite();
			vignettId=tmp.getVignetteId();
		}
		// Moves the bar back, refreshes the markers and saves the restored values, then tells the
		// filter tracking has stopped.
		initValue();
		adjustUI();
		onStopTouch();
	}

}
