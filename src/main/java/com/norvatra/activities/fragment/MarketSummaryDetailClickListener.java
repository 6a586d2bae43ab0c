/*
 * Opens the detail fragment when a market summary row reports a click. Row position i picks both
 * the adapter record, whose field "6" is parsed as an int, and the tabNames entry used as the
 * fragment's code; i2 is passed through unchanged.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.MarketClickCallback;
import com.norvatra.activities.records.DataRecord;

final class MarketSummaryDetailClickListener implements MarketClickCallback {
    final MarketSummaryUpdateRunnable updateRunnable;

    MarketSummaryDetailClickListener(MarketSummaryUpdateRunnable marketSummaryUpdateRunnable) {
        this.updateRunnable = marketSummaryUpdateRunnable;
    }

    @Override
    public final void onMarketClick(int i, int i2) {
        MktSummaryDetailFragment newInstance = MktSummaryDetailFragment.newInstance(Integer.parseInt(String.valueOf(((DataRecord) this.updateRunnable.loader.marketSummaryFragment.adapter.getItem(i)).get("6"))), i2);
        this.updateRunnable.loader.marketSummaryFragment.activity.showFragment(newInstance, -1, false);
        // code is set after showFragment, on the same instance the activity now holds.
        newInstance.code = this.updateRunnable.loader.marketSummaryFragment.tabNames[i];
    }
}
