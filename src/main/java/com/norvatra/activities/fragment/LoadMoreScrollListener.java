/*
 * Scroll listener that pages in more rows when the list reaches its end, only in view mode 0,
 * before the detail is loaded and while pendingStreamCount is non-zero.
 */
package com.norvatra.activities.fragment;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final StockTradeDetailFragment detailFragment;

    LoadMoreScrollListener(StockTradeDetailFragment fragment) {
        this.detailFragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstIndex, int visibleCount, int totalCount) {
        // Reached the end of the list while showing all trades: fetch the next batch
        if (firstIndex + visibleCount == totalCount
                && !detailFragment.detailLoaded
                && detailFragment.viewMode == 0
                && detailFragment.pendingStreamCount != 0) {
            // Example: first visible index 10 plus 5 visible equals total 15, so the next page is
            // requested from pendingStreamCount and then the current rows are cached.
            detailFragment.requestPage(detailFragment.pendingStreamCount);
            detailFragment.cacheCurrentRows();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
    }
}
