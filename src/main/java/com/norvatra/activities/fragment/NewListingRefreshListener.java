/*
 * Pull-to-refresh handler that sets loading, resets the paging, empties the shown list and
 * reloads. Setting loading lets NewListingUiUpdater end the refresh when results arrive. Clearing
 * before loadNews keeps the new page from being appended to the old items.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.RefreshListener;

final class NewListingRefreshListener implements RefreshListener {
    final NewListingFragment fragment;

    NewListingRefreshListener(NewListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loading = true;
        NewListingFragment.resetNextPage(fragment);
        NewListingFragment.resetPageIndex(fragment);
        fragment.newsItems.clear();
        fragment.newsAdapter.notifyDataSetChanged();
        fragment.loadNews();
    }
}
