/*
 * Shows news records in dashboard rows, reading each field by a key name taken from string
 * resources. getView fills date, stock name, title and provider through a NewsViewHolder2, then
 * colors the name by sector code and status. setItems replaces the records and refreshes the list.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;
import java.util.List;

public final class NewsAdapter2 extends BaseAdapter {
	/**
	 * Starts as the constructor's list, so setItems clears and refills that same list object when
	 * one was given.
	 */
	private List<DataRecord> items;
	private LayoutInflater inflater;
	private Context context;

	public NewsAdapter2(LayoutInflater inflater, List<DataRecord> records, Context ctx) {
		this.inflater = inflater;
		items = records;
		context = ctx;
	}

	/**
	 * Sets data records.
	 *
	 * @param list	the data list to display.
	 */
	public final void setItems(List<DataRecord> list) {
		// A null list is created on demand; the argument must not be null since addAll reads it.
		if(items == null) {
			items = new ArrayList<DataRecord>();
		} else {
			items.clear();
		}

		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		if(items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position - 1);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		NewsViewHolder2 holder;
		View rowView = view;

		// Text views are looked up once at inflation; recycled views return their holder through
		// the tag.
		if(rowView == null) {
			rowView = inflater.inflate(R.layout.dashboard_news_item, parent, false);

			holder = new NewsViewHolder2(this);
			holder.date = (TextView) rowView.findViewById(R.id.lblDate);
			holder.stockName = (TextView) rowView.findViewById(R.id.dashboard_news_item_stock_name);
			holder.title = (TextView) rowView.findViewById(R.id.dashboard_news_item_title);
			holder.provider = (TextView) rowView.findViewById(R.id.stock_news_item_provider);
			rowView.setTag(holder);
		} else {
			holder = (NewsViewHolder2) rowView.getTag();
		}

		final DataRecord record = items.get(index);
		
		holder.date.setText(record.getString(context.getString(R.string.key_date)));

		// With a non-empty stock name, name and dash-prefixed title share the row; otherwise the
		// title goes into the name view and the title view is blanked. In the dash-prefixed form
		// the concatenation keeps only the plain text of the parsed HTML.
		if ((record.getString(context.getString(R.string.key_stock_name)) != null)
			&& (!record.getString(context.getString(R.string.key_stock_name)).equals(""))) {
			holder.stockName.setText(record.getString(context.getString(R.string.key_stock_name)));
			holder.title.setText(" - " + Html.fromHtml(record.getString(context.getString(R.string.key_title))));
		}
		else {
			holder.stockName.setText(Html.fromHtml(record.getString(context.getString(R.string.key_title))));
			holder.title.setText("");
		}

		holder.provider.setText(record.getString(context.getString(R.string.key_provider)));

		// Rows with a stock name take a status color from the sector code parsed as an integer,
		// then a status that CodeValidator accepts overrides it with the suspended color; rows
		// without a name use text_color1.
		if ((record.getString(context.getString(R.string.key_stock_name)) != null)
			&& (!record.getString(context.getString(R.string.key_stock_name)).equals(""))) {
			if ((record.getString(context.getString(R.string.key_sector_code)) != null)
				&& (!record.getString(context.getString(R.string.key_sector_code)).equals(""))) {
				String sector = record.getString(context.getString(R.string.key_sector_code));
				holder.stockName.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(sector)));
			}

			if ((record.getString(context.getString(R.string.key_status)) != null)
				&& (!record.getString(context.getString(R.string.key_status)).equals(""))) {
				if (CodeValidator.isValidCode(record.getString(context.getString(R.string.key_status)))) {
					holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.supended_text_color));
				}
			}
		} else {
			holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.text_color1));
		}

		return rowView;
	}
}
