package com.mirolix.poseforboys.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of RecyclerView.OnScrollListener,
 * provides endless pagination of list data.
 *
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    // The current offset index of data you have loaded
    private int currentPage = 0;

    // The total item count after the last load
    private int previousTotalItemCount = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;

    // The LayoutManager in use by your RecyclerView.
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Only linear layouts are supported, because the last visible position comes from this
     * manager.
     */
    public EndlessRecyclerViewScrollListener(LinearLayoutManager mLinearLayoutManager) {

        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
// First we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Returns -1 (NO_POSITION) when nothing is visible.
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLinearLayoutManager.getItemCount();

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // With an empty list, the next growth counts as the first load completing.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount <= (lastVisibleItemPosition + visibleThreshold))) {
            // Incremented before the callback, so the first call receives startingPageIndex + 1,
            // which is 1.
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // Set after the callback, so items added synchronously inside onLoadMore are counted
            // on the next scroll.
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);
}
