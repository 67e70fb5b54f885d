/*
 * Scroll listener that requests the next page when the last visible row of a LinearLayoutManager
 * list comes near the end. It compares the item count between calls to tell when a requested page
 * has arrived, and it waits for that growth before it asks again. Subclasses supply onLoadMore.
 */
package com.fennezo.wallpaper.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 1;
    /**
     * Incremented before each onLoadMore call, so the first request passes page 1.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLinearLayoutManager.getItemCount();

        // A smaller count means the list was replaced, so paging restarts from startingPageIndex.
        // Only a fully empty list also sets loading again.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Growth since the last request means the page arrived, so another request is allowed.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example with threshold 1 and 15 items: showing position 14 gives 15 <= 15, so page 1 is
        // requested, and loading stays true until the count exceeds 15.
        if (!loading && (totalItemCount <= (lastVisibleItemPosition + visibleThreshold))) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
