/*
 * Builds the market summary rows from the fragment's selectedStockData and hands them to the UI
 * thread. selectedStockData maps each field code to a list of values, one per row, so the lists
 * act as parallel columns. Index i of every column becomes one DataRecord with the numeric columns
 * formatted, and the finished list is posted through MarketSummaryUpdateRunnable on the activity's
 * UI thread.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.data.format.NumberFormatter;

import java.util.ArrayList;

final class MarketSummaryDataLoader implements Runnable {
    final MarketSummaryFragment marketSummaryFragment;

    MarketSummaryDataLoader(MarketSummaryFragment marketSummaryFragment) {
        this.marketSummaryFragment = marketSummaryFragment;
    }

    @Override
    public final void run() {
        // Each run starts a new list that is handed over whole, so rows from an earlier run are
        // never mixed in.
        ArrayList records = new ArrayList();
        if (this.marketSummaryFragment.selectedStockData != null) {
            ArrayList values265 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("265");
            ArrayList values6 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("6");
            ArrayList values211 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("211");
            ArrayList values221 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("221");
            ArrayList values222 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("222");
            ArrayList values223 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("223");
            ArrayList values224 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("224");
            ArrayList values214 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("214");
            ArrayList values215 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("215");
            ArrayList values217 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("217");
            ArrayList values216 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("216");
            ArrayList values219 = (ArrayList) this.marketSummaryFragment.selectedStockData.get("219");
            // The "265" column sets the row count. Every other column must hold at least as many
            // entries, and the columns read as numbers must hold Integer values for the casts to
            // work.
            if (values265 != null) {
                for (int i = 0; i < values265.size(); i++) {
                    DataRecord dataRecord = new DataRecord();
                    dataRecord.put("265", String.valueOf(values265.get(i)));
                    dataRecord.put("6", String.valueOf(values6.get(i)));
                    dataRecord.put("221", String.valueOf(values221.get(i)));
                    dataRecord.put("211", String.valueOf(values211.get(i)));
                    // formatGrouped receives the int value, while "223" is kept as plain Integer
                    // text and "224" passes through formatAbbreviatedDecimals with 0 as its second
                    // argument.
                    dataRecord.put("222", NumberFormatter.formatGrouped(((Integer) values222.get(i)).intValue()));
                    dataRecord.put("223", ((Integer) values223.get(i)).toString());
                    dataRecord.put("224", NumberFormatter.formatAbbreviatedDecimals(String.valueOf(values224.get(i)), 0));
                    dataRecord.put("214", NumberFormatter.formatGrouped(((Integer) values214.get(i)).intValue()));
                    dataRecord.put("215", NumberFormatter.formatGrouped(((Integer) values215.get(i)).intValue()));
                    dataRecord.put("217", NumberFormatter.formatGrouped(((Integer) values217.get(i)).intValue()));
                    dataRecord.put("216", NumberFormatter.formatGrouped(((Integer) values216.get(i)).intValue()));
                    dataRecord.put("219", NumberFormatter.formatGrouped(((Integer) values219.get(i)).intValue()));
                    // Key "999888" holds the five-column total, summed as int before grouping:
                    // values 10, 20, 30, 5 and 1 give 66.
                    dataRecord.put("999888", NumberFormatter.formatGrouped((((((((Integer) values214.get(i)).intValue() + ((Integer) values215.get(i)).intValue()) + ((Integer) values217.get(i)).intValue()) + ((Integer) values216.get(i)).intValue()) + ((Integer) values219.get(i)).intValue()))));
                    records.add(dataRecord);
                }
            }
            // With no activity the built rows are dropped; a missing "265" column still posts an
            // empty list, which empties the displayed list.
            if (this.marketSummaryFragment.activity != null) {
                this.marketSummaryFragment.activity.runOnUiThread(new MarketSummaryUpdateRunnable(this, records));
            }
        }
    }
}
