/*
 * Handles pull-to-refresh on the news list. It marks a load as pending, resets paging, hides the
 * no-data label, clears the shown items and starts a fresh load.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.RefreshListener;

final class NewsRefreshListener implements RefreshListener {
    final PortfolioNewsFragment fragment;

    NewsRefreshListener(PortfolioNewsFragment portfolioNewsFragment) {
        this.fragment = portfolioNewsFragment;
    }

    @Override
    public final void onRefresh() {
        // Set first so NewsLoadDoneTask calls onRefreshComplete when the reload lands.
        fragment.loadPending = true;
        fragment.resetPaging();
        fragment.hideNoData();
        // Needed because NewsLoadDoneTask appends; without clearing, old items would mix with the
        // reloaded page.
        fragment.newsItems.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.loadNews();
    }
}
