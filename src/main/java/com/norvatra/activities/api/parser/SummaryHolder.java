/*
 * Carries text set at construction and an OrderDetail summary that stays null until it is
 * assigned.
 */
package com.norvatra.activities.api.parser;

import com.norvatra.activities.api.parser.data.OrderDetail;

public final class SummaryHolder {
	public String text;
	public OrderDetail summary;
	public SummaryHolder(String text) {
		this.text = text;
	}
}
