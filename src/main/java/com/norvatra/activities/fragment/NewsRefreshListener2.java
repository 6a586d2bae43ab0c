/*
 * Pull-to-refresh handler for the news list. It marks a load in progress, empties the items,
 * resets the page and offset, redraws, and loads news again.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.RefreshListener;

final class NewsRefreshListener2 implements RefreshListener {
   final StockNewsFragment newsFragment;

   NewsRefreshListener2(StockNewsFragment stockNewsFragment) {
      this.newsFragment = stockNewsFragment;
   }

   @Override
   public final void onRefresh() {
      // Setting loading to true makes NewsUiUpdateTask call onRefreshComplete once the new batch
      // has been shown.
      this.newsFragment.loading = true;
      this.newsFragment.newsItems.clear();
      StockNewsFragment.resetPage(this.newsFragment);
      StockNewsFragment.resetOffset(this.newsFragment);
      // Notifying right after clear makes the list drop the removed rows while the reload runs.
      this.newsFragment.adapter.notifyDataSetChanged();
      this.newsFragment.loadNews();
   }
}
