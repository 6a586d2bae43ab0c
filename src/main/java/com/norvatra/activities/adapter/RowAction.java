package com.norvatra.activities.adapter;

/**
 * Watch list row actions.
 */
public enum RowAction {
	/**
	 * Describes ON CLICK action for list item.
	 */
	CHILDVIEW_ONCLICK,
	
	/**
	 * Describes ON LONG CLICK action for list item.
	 */
	CHILDVIEW_ONLONGCLICK,
	
	/**
	 * Sell button clicked.
	 */
	SELL_BTN,
	
	/**
	 * Buy button clicked.
	 */
	BUY_BTN,
	
	/**
	 * Quote data clicked.
	 */
	QUOTES_BTN,
}
