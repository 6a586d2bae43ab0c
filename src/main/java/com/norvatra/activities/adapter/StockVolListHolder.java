/*
 * Caches the name, code and trigger text views of a stock row, with its adapter.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class StockVolListHolder {
    TextView nameLabel;
    TextView codeLabel;
    TextView triggerLabel;
    final StockVolListAdapter adapter;

    StockVolListHolder(StockVolListAdapter adapter) {
        this.adapter = adapter;
    }
}
