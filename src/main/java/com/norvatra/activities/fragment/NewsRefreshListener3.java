/*
 * On refresh, sets the loading flag, empties the items, resets paging and the cache, redraws the
 * now empty list, and loads news again for the configured key item.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.RefreshListener;

final class NewsRefreshListener3 implements RefreshListener {
    final DefaultNewsFragment fragment;

    NewsRefreshListener3(DefaultNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loading = true;
        fragment.newsItems.clear();
        DefaultNewsFragment.resetPaging(fragment);
        DefaultNewsFragment.clearCache(fragment);
        // The adapter is notified after clearing so the list stops showing rows for items that are
        // gone while the new load runs.
        fragment.newsAdapter.notifyDataSetChanged();
        fragment.loadNews(fragment.getString(R.string.bursa_key_item));
    }
}
