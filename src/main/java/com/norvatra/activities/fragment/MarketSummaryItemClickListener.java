/*
 * On a row tap, sends a socket message for the row's field "6" value and opens the listing
 * fragment for that value, titled from tabNames at the same position.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.data.SocketManager;

final class MarketSummaryItemClickListener implements AdapterView.OnItemClickListener {
    final MarketSummaryFragment marketSummaryFragment;

    MarketSummaryItemClickListener(MarketSummaryFragment marketSummaryFragment) {
        this.marketSummaryFragment = marketSummaryFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The value is inserted without quotes, so 12 becomes {"data":{"6":12},"mt":"RV"}; it must
        // be numeric text for the message to be valid JSON.
        SocketManager.getInstance(this.marketSummaryFragment.activity).send("{\"data\":{\"6\":" + ((DataRecord) this.marketSummaryFragment.adapter.getItem(i)).get("6") + "},\"mt\":\"RV\"}");
        MarketSummaryListingFragment fragment = MarketSummaryListingFragment.newInstance(String.valueOf(((DataRecord) this.marketSummaryFragment.adapter.getItem(i)).get("6")));
        this.marketSummaryFragment.activity.showFragment(fragment, -1, false);
        // tabNames must line up with the adapter rows, since both are indexed by position i.
        fragment.sectorCode = this.marketSummaryFragment.tabNames[i];
    }
}
