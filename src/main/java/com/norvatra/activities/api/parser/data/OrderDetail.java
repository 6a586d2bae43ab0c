package com.norvatra.activities.api.parser.data;

/**
 * One order's detail from the order detail reply ("code#value" pairs split by '*'), filled by
 * OrderStatusCallback and shown by OrderStatusDetailFragment and AmendOrderDialog.
 */
public final class OrderDetail {
	public String stockCode;
	public String stockName;
	// Board code of the stock, which colours the header.
	public String statusId;
	public String orderDate;
	public String orderTime;
	public String lastUpdate;
	public String lastStatus;
	public String status;
	// "B" or "S".
	public String side;
	// Order entry type ("12" is IDSS).
	public String entryType;
	// Quantities are in shares; lotSize converts them to lots.
	public String orderQuantity;
	public String previousQuantity;
	public String matchedQuantity;
	public String matchedAmount;
	public String lotSize;
	public String entryPrice;
	// Last closing price.
	public String lcp;
	public String validity;
	public String expiryDate;
	public String orderNo;
	public String seqNo;
	public String oldSeqNo;
	public String source;
	public String branch;
	public String tid;
	public String dealer;
	public String isinCode;
	public String curCode;
	public String fipCode;
	public String optType;
	public String strikePrice;
	public String cartePostExch;
	public String carteSociete;
	// Best bid and ask from the price stream, for the amend dialog.
	public String bidPrice;
	public String askPrice;
	public String sortOrderAText;
	public String sortOrderBText;
}
