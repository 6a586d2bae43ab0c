/*
 * Builds a market depth ladder where row i pairs bid i on the buy side with ask i on the sell
 * side. The caller sets bids, asks, lastPrice and count before the list draws. Each side's price
 * is coloured against lastPrice, and a side with fewer levels than count shows blank cells for the
 * extra rows.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Map;

public final class MarketDepthAdapter extends BaseAdapter {
	/**
	 * Null until assigned, and getView dereferences both. Each map must hold "qty", "price" and
	 * "total_trx", or unboxing throws NullPointerException.
	 */
	public ArrayList<Map<String, Integer>> bids, asks;
	private LayoutInflater inflater;
	/**
	 * The reference for colouring; compared directly with the map prices, so it uses the same
	 * units.
	 */
	public int lastPrice;
	/**
	 * The row count is set by the caller, not derived from bids or asks. A row past one side's
	 * size shows that side's price and volume blank.
	 */
	public int count = 0;
	private Context context;

	public MarketDepthAdapter(Context context, LayoutInflater inflater) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return this.count;
	}

	@Override
	public final Object getItem(int i) {
		// Rows are not backed by objects: getItem returns null and every id is 0.
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup viewGroup) {
		View view;
		MarketDepthViewHolder marketDepthViewHolder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			marketDepthViewHolder = new MarketDepthViewHolder(this, (byte) 0);
			view = this.inflater.inflate(R.layout.market_depth_list_item, viewGroup, false);
			marketDepthViewHolder.buyPriceView = (TextView) view.findViewById(R.id.buyPrice);
			marketDepthViewHolder.sellPriceView = (TextView) view.findViewById(R.id.sellPrice);
			marketDepthViewHolder.buyTransView = (TextView) view.findViewById(R.id.buyTrans);
			marketDepthViewHolder.sellTransView = (TextView) view.findViewById(R.id.sellTrans);
			marketDepthViewHolder.buyVolView = (TextView) view.findViewById(R.id.buyVol);
			marketDepthViewHolder.sellVolView = (TextView) view.findViewById(R.id.sellVol);
			view.setTag(marketDepthViewHolder);
		} else {
			marketDepthViewHolder = (MarketDepthViewHolder) convertView.getTag();
			view = convertView;
		}
		if (i < this.bids.size()) {
			Map<String, Integer> stringIntegerMap = this.bids.get(i);
			int qty = stringIntegerMap.get("qty");
			int price = stringIntegerMap.get("price");
			int total_transactions = stringIntegerMap.get("total_trx");
			// Volume is formatted with 0 decimals and price with formatThousandths.
			marketDepthViewHolder.buyVolView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(qty), 0));
			marketDepthViewHolder.buyPriceView.setText(NumberFormatter.formatThousandths(price));
			// A zero price gets the neutral text_color1. Otherwise, with lastPrice 1500, a bid of
			// 1510 is up, 1490 is down and 1500 is unchanged.
			if (price != 0) {
				if (price > this.lastPrice) {
					marketDepthViewHolder.buyPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
				} else if (price < this.lastPrice) {
					marketDepthViewHolder.buyPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
				} else {
					marketDepthViewHolder.buyPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
				}
			} else {
				marketDepthViewHolder.buyPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.text_color1));
			}
			marketDepthViewHolder.buyVolView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.vol_text_color));
		} else {
			// Only the text is cleared; a recycled row keeps its earlier colours.
			marketDepthViewHolder.buyVolView.setText("");
			marketDepthViewHolder.buyPriceView.setText("");
		}
		// Mirrors the buy side using asks and the sell views.
		if (i < this.asks.size()) {
			Map<String, Integer> stringIntegerMap = this.asks.get(i);
			int qty = stringIntegerMap.get("qty");
			int price = stringIntegerMap.get("price");
			int total_transactions = stringIntegerMap.get("total_trx");
			marketDepthViewHolder.sellVolView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(qty), 0));
			marketDepthViewHolder.sellPriceView.setText(NumberFormatter.formatThousandths(price));
			if (price != 0) {
				if (price > this.lastPrice) {
					marketDepthViewHolder.sellPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
				} else if (price < this.lastPrice) {
					marketDepthViewHolder.sellPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
				} else {
					marketDepthViewHolder.sellPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
				}
			} else {
				marketDepthViewHolder.sellPriceView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.text_color1));
			}
			marketDepthViewHolder.sellVolView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.vol_text_color));
		} else {
			marketDepthViewHolder.sellVolView.setText("");
			marketDepthViewHolder.sellPriceView.setText("");
		}
		return view;
	}
}
