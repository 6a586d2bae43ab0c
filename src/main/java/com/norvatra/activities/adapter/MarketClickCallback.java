/*
 * Receives a market row position and an action code; MarketSummaryAdapter's listeners send codes 0
 * to 4.
 */
package com.norvatra.activities.adapter;

public interface MarketClickCallback {
	public void onMarketClick(int position, int action);
}
