/*
 * Runnable that applies a newly received market record to the listing fragment, hiding its
 * progress bar and refreshing the list.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.records.DataRecord;

final class MarketSummaryListingUpdateRunnable implements Runnable {
    final MarketSummaryListingFragment fragment;
    final DataRecord dataRecord;

    MarketSummaryListingUpdateRunnable(MarketSummaryListingFragment marketsummarylistingfragment, DataRecord dataRecord) {
        this.fragment = marketsummarylistingfragment;
        this.dataRecord = dataRecord;
    }

    @Override
    public final void run() {
        // marketData is replaced even with null; only a non-null record hides the progress bar and
        // triggers refreshList.
        this.fragment.marketData = this.dataRecord;
        if (this.fragment.marketData != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.refreshList();
        }
    }
}
