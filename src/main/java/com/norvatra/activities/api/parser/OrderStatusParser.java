/*
 * Parses an asterisk-separated order status message into OrderStatusModel records. The first piece
 * must be DC, a comma and a count, and the second piece gives total. From the third piece on, each
 * run of 20 fields fills one record. Callers run parse and then read the public orders list and
 * total.
 */
package com.norvatra.activities.api.parser;

import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class OrderStatusParser {
	private String input;
	private int count = -1;
	
	public List<OrderStatusModel> orders;
	public int total = 0;
	
	public OrderStatusParser(String input) {
		this.input = input;
	}

	public final void parse() {
		OrderStatusModel record;
		orders = new ArrayList<OrderStatusModel>();
		// Empty input leaves orders empty and total unchanged.
		if (input.length() > 0) {
			String[] parts = input.trim().split("\\*");
			String[] part0 = parts[0].split("\\,");
			int startIdx = 2;
			int gIdx = 0;
			// endIdx plus one is the index of the current record's last field: 21, then 41, 61 and
			// so on.
			int endIdx = 20 + (gIdx * 20);
			if (part0[0].equals("DC")) {
				// The count and total pieces must be integers, or parseInt throws
				// NumberFormatException out of parse.
				count = Integer.parseInt(part0[1]);
				total = Integer.parseInt(parts[1]);
				
				record = new OrderStatusModel();
				// Each record spans 20 fields; the field index is taken relative to the current record
				for (int i = startIdx; i < parts.length; i++) {
					
					// Example: i = 22 with gIdx 1 selects case 2, the second record's stockCode.
					switch (i - (gIdx * 20)) {
					case 2: {
							record.stockCode = parts[i];
							break;
						}
						case 3: {
							record.refNo = parts[i];
							break;
						}
						case 4: {
							record.date = parts[i];
							break;
						}
						case 5: {
							record.status = parts[i];
							break;
						}
						case 6: {
							record.orderNo = parts[i];
							break;
						}
						case 7: {
							record.lastUpdateTime = parts[i];
							break;
						}
						case 8: {
							record.against = parts[i];
							break;
						}
						case 9: {
							record.clientNo = parts[i];
							break;
						}
						case 10: {
							record.accountType = parts[i];
							break;
						}
						case 11: {
							record.executionNo = parts[i];
							break;
						}
						case 12: {
							record.side = parts[i];
							break;
						}
						case 13: {
							record.quantity = parts[i];
							break;
						}
						case 14: {
							record.amount = parts[i];
							break;
						}
						case 15: {
							record.stockName = parts[i];
							break;
						}
						case 16: {
							record.price = parts[i];
							break;
						}
						case 17: {
							record.matchedQty = parts[i];
							break;
						}
						case 18: {
							record.gst = parts[i];
							break;
						}
						case 19: {
							record.commissionInclGst = parts[i];
							break;
						}
						case 20: {
							record.stockStatus = parts[i];
							break;
						}
						case 21: {
							record.suspendCode = parts[i];
							break;
						}
	
						default:
							break;
						}	// End Switch
						
						// A record is stored only after its suspendCode field is read. With 45
						// pieces, two records are added and the last three fields are dropped.
						if ((i - endIdx) == 1) {
							gIdx++;
							endIdx = 20 + (gIdx * 20);
							// orderTime is derived from date and lastUpdateTime joined by a single
							// space.
							record.orderTime = DateUtils.parseDateTime(record.date + " " + record.lastUpdateTime);
							
							orders.add(record);
							
							record = new OrderStatusModel();
						}
					}
				}
			}
		}
}
