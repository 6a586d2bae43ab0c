/*
 * Reports a click to the adapter's itemListener with its stored row position and action code 0.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class MarketUpClickListener implements View.OnClickListener {
    final MarketSummaryAdapter adapter;
    final int position;

    MarketUpClickListener(MarketSummaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemListener.onMarketClick(this.position, 0);
    }
}
