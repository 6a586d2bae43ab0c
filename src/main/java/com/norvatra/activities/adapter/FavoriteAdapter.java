/*
 * Binds string-keyed quote rows to favorite list item views, kept sorted by the name under key 3.
 * Callers feed rows through updateRows, which either replaces the list or merges rows by their key
 * 2 value, then sorts. getView reads each row's fields, sets texts and colors, animates the
 * last-done price when it differs from the value cached in lastPrice, and attaches per-position
 * listeners that forward taps to listener. The checked map holds one selection flag per position
 * and is rebuilt or extended along with rows.
 */
package com.norvatra.activities.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to render content of favorite list.
 */
public final class FavoriteAdapter extends BaseAdapter {
	/**
	 * Read by the click listeners when a tap happens, not when the row is bound.
	 */
	public RowActionListener listener;
	/**
	 * Last-done price text (key 87) last shown for each row, keyed by the row's key 2 value; it
	 * survives row updates so getView can detect a changed price.
	 */
	public Map<String, String> lastPrice = new HashMap<String, String>();
	
	public List<Map<String, String>> rows;
	/**
	 * Selection flag per row position.
	 */
	public Map<Integer, Boolean> checked;
	/**
	 * Reassigned on each getView call to the holder of the view being bound.
	 */
	private WatchListRowViews holder;
	Context context;
	private List<DataRecord> source;

	public FavoriteAdapter(Context ctx) {
		context = ctx;
	}

