/*
 * Pages a list one item per snap: a PagerSnapHelper is attached while the list is on screen, and
 * mCurrent remembers the settled page so each change is reported once, first the page left, then
 * the new one with whether it is the last item.
 */
package com.dalrivio.publik.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.OnViewPagerListener;

/**
 * A list that pages one item at a time (full-screen feed): reports the page that settles and the
 * one that left.
 */
public class LinearManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    /**
     * -1 until the first layout reports a page; nothing in the class sets it back.
     */
    private int mCurrent = -1;

    public LinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A snap helper refuses to attach while the list already has a fling listener, so any
        // earlier one is cleared first.
        view.setOnFlingListener(null);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first page shown may be one that the list was scrolled to before its first layout.
        if (mCurrent < 0 && getChildCount() > 0) {
            // The first laid-out child is taken as the page on screen.
            mCurrent = getPosition(getChildAt(0));
            if (mListener != null) {
                mListener.onPageSelected(mCurrent, mCurrent == getItemCount() - 1);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View view = mSnapHelper.findSnapView(this);
        if (view == null) {
            return;
        }
        int position = getPosition(view);
        // A scroll that settles on the same page reports nothing; e.g. moving from 3 to 4 sends
        // onPageRelease(true, 3), then onPageSelected(4, isBottom).
        if (position != mCurrent) {
            int old = mCurrent;
            mCurrent = position;
            if (mListener != null) {
                if (old >= 0) {
                    mListener.onPageRelease(position > old, old);
                }
                mListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public void onDetachedFromWindow(@NonNull RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Detaching the helper lets a later attach hook it up again.
        mSnapHelper.attachToRecyclerView(null);
    }
}
