package com.dalrivio.publik.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be dragged and swiped (see RecycItemTouchHelperCallback).
 */
public interface RecyclerMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    boolean onItemRemove(int position);

    boolean isLongPressDragEnabled();

    boolean isItemViewSwipeEnabled();

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    void clearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView);
}
