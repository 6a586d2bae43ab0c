/*
 * Caches a market depth row's six TextViews so MarketDepthAdapter.getView avoids repeated lookups.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class MarketDepthViewHolder {
	TextView buyPriceView, sellPriceView, buyTransView, sellTransView, buyVolView, sellVolView;

	private MarketDepthViewHolder(MarketDepthAdapter adapter) {
	}

	MarketDepthViewHolder(MarketDepthAdapter marketDepthAdapter, byte b) {
		this(marketDepthAdapter);
	}
}
