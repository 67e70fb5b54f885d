/*
 * Stands in for com.adroitandroid.chipcloud.ChipCloud of the ChipCloud library (not served): a
 * wrapping row of text chips, one selectable at a time. Tapping a chip selects it (reporting
 * chipSelected, and chipDeselected for the chip it replaces); tapping the selected chip deselects it.
 */
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class ChipCloud extends FlexboxLayout {
    /**
     * Colours are fixed here, and the XML attributes go only to FlexboxLayout; the library's
     * ChipCloud reads its selected and deselected colours and other chip settings from attributes
     * of its own.
     */
    private static final int COLOR_SELECTED = 0xFFE91E63;
    private static final int COLOR_NORMAL = 0xFFE0E0E0;
    private static final int TEXT_NORMAL = 0xFF424242;

    private ChipListener chipListener;
    private int selectedIndex = -1;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setChipListener(ChipListener chipListener) {
        this.chipListener = chipListener;
    }

    public void addChip(String label) {
        final int index = getChildCount();
        TextView chip = new TextView(getContext());
        chip.setText(label);
        int pad = dp(8);
        chip.setPadding(pad * 2, pad, pad * 2, pad);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, rounded(COLOR_SELECTED));
        background.addState(new int[]{}, rounded(COLOR_NORMAL));
        chip.setBackground(background);
        chip.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, TEXT_NORMAL}));
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onChipClick(index);
            }
        });
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        addView(chip, params);
    }

    /**
     * Only single selection is modelled, whereas the library also has multiple, required and
     * no-selection modes.
     */
    private void onChipClick(int index) {
        if (index == selectedIndex) {
            getChildAt(index).setSelected(false);
            selectedIndex = -1;
            if (chipListener != null) {
                chipListener.chipDeselected(index);
            }
            return;
        }
        int previous = selectedIndex;
        if (previous >= 0) {
            getChildAt(previous).setSelected(false);
            if (chipListener != null) {
                chipListener.chipDeselected(previous);
            }
        }
        getChildAt(index).setSelected(true);
        selectedIndex = index;
        if (chipListener != null) {
            chipListener.chipSelected(index);
        }
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(16));
        return d;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
