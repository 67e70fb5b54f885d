/*
 * Turns touches on a RecyclerView into row click and long-press callbacks by feeding each
 * intercepted event to a GestureDetector. A tap is recognised when onSingleTapUp makes the
 * detector return true, and the row under that event is then reported from onInterceptTouchEvent.
 * A long press is reported from the detector's own callback. Both paths map the child view to its
 * adapter position and skip rows that have no position.
 */
package com.vs.fennezo.ly.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on a RecyclerView's rows with the row view and its adapter
 * position. Touches are only observed, never consumed, so the rows' own listeners still run.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what marks a completed tap in onInterceptTouchEvent's
                // check. The other detector callbacks keep their default of false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // This runs when the detector's long-press timeout fires, not from
                // onInterceptTouchEvent, so the row is looked up from the coordinates of the event
                // the detector hands over.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Called for every event, even when no row is under it, so that the detector sees the
        // whole gesture sequence.
        boolean tapped = gestureDetector.onTouchEvent(e);
        if (child != null && clickListener != null && tapped) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(child, position);
            }
        }
        // Because this stays false, RecyclerView never routes the gesture to onTouchEvent below,
        // and that method can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
