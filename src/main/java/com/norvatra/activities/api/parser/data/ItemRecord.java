package com.norvatra.activities.api.parser.data;

/**
 * An order ready for preview: OrderResponseHandler fills it from the order and the server's "DA"
 * reply, OrderPreviewFragment shows it and confirms it with orderNumber.
 */
public final class ItemRecord {
	// Header of the preview: the validity label (good till date or next day).
	public String title;
	public String stockCode;
	public String stockName;
	// Board code of the stock, which colours the stock row.
	public String boardCode;
	// "B" or "S".
	public String side;
	// Order entry type ("12" is IDSS).
	public String orderTypeCode;
	public String price;
	public String currency;
	// Quantity in lots.
	public String quantity;
	public int sharesPerLot;
	public String validity;
	public String expiryDate;
	public String orderDate;
	// From the "DA" reply: order number to confirm, a warning, or an error.
	public String orderNumber;
	public String warning;
	public String errorMessage;
}
