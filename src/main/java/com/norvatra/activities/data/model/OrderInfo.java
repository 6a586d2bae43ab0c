package com.norvatra.activities.data.model;

/**
 * A new order as TradeFragment sends it ("neworderadvanced"); OrderResponseHandler builds the
 * preview from it.
 */
public final class OrderInfo {
	public String userId;
	// Branch code of the account (bid).
	public String brokerId;
	public String clientCode;
	// "B" or "S".
	public String orderType;
	public String stockCode;
	public String stockName;
	// Quantity in lots.
	public String quantity;
	public String price;
	// 1001 day order, 1002 next-day order, 1003 good till date, 1004 both.
	public int orderCode;
	public String validity;
	public String expiryDate;
	// Next trade date the order is placed for.
	public String orderDate;
	public String currency;
	public String lotSize;
	// Order entry type ("12" is IDSS).
	public String orderEntry;
}
