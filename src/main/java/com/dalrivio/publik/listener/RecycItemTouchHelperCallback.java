/*
 * Drives ItemTouchHelper for a list: getMovementFlags picks the drag and swipe directions from the
 * layout kind, and each gesture step (move, swipe, start, end) goes to the listener, which owns
 * the data change. With setUnEnableLastDrag on, the last row keeps its place.
 */
package com.dalrivio.publik.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder and swipe to remove, handed to a {@link RecyclerMoveListener}.
 */
public class RecycItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RecyclerMoveListener mListener;
    private final boolean mGrid;
    private final boolean mVertical;
    private boolean mUnEnableLastDrag = false;

    /**
     * @param grid     rows move in every direction
     * @param vertical a vertical list (drag up/down, swipe sideways); otherwise a horizontal strip
     */
    public RecycItemTouchHelperCallback(RecyclerMoveListener listener, boolean grid, boolean vertical) {
        mListener = listener;
        mGrid = grid;
        mVertical = vertical;
    }

    /**
     * The last row stays last: it can't be dragged and nothing is dropped on it.
     */
    public void setUnEnableLastDrag(boolean unEnable) {
        mUnEnableLastDrag = unEnable;
    }

    /**
     * False when no adapter is set.
     */
    private boolean isLast(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter != null && position == adapter.getItemCount() - 1;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int drag;
        int swipe;
        // A horizontal strip drags sideways and swipes up/down; a grid gets no swipe at all.
        if (mGrid) {
            drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipe = 0;
        } else if (mVertical) {
            drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipe = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipe = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Zero flags mean the last row can be neither dragged nor swiped.
        if (mUnEnableLastDrag && isLast(recyclerView, viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Refusing keeps a dragged row from passing the last one; otherwise the listener's answer
        // tells ItemTouchHelper whether the move happened.
        if (mUnEnableLastDrag && isLast(recyclerView, target.getAdapterPosition())) {
            return false;
        }
        return mListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener removes the item at that adapter position; this class changes no data
        // itself.
        mListener.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Both gesture switches are read from the listener rather than kept here.
        return mListener.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mListener.isItemViewSwipeEnabled();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a starting drag or swipe is forwarded; the gesture's end reaches the listener
        // through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mListener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Runs after the default reset of the row's view, once its gesture ends.
        super.clearView(recyclerView, viewHolder);
        mListener.clearView(viewHolder, recyclerView);
    }
}
