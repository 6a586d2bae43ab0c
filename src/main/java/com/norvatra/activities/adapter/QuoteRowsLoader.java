/*
 * Turns one group's quote record, whose fields are parallel lists, into string-array rows, merges
 * them into the host's per-group cache, and schedules that group's adapter to pick the cache up.
 * The host context must be an Activity, because the refresh is posted through runOnUiThread and
 * then delayed by DelayedRefresh.
 */
package com.norvatra.activities.adapter;

import android.app.Activity;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

public final class QuoteRowsLoader implements Runnable {
	final WidgetListAdapter2 host;
	final DataRecord stock;

	// Constructor
	public QuoteRowsLoader(WidgetListAdapter2 parent, DataRecord data) {
		host = parent;
		stock = data;
	}

	@Override
	public final void run() {
		// The key 66 value must be an Integer; as a string it keys both the adapter lookup and the
		// cache.
		int type = (Integer) stock.get("66");
		WidgetListAdapter adapter = host.adaptersByGroup.get(String.valueOf(type));
		List<String[]> rows = new ArrayList<String[]>();

		List<?> stockCodes = (ArrayList<?>) stock.get("1");
		List<String> stockNames = (ArrayList<String>) stock.get("3");
		List<?> volumes = (ArrayList<?>) stock.get("6");
		List<Integer> lastDonePrices = (ArrayList<Integer>) stock.get("87");
		List<Integer> previousClose = (ArrayList<Integer>) stock.get("153");
		List<String> companyNames = (ArrayList<String>) stock.get("250");
		List<Integer> indexPrice = (ArrayList<Integer>) stock.get("152");

		// Every list is indexed by position in the key 3 list, so the others must be at least as
		// long.
		for (int i = 0; i < stockNames.size(); i++) {
			// reference price: the positive value of column 152 if present, otherwise the previous close
			int referencePrice = previousClose.get(i);
			// Example: previous close 1000 with a key 152 value of 1200 gives reference 1200; null
			// or 0 keeps 1000.
			if (indexPrice != null && indexPrice.get(i) != null) {
				if (indexPrice.get(i) > 0) {
					referencePrice = indexPrice.get(i);
				}
			}

			// Column 6 holds the stock code used to match cached rows; column 5 is the raw
			// difference and column 3 its formatted form.
			String[] row = {
					stockNames.get(i),
					String.valueOf(volumes.get(i)),
					NumberFormatter.formatThousandths(lastDonePrices.get(i)),
					getChangeValue(lastDonePrices.get(i) - referencePrice),
					host.context.getString(R.string.type_favorite),
					String.valueOf(lastDonePrices.get(i) - referencePrice),
					String.valueOf(stockCodes.get(i)),
					companyNames.get(i),
					NumberFormatter.formatThousandths(previousClose.get(i))
			};

			rows.add(row);
		}

		// store into cache variables
		if (host.cachedRows.get(String.valueOf(type)) == null) {
			host.cachedRows.put(String.valueOf(type), rows);
		} else {
			// replace cached rows with the same stock code, append the others
			List<String[]> cachedData = host.cachedRows.get(String.valueOf(type));

			for (int i = 0; i < rows.size(); i++) {
				boolean found = false;
				String[] latestData = rows.get(i);

				// Cached rows with the same code are replaced in place and others appended.
				for (int j = 0; j < cachedData.size(); j++) {
					String[] data = cachedData.get(j);
					if (data[6].equals(latestData[6])) {
						cachedData.set(j, latestData);
						found = true;
						break;
					}
				}

				if (!found) {
					cachedData.add(latestData);
				}
			}
		}

		if (adapter != null) {
			((Activity) host.context).runOnUiThread(new DelayedRefresh(this, adapter, type));
		}
	}

	// get change indicator
	private String getChangeValue(int diff) {
		// Differences are in thousandths: 15000 becomes +15.00, -2500 becomes -2.500, and zero
		// shows a dash.
		if (diff == 0) {
			return "-";
		}

		double diffValue = diff / 1000.0;
		if (Math.abs(diffValue) >= 10) {	// >= 10, 0.00
			return String.format(diff > 0 ? "+%.2f" : "%.2f", diffValue);
		}
		// < 10, 0.000
		return String.format(diff > 0 ? "+%.3f" : "%.3f", diffValue);
	}
}
