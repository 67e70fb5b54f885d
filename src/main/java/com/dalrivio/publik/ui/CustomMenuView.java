/*
 * Horizontal menu of text labels built by addMenu, which replaces any earlier labels. The checked
 * index lives in mIndex. setIndex restyles every label, white and bold for the checked one and
 * grey for the rest, then invalidates. dispatchDraw then paints an accent dot under the checked
 * label after the children are drawn. A tap calls setIndex before the listener, so the listener
 * sees the new index already applied.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

import java.util.List;

/**
 * A row of text menu entries with one checked (white, with a dot under it unless turned off);
 * tapping an entry checks it and reports its index.
 */
public class CustomMenuView extends LinearLayout {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final int mPad;
    /**
     * Starts at 0; an index outside the children checks no label and draws no dot.
     */
    private int mIndex = 0;
    private boolean mUserPoint = true;
    private IMenuListener mListener;

    public CustomMenuView(Context context) {
        this(context, null);
    }

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mDotRadius = 2.5f * density;
        mPad = (int) (12 * density);
        mDotPaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
    }

    public void addMenu(List<String> menus, int checkedIndex) {
        removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(menus.get(i));
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
            // The bottom padding is twice the top, leaving room under the text for the dot.
            tv.setPadding(mPad, mPad / 2, mPad, mPad);
            final int index = i;
            tv.setOnClickListener(v -> {
                setIndex(index);
                if (mListener != null) {
                    mListener.onItemClick(index);
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Applied once all labels exist so the styling reaches them; the listener is not called
        // here.
        setIndex(checkedIndex);
    }

    /**
     * Checks an entry without reporting it.
     */
    public void setIndex(int index) {
        mIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                boolean checked = i == index;
                tv.setTextColor(checked ? Color.WHITE : 0xFF9E9E9E);
                tv.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Whether a dot marks the checked entry.
     */
    public void setUserPoint(boolean userPoint) {
        mUserPoint = userPoint;
        invalidate();
    }

    public void setListener(IMenuListener listener) {
        mListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the dot lies over them. Its centre is the label's horizontal
        // middle, mPad/2 above its bottom and inside the bottom padding: at density 2 that is 12
        // px up, with a 5 px radius.
        if (mUserPoint && mIndex >= 0 && mIndex < getChildCount()) {
            View child = getChildAt(mIndex);
            float cx = (child.getLeft() + child.getRight()) / 2f;
            float cy = child.getBottom() - mPad / 2f;
            canvas.drawCircle(cx, cy, mDotRadius, mDotPaint);
        }
    }

    public interface IMenuListener {
        void onItemClick(int index);
    }
}
