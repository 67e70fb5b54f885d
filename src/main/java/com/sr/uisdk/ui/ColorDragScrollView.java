/*
 * Shows a fixed palette as a scrollable row of round swatches built in code. Tapping one restyles
 * all swatches through check and then reports the colour and its index to the listener. setChecked
 * selects by colour value without notifying anyone.
 */
package com.sr.uisdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of colour swatches; the checked one gets a ring and is reported on tap.
 */
public class ColorDragScrollView extends HorizontalScrollView {
    /**
     * The index in this array is the position reported to the listener, and swatch i of mContainer
     * shows COLORS[i].
     */
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK};
    private final LinearLayout mContainer;
    private IColorListener mListener;
    private int mChecked = -1;

    public ColorDragScrollView(Context context) {
        this(context, null);
    }

    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
        // Swatches are 36 dp square with a margin of a sixth of that, e.g. 108 by 108 px with 18
        // px margins at density 3.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (int i = 0; i < COLORS.length; i++) {
            final int position = i;
            View swatch = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            mContainer.addView(swatch, lp);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(position);
                    if (mListener != null) {
                        mListener.getColor(COLORS[position], position);
                    }
                }
            });
        }
        check(0);
    }

    public void setColorChangedListener(IColorListener listener) {
        mListener = listener;
    }

    /**
     * Checks the swatch of this colour, if there is one.
     */
    public void setChecked(int color) {
        // Matches exact ARGB values, so a colour not in the palette, or the same colour with
        // another alpha, leaves the selection unchanged.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                check(i);
                return;
            }
        }
    }

    private void check(int position) {
        mChecked = position;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(COLORS[i]);
            if (i == mChecked) {
                // a ring that stands out against the swatch itself
                int c = COLORS[i];
                // Brightness is weighted 299/587/114 per thousand, and anything over 128000 counts
                // as light. Yellow gives 255*886 = 225930 and gets a black ring; blue gives 29070
                // and gets a white ring.
                boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 128000;
                drawable.setStroke((int) (4 * density), light ? Color.BLACK : Color.WHITE);
            }
            // Every swatch gets a fresh drawable, which drops the old ring.
            mContainer.getChildAt(i).setBackground(drawable);
        }
    }

    public interface IColorListener {
        void getColor(int color, int position);
    }
}
