/*
 * Reports a click to the adapter's itemListener with its stored row position and action code 4.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class MarketSuspendClickListener implements View.OnClickListener {
    final MarketSummaryAdapter adapter;
    final int position;

    MarketSuspendClickListener(MarketSummaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemListener.onMarketClick(this.position, 4);
    }
}
