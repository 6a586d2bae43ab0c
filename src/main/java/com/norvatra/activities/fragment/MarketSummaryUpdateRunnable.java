/*
 * Runs on the UI thread with the rows built by MarketSummaryDataLoader and puts them into the
 * market summary list.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.MarketSummaryAdapter;

import java.util.ArrayList;

final class MarketSummaryUpdateRunnable implements Runnable {
    final MarketSummaryDataLoader loader;
    final ArrayList arrayList;

    MarketSummaryUpdateRunnable(MarketSummaryDataLoader marketSummaryDataLoader, ArrayList arrayList) {
        this.loader = marketSummaryDataLoader;
        this.arrayList = arrayList;
    }

    @Override
    public final void run() {
        // The first run creates the adapter, attaches it to marketList and installs
        // MarketSummaryDetailClickListener; it returns early because the new adapter already holds
        // the rows.
        if (this.loader.marketSummaryFragment.adapter == null) {
            this.loader.marketSummaryFragment.adapter = new MarketSummaryAdapter(this.loader.marketSummaryFragment.activity.getLayoutInflater(), this.arrayList, this.loader.marketSummaryFragment.activity);
            this.loader.marketSummaryFragment.marketList.setAdapter(this.loader.marketSummaryFragment.adapter);
            this.loader.marketSummaryFragment.adapter.itemListener = new MarketSummaryDetailClickListener(this);
            return;
        }
        // Later runs swap the adapter's items for the new list and call notifyDataSetChanged so
        // the list redraws; the click listener from the first run stays in place.
        this.loader.marketSummaryFragment.adapter.items = this.arrayList;
        this.loader.marketSummaryFragment.adapter.notifyDataSetChanged();
    }
}
