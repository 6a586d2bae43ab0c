/*
 * Binds DataRecord rows into RecyclerView items: it reads fields by string keys, colours them, and
 * routes clicks on three row areas to the public listener. The items list and the listener must be
 * assigned before the view asks for its count or a row is clicked.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.List;

public final class MarketDetailAdapter extends RecyclerView.Adapter {
	Context context;
	/**
	 * Fixed at construction; when true, every row uses the suspended text colour instead of a
	 * per-row status colour.
	 */
	private boolean suspended;
	public MarketDetailActionListener listener;
	public List<DataRecord> items;

	public MarketDetailAdapter(Context context, boolean suspended) {
		this.context = context;
		this.suspended = suspended;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.mkt_summary_detail_list_item, parent, false);
		return new StockItemViewHolder(this, v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder st, int position) {
		StockItemViewHolder holder = (StockItemViewHolder)st;
		DataRecord item = items.get(position);
		holder.stockNameView.setText(item.getString("3"));
		holder.stockCodeView.setText(item.getString("2"));
		// The status is parsed before the suspended check, so a non-numeric value throws even for
		// suspended rows.
		final int status = Integer.parseInt(item.getString("6"));
		if (this.suspended) {
			holder.stockCodeView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
			holder.stockNameView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
		} else {
			holder.stockCodeView.setTextColor(AndroidUtils.getStatusTextColor(context, status));
			holder.stockNameView.setTextColor(AndroidUtils.getStatusTextColor(context, status));
		}
		// New listeners are created on each bind and capture this record and the position at bind
		// time; the name and code areas both report that position.
		holder.addFavButton.setOnClickListener(new MarketDetailSymbolClickListener(this, item));
		holder.stkNameContainer.setOnClickListener(new MarketDetailRowClickListener(this, position));
		holder.stkCodeContainer.setOnClickListener(new MarketDetailPositionClickListener(this, position));
	}
}
