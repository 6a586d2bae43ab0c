/*
 * Reacts to taps in the market detail listing. A row tap builds a StockInfo from fixed field keys
 * of the tapped record and opens a StockFragment for it. A symbol action stores the query, points
 * the fragment at the shared StockGroupRepository instance and requests the favourite groups.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.MarketDetailActionListener;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.StockGroupRepository;

final class DetailListingClickListener implements MarketDetailActionListener {
    final MktSummaryDetailListingFragment fragment;

    DetailListingClickListener(MktSummaryDetailListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositionAction(int position) {
        // Null or empty rows mean there is nothing to open; position is not otherwise
        // range-checked, so a position past the end throws from get.
        if (fragment.rows != null && fragment.rows.size() > 0) {
            DataRecord record = fragment.rows.get(position);
            String exchangeCode = record.getString("3");
            String stockCode = record.getString("2");
            String stockName = record.getString("6");
            String assetCode = record.getString("1");
            String decimals = record.getString("160");
            // The local variable names do not match the StockInfo fields they fill (key "3" goes
            // into name, key "160" into stockType); the assignments below are what count.
            StockInfo stock = new StockInfo();
            stock.name = exchangeCode;
            stock.stockIndex = assetCode;
            stock.code = stockCode;
            stock.boardCode = stockName;
            stock.stockType = decimals;
            StockFragment stockFragment = StockFragment.newInstance(stock);
            fragment.activity.showFragment(stockFragment, -1, false);
        }
    }

    @Override
    public final void onSymbolAction(String query) {
        fragment.query = query;
        // selectedStock is replaced before the request is made.
        fragment.selectedStock = StockGroupRepository.getInstance();
        MktSummaryDetailListingFragment.requestFavouriteGroups(fragment);
    }
}
