/*
 * Reports a click to the adapter's itemListener with its stored row position and action code 3.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class MarketUntradeClickListener implements View.OnClickListener {
    final MarketSummaryAdapter adapter;
    final int position;

    MarketUntradeClickListener(MarketSummaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemListener.onMarketClick(this.position, 3);
    }
}
