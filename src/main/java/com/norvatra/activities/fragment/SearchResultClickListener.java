/*
 * Forwards a tapped search result to the fragment's selectListener as a StockInfo, using the row
 * position as an index into searchResults.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.OnRowClickListener;
import com.norvatra.activities.data.model.StockInfo;

public final class SearchResultClickListener implements OnRowClickListener {
  final SearchFragment fragment;

  public SearchResultClickListener(SearchFragment searchFragment) {
    this.fragment = searchFragment;
  }

  @Override
  public final void onRowClick(int position) {
    // The position indexes searchResults directly, so that list must match the rows shown.
    StockInfo stockInfo = (StockInfo) this.fragment.searchResults.get(position);
    // Without a selectListener, a tap has no effect.
    if (this.fragment.selectListener != null) {
      this.fragment.selectListener.notifyResult(stockInfo);
    }
  }
}
