package com.norvatra.activities.data.chart;

/**
 * What the full-screen chart shows: MainActivity fills it from the stock or index screen, and
 * FullScreenChartFragment posts it to the chart page and keeps the price fields current.
 */
public final class ChartInfo {
	// "CHART_STOCK" or "CHART_INDEX".
	public String chartType;
	public String stockCode;
	public String stockName;
	// Stream stock index used to subscribe to prices (stocks only).
	public String feedCode;
	// Board label: "main", "ace", "leap" or "suspend".
	public String market;
	public String price;
	public String change;
	public String changePercent;
}
