/*
 * Builds one equally weighted TextView per toning name in a horizontal row, each showing its
 * stored number above the name, with the checked one in orange. A tap checks that item and passes
 * its index and stored number to the listener. setCurrentNumber then writes back into the checked
 * item, and refresh rewrites every label after each change.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * The toning items in a row, each with its current value over its name. Tapping an item checks it
 * and reports its index and value; setCurrentNumber updates the checked item's value.
 */
public class ColorMatchingViewGroup extends LinearLayout {
    private static final int[] NAMES = {
            R.string.filter_config_brightness, R.string.filter_config_contrast,
            R.string.filter_config_saturation, R.string.filter_config_sharpness,
            R.string.filter_config_white_balance, R.string.filter_config_vignette};

    /**
     * Values start at 0 and are kept per item index, parallel to NAMES and mItems.
     */
    private final int[] mNumbers = new int[NAMES.length];
    private final TextView[] mItems = new TextView[NAMES.length];
    private final int mCheckedColor;
    /**
     * -1 means no item is checked, so setCurrentNumber ignores calls until an item is tapped or
     * setChecked is called.
     */
    private int mCurrent = -1;
    private OnClickListenner mListener;

    public ColorMatchingViewGroup(Context context) {
        this(context, null);
    }

    public ColorMatchingViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mCheckedColor = ContextCompat.getColor(context, R.color.vepub_main_orange);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            // The size is in sp, the TextView default unit.
            tv.setTextSize(12);
            tv.setPadding(0, pad, 0, pad);
            final int index = i;
            tv.setOnClickListener(v -> {
                // The item is checked before the listener is notified, so a listener that calls
                // setCurrentNumber updates this item.
                setChecked(index);
                if (mListener != null) {
                    mListener.onClick(index, mNumbers[index]);
                }
            });
            mItems[i] = tv;
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    public void setOnClickListenner(OnClickListenner listener) {
        mListener = listener;
    }

    /**
     * The index is not range-checked: a value outside 0..5 leaves every item white and makes
     * setCurrentNumber a no-op.
     */
    public void setChecked(int index) {
        mCurrent = index;
        refresh();
    }

    /**
     * Sets the value of the checked item.
     */
    public void setCurrentNumber(int number) {
        if (mCurrent >= 0 && mCurrent < mNumbers.length) {
            mNumbers[mCurrent] = number;
            refresh();
        }
    }

    private void refresh() {
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setText(mNumbers[i] + "\n" + getResources().getString(NAMES[i]));
            mItems[i].setTextColor(i == mCurrent ? mCheckedColor : Color.WHITE);
        }
    }

    public interface OnClickListenner {
        void onClick(int index, int curScale);
    }
}
