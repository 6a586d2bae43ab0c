/*
 * Opens the stock page for a tapped top-listing row by copying the row map's fields into a new
 * StockInfo and showing a StockFragment for it.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.data.model.StockInfo;

import java.util.Map;

final class TopListingItemClickListener implements AdapterView.OnItemClickListener {
    final TopListingFragment topListingFragment;

    TopListingItemClickListener(TopListingFragment fragment) {
        this.topListingFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position -1 is skipped, since it is not a valid index into items.
        if (position != -1) {
            Map item = (Map) topListingFragment.items.get(position);
            StockInfo stockInfo = new StockInfo();
            stockInfo.name = (String) item.get("NAME");
            stockInfo.stockIndex = (String) item.get("STOCK_INDEX");
            stockInfo.code = (String) item.get("CODE");
            // The board code is read from the MARKET_STATUS entry; keys absent from the map leave
            // their field null.
            stockInfo.boardCode = (String) item.get("MARKET_STATUS");
            stockInfo.stockType = (String) item.get("STOCK_TYPE_INDICATOR");
            StockFragment stockFragment = StockFragment.newInstance(stockInfo);
            topListingFragment.activity.showFragment(stockFragment, -1, false);
        }
    }
}
