/*
 * Passes the tapped search result, taken from results by position, to the fragment's searchHelper
 * and then goes back to the previous screen.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.ItemClickListener3;
import com.norvatra.activities.data.model.StockInfo;

final class VolSearchItemClickListener implements ItemClickListener3 {
    final StockVolSearchFragment volSearchFragment;

    VolSearchItemClickListener(StockVolSearchFragment fragment) {
        this.volSearchFragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        StockInfo selected = (StockInfo) volSearchFragment.results.get(position);
        // Without a helper the tap does nothing, not even navigating back.
        if (volSearchFragment.searchHelper != null) {
            volSearchFragment.searchHelper.onStockSelected(selected);
            volSearchFragment.activity.onBackPressed();
        }
    }
}
