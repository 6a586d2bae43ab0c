/*
 * On click, reads the string under key "2" from its captured record and passes it to the adapter
 * listener's onSymbolAction.
 */
package com.norvatra.activities.adapter;

import android.view.View;

import com.norvatra.activities.records.DataRecord;

final class MarketDetailSymbolClickListener implements View.OnClickListener {
    final MarketDetailAdapter adapter;
    final DataRecord item;

    MarketDetailSymbolClickListener(MarketDetailAdapter adapter, DataRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.adapter.listener.onSymbolAction(this.item.getString("2"));
    }
}
