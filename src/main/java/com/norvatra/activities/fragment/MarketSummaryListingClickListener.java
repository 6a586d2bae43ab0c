/*
 * Opens the detail fragment for a stock chosen in a sector listing, titled with the sector and the
 * stock.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.OnItemActionListener;
import com.norvatra.activities.records.DataRecord;

final class MarketSummaryListingClickListener implements OnItemActionListener {
    final MarketSummaryListingFragment marketsummarylistingfragment;

    MarketSummaryListingClickListener(MarketSummaryListingFragment marketsummarylistingfragment) {
        this.marketsummarylistingfragment = marketsummarylistingfragment;
    }

    @Override
    public final void onItemAction(int i, int i2) {
        // i2 indexes stockList, and i goes to newInstance as its second argument; field "6" must
        // be integer text or parseInt throws NumberFormatException.
        DataRecord dataRecord = (DataRecord) this.marketsummarylistingfragment.stockList.get(i2);
        int parseInt = Integer.parseInt(dataRecord.getString("6"));
        String string = dataRecord.getString("265");
        MktSummaryDetailFragment newInstance = MktSummaryDetailFragment.newInstance(parseInt, i);
        this.marketsummarylistingfragment.activity.showFragment(newInstance, -1, false);
        // The title joins sectorCode and the stock's "265" field, so "Tech" and "ABC" give "Tech -
        // ABC".
        newInstance.code = this.marketsummarylistingfragment.sectorCode + " - " + string;
    }
}
