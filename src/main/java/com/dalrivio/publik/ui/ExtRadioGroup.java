/*
 * Builds a horizontal row of text choices from a string array and keeps one index checked,
 * painting that choice with a rounded fill in the checked colour and white text and the others
 * grey on no background. addMenu creates the children, so setChecked has nothing to paint before
 * it; a tap checks the choice first and then tells the listener.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * A row of equal-width choices, one checked (filled with the checked colour); tapping one checks
 * it and reports its index.
 */
public class ExtRadioGroup extends LinearLayout {
    private int mCheckedColor;
    /**
     * -1, or any index outside the children, leaves every choice unchecked.
     */
    private int mCheckedIndex = -1;
    private IListener mListener;
    private final float mCorner;

    public ExtRadioGroup(Context context) {
        this(context, null);
    }

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mCorner = 4 * getResources().getDisplayMetrics().density;
        mCheckedColor = ContextCompat.getColor(context, R.color.vepub_main_orange);
    }

    public void setCheckedColor(int color) {
        mCheckedColor = color;
        refresh();
    }

    public void setIListener(IListener listener) {
        mListener = listener;
    }

    /**
     * Fills the group with the items and checks checkedIndex (without reporting it).
     */
    public void addMenu(int checkedIndex, String[] items) {
        // Earlier choices are dropped, so calling addMenu again replaces the row.
        removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(items[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setPadding(0, pad, 0, pad);
            final int index = i;
            tv.setOnClickListener(v -> {
                // Checked before reporting, so the listener already sees getCheckedIndex equal to
                // index; tapping the checked item reports it again.
                setChecked(index);
                if (mListener != null) {
                    mListener.onItemChecked(index);
                }
            });
            // Width 0 with weight 1 shares the row equally: three items in a 300px row get 100px
            // each.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Runs after the loop so refresh finds the new children to paint.
        setChecked(checkedIndex);
    }

    public void setChecked(int index) {
        mCheckedIndex = index;
        refresh();
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because addMenu only adds TextViews; any other child would fail here.
            TextView tv = (TextView) getChildAt(i);
            if (i == mCheckedIndex) {
                // A new drawable on each refresh picks up the current colour and corner.
                GradientDrawable d = new GradientDrawable();
                d.setColor(mCheckedColor);
                d.setCornerRadius(mCorner);
                tv.setBackground(d);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackground(null);
                tv.setTextColor(0xFFBDBDBD);
            }
        }
    }

    public interface IListener {
        void onItemChecked(int index);
    }
}
