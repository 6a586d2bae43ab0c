/*
 * Callbacks for MarketDetailAdapter rows: one takes a record's symbol string, the other a row
 * position.
 */
package com.norvatra.activities.adapter;

public interface MarketDetailActionListener {
	public void onSymbolAction(String symbol);
	public void onPositionAction(int position);
}
