/*
 * Horizontal strip of round colour swatches, built once from a fixed palette, in which child i of
 * the inner row shows palette entry i. The checked index is kept in one field: setCheckIndex
 * stores it, and refresh repaints every swatch, giving the checked one a thick accent ring. A tap
 * on a swatch checks it first and then tells the listener its colour and index. setCheckIndex on
 * its own never calls the listener.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * A scrollable row of colour swatches; tapping one checks it and reports its colour.
 */
public class ColorDragScrollView extends HorizontalScrollView {
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, 0xFF9E9E9E, 0xFF424242, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

    private final LinearLayout mRow;
    private final int mSize;
    private final int mStroke;
    private final int mCheckColor;
    /**
     * -1 means nothing is checked; any other index outside the palette also leaves every swatch
     * unchecked.
     */
    private int mCheckIndex = -1;
    private OnColorChangedListener mListener;

    public ColorDragScrollView(Context context) {
        this(context, null);
    }

    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        mSize = (int) (32 * density);
        mStroke = (int) (3 * density);
        mCheckColor = ContextCompat.getColor(context, R.color.vepub_main_orange);
        int margin = (int) (6 * density);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes only one direct child, so all swatches go into this row.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < COLORS.length; i++) {
            View swatch = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize, mSize);
            lp.setMargins(margin, margin, margin, margin);
            final int index = i;
            swatch.setOnClickListener(v -> {
                setCheckIndex(index);
                if (mListener != null) {
                    mListener.onColorChanged(COLORS[index], index);
                }
            });
            mRow.addView(swatch, lp);
        }
        // Called after all swatches are added, because refresh styles the row's existing children.
        refresh();
    }

    public void setColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * @return the position of color in the palette, or -1
     */
    public int getIndex(int color) {
        // Returns the first match; the comparison uses the full ARGB value, so a colour that
        // differs only in alpha is not found.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }

    public int getColor(int index) {
        // Any index out of range, -1 included, falls back to black.
        return index >= 0 && index < COLORS.length ? COLORS[index] : Color.BLACK;
    }

    public void setCheckIndex(int index) {
        mCheckIndex = index;
        refresh();
    }

    public int getCheckIndex() {
        return mCheckIndex;
    }

    private void refresh() {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            // Each refresh builds a new drawable per swatch, because each swatch needs its own
            // colour and stroke.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(COLORS[i]);
            // Checked: thick accent ring; others: thin grey ring so black and white stay visible.
            if (i == mCheckIndex) {
                d.setStroke(mStroke, mCheckColor);
            } else {
                // The thin ring is a third of the thick one plus one pixel: at density 3 that is 4
                // px against 9 px.
                d.setStroke(mStroke / 3 + 1, Color.GRAY);
            }
            mRow.getChildAt(i).setBackground(d);
        }
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color, int position);
    }
}
