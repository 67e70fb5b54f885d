/*
 * Turns drags at either end of a RecyclerView into load requests and reports the first visible
 * item. On ACTION_DOWN it records whether the list already sits at its start or end; on ACTION_UP
 * a drag longer than 60dp away from that edge, with the list still unable to scroll that way,
 * calls onPull or onPush. A scroll listener reports the first visible position whenever it
 * changes.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that asks for the previous page when pulled past its start and for the next
 * page when pushed past its end.
 */
public class ParallaxRecyclerView extends RecyclerView {
    private OnLoadListener mListener;
    private final float mTrigger;
    private float mDownX;
    private boolean mAtStart;
    private boolean mAtEnd;
    /**
     * Starts at -1 so the first valid position is always reported.
     */
    private int mLastFirst = -1;

    public ParallaxRecyclerView(Context context) {
        this(context, null);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrigger = 60 * getResources().getDisplayMetrics().density;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mListener != null && getLayoutManager() instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    // Skips unchanged positions and RecyclerView.NO_POSITION (-1), which comes
                    // back while no item is visible.
                    if (first != mLastFirst && first >= 0) {
                        mLastFirst = first;
                        mListener.firstItem(first);
                    }
                }
            }
        });
    }

    public void setListener(OnLoadListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // canScrollHorizontally(-1) is false at the start, so the edges are judged before
                // the drag moves anything.
                mAtStart = !canScrollHorizontally(-1);
                mAtEnd = !canScrollHorizontally(1);
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    float dx = ev.getX() - mDownX;
                    // Positive dx is a finger moving right, pulling past the start. Example: at
                    // density 2 the trigger is 120px; down at 100 and up at 250 gives 150, so
                    // onPull.
                    if (mAtStart && dx > mTrigger && !canScrollHorizontally(-1)) {
                        mListener.onPull();
                    } else if (mAtEnd && -dx > mTrigger && !canScrollHorizontally(1)) {
                        mListener.onPush();
                    }
                }
                break;
            default:
                break;
        }
        // The events always go on to the list's normal handling.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnLoadListener {
        /**
         * The first visible item changed.
         */
        void firstItem(int position);

        /**
         * Pulled past the start: load the previous page.
         */
        void onPull();

        /**
         * Pushed past the end: load the next page.
         */
        void onPush();
    }
}