	/**
	 * Sort favorite list.
	 */
	private void sortRows() {
		try {
			if (rows != null) {
				Collections.sort(rows, new NameComparator2(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges history and new row
	 *
	 * @param entry	row to be merged
	 */
	private void mergeRow(Map<String, String> entry) {
		// A missing list or entry makes this a no-op.
		if ((rows == null) || (entry == null)) return;

		boolean isUpdated = false;

		// merges new row if exists already
		for (int i = 0; i < rows.size(); i++) {
			Map row = rows.get(i);
			// Rows match on their key 2 value, so the entry must carry one; the first match is
			// replaced in place and keeps its position.
			if (entry.get("2").equals(row.get("2"))) {
				rows.set(i, entry);
				isUpdated = true;
				break;
			}
		}

		// if not existing yet, add an entry
		if (!isUpdated) {
			// A new row goes to the end with an unselected flag at its new last index; the
			// caller's sort then reorders rows.
			rows.add(entry);
			checked.put(rows.size() - 1, false);
		}
	}

	/**
	 * Selects a row.
	 *
	 * @param index the row to be selected
	 */
	public final void selectRow(int index) {
		// Every flag in range is cleared first so no other row stays selected.
		for (int i = 0; i < rows.size(); i++) {
			checked.put(i, false);
		}

		// turns on specific row
		checked.put(index, true);

		// notify all change
		notifyDataSetChanged();
	}
	
	/**
	 * Sets data records.
	 *
	 * @param list	the data list to display.
	 */
	public final void setRecords(List<DataRecord> list) {
		// The first list is kept by reference; later lists are merged into it, replacing records
		// whose key 2 values match as strings and appending the rest, so a record holding 5
		// matches one holding "5".
		if(source == null) {
			source = list;
		} else {
			for(int i = 0; i < list.size(); i++) {
				DataRecord record = list.get(i);
				boolean isFound = false;

				for(int j = 0; j < source.size(); j++) {
					DataRecord overrideRecord = source.get(j);

					if(String.valueOf(record.get("2"))
						.equals(String.valueOf(overrideRecord.get("2")))) {
						source.set(j, record);
						isFound = true;
						break;
					}
				}

				if(!isFound) {
					source.add(record);
				}
			}
		}
	}

	/**
	 * Update rows.
	 *
	 * @param records	list of rows
	 * @param isReplace	is replace list of rows?
	 */
	public final void updateRows(List<Map<String, String>> records, boolean isReplace) {
		// Exceptions are printed and swallowed; no notifyDataSetChanged is issued here.
		try {
			// replaces current list
			if (isReplace) {
				// While rows is still null a replace adds nothing and only the sort runs, so the
				// first load has to come through the merge branch.
				if (rows != null){
					rows.clear();
					// Flags are rebuilt with one false entry per incoming record, dropping earlier
					// selections.
					checked = new HashMap<Integer, Boolean>();

					for (int i = 0; i < records.size(); i++) {
						checked.put(i, false);
					}
					rows.addAll(records);
				}
				
				sortRows();
			} else {
				// creates a list object if not exists
				if (rows == null) {
					rows = new ArrayList<Map<String, String>>();
					checked = new HashMap<Integer, Boolean>();

					for (int i = 0; i < records.size(); i++) {
						checked.put(i, false);
					}

					rows.addAll(records);
				} else {
					// merges with existing list object

					for(int i = 0; i < records.size(); i++) {
						Map<String, String> record = records.get(i);
						// Each record replaces the row with the same key 2 value or is appended.
						mergeRow(record);
					}
				}

				sortRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final int getCount() {
		if(rows == null) {
			return 0;
		}
		return rows.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@SuppressLint("AddJavascriptInterface")
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		View rowView = view;

		// A recycled view brings its holder back through the tag; otherwise the layout is inflated
		// and a new holder stored.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.favorite_list_item, parent, false);

			holder = new WatchListRowViews(this, rowView);
			rowView.setTag(holder);
		} else {
			holder = (WatchListRowViews) rowView.getTag();
		}

		Map rowData = rows.get(position);

		holder.stockName.setText((String) rowData.get("3"));

		holder.volume.setText((String) rowData.get("89"));
		
		// Buy
		double buyPrice = 0;
		if (rowData.get("136") != null){
			buyPrice=Double.parseDouble((String) rowData.get("136"));
		}
		else{
			buyPrice=0;
		}
		
		//Sell
		double sellPrice = 0;
		if (rowData.get("133") != null){
			sellPrice=Double.parseDouble((String) rowData.get("133"));
		}
		else{
			sellPrice=0;
		}
		
		double lastPrice = 0;
		// The local lastPrice shadows the cache field; it and prevPrice default to 0 when absent
		// and decide below whether the key 153 text replaces the price.
		if (rowData.get("87") != null){
			lastPrice=Double.parseDouble((String) rowData.get("87"));
		}
		
		double prevPrice = 0;
		if (rowData.get("153") != null){
			prevPrice=Double.parseDouble((String) rowData.get("153"));
		}
		
		// Change in watch list row blinks if it's change.
		String key = String.valueOf(rowData.get("2"));
		String lastDonePrice = (String) rowData.get("87");
		String oldLastDonePrice = this.lastPrice.get(key);
		
		// Prices are compared as floats, so text like 1.50 against 1.500 counts as unchanged and
		// does not animate; a real change updates the cache and plays a 500 ms slide-down.
		if (oldLastDonePrice != null) {	// cached the price
			if (lastDonePrice!=null && (Float.parseFloat(lastDonePrice) != Float.parseFloat(oldLastDonePrice))) {
				this.lastPrice.put(key, lastDonePrice);
				
				// animate the changed price
				Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.anim_slide_down);
				anim.setDuration(500);
				holder.lastDonePrice.startAnimation(anim);
			}
			if(lastDonePrice!=null)
				holder.lastDonePrice.setText(lastDonePrice);
		} else {	// no cached price
			// First sighting of a row caches and shows the price without animating.
			if(lastDonePrice!=null){
				this.lastPrice.put(key, lastDonePrice);
				holder.lastDonePrice.setText(lastDonePrice);
			}
		}

		holder.changeValue.setText((String) rowData.get("60000"));
		holder.changePerValue.setText((String) rowData.get("61111"));
		holder.buyRate.setText((String) rowData.get("223"));
		
		// Only the text before the first percent sign is parsed for the color, e.g. 45% gives 45.
		if (rowData.get("223")!=null){
			String[] data = ((String) rowData.get("223")).split("%");
			// Buy Rate
			holder.buyRate.setTextColor(AndroidUtils.getChangeTextColor(context, Integer.parseInt(data[0])));
		}
		
		// With no or zero last price, the price uses the unchanged color and a non-zero key 153
		// value replaces its text.
		if(lastPrice == 0){
			holder.lastDonePrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
			if(prevPrice!=0)
				holder.lastDonePrice.setText((String) rowData.get("153"));
		}

		// A key 250 value that CodeValidator accepts marks the name suspended; otherwise key 6
		// picks the color: 400 to 499 ace, 700 and above leap, anything else main, e.g. 450 ace,
		// 650 main, 720 leap.
		if ((String) rowData.get("250") != null) { // Suspend
			if (CodeValidator.isValidCode((String) rowData.get("250")))
				holder.stockName.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
     		else {
				if(rowData.get("6") != null) {
					if(Integer.parseInt((String) rowData.get("6")) < 700) {
						if (Integer.parseInt((String) rowData.get("6")) >= 400 && Integer.parseInt((String) rowData.get("6")) < 500) {
							holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.ace_text_color));
						} else {
							holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.main_text_color));
						}
					} else {
						holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.leap_text_color));
					}
				}
			}
		} else { // Not suspended
			if(rowData.get("6") != null) {
				if(Integer.parseInt((String) rowData.get("6")) < 700) {
					if (Integer.parseInt((String) rowData.get("6")) >= 400 && Integer.parseInt((String) rowData.get("6")) < 500) {
						holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.ace_text_color));
					} else {
						holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.main_text_color));
					}
				} else {
					holder.stockName.setTextColor(AndroidUtils.resolveAttrData(rowView.getContext(), R.attr.leap_text_color));
				}
			}
		}

		// R and G set down or up colors and arrow; any other indicator sets both texts to the
		// unchanged color without touching the arrow.
		if (rowData.get("COLOR_INDICATOR") != null) {
			if(rowData.get("COLOR_INDICATOR").equals("R")) {
				holder.lastDonePrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
				holder.changeValue.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
				holder.lastDoneArrow.setImageResource(AndroidUtils.resolveAttrResourceId(context, R.attr.market_down));
			}
			else if (rowData.get("COLOR_INDICATOR").equals("G")) {
				holder.lastDonePrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
				holder.changeValue.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
				holder.lastDoneArrow.setImageResource(AndroidUtils.resolveAttrResourceId(context, R.attr.market_up));
			}
			else {
				holder.changeValue.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
				holder.lastDonePrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
			}
		}

		// Listeners are created on every bind so each captures this call's position; topLayout
		// gets both a long-click and a quotes click. The button backgrounds set below must be
		// GradientDrawable shapes for their casts to succeed.
		rowView.setOnClickListener(new ChildClickListener(this, position));
		holder.topLayout.setOnLongClickListener(new ChildLongClickListener(this, position));
		holder.quoteButton.setOnClickListener(new QuotesClickListener(this, position));
		holder.topLayout.setOnClickListener(new QuotesButtonClickListener(this, position));
		holder.buyButton.setOnClickListener(new BuyClickListener(this, position));
		holder.sellButton.setOnClickListener(new SellClickListener(this, position));
		
		// load resource from theme
		((GradientDrawable) holder.quoteButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.stock_btn_color));
		((GradientDrawable) holder.buyButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
		((GradientDrawable) holder.sellButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));

		return rowView;
	}
}
