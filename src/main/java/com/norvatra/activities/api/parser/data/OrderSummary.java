/*
 * Holds one order's header fields and its OrderStatusModel lines. Totals are worked out on every
 * call by parsing each line's quantity and amount strings.
 */
package com.norvatra.activities.api.parser.data;

import java.util.ArrayList;
import java.util.List;

public final class OrderSummary {
	public String orderNo;
	public String orderDate;
	public String orderId;
	public String remark;
	public List<OrderStatusModel>	items;
	
	public OrderSummary () {
		this.items = new ArrayList<OrderStatusModel>();
	}
	
	public final String getTotalQuantity() {
		int quantity = 0;
		if (this.items != null && this.items.size() > 0) {
			for (int i = 0; i < this.items.size(); i++)
				quantity += Integer.parseInt(this.items.get(i).quantity);
		}
		return String.valueOf(quantity);
	}
	
	public final String getTotalAmount() {
		double amount = 0;
		if (this.items != null && this.items.size() > 0) {
			for (int i = 0; i < this.items.size(); i++)
				amount += Double.parseDouble(this.items.get(i).amount.replaceAll(",", ""));
		}
		return String.format("%.2f", amount);
	}
	
	/**
	 * Replaces the contents of the existing list, not the list object itself, so references
	 * already held to items stay valid.
	 */
	public final void setItems(List<OrderStatusModel> items) {
		if (this.items.size() > 0)
			this.items.clear();
		this.items.addAll(items);
	}
}
