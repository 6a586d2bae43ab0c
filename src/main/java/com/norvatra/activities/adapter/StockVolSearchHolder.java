/*
 * Caches the name and code labels and the add button of one search row, with its adapter.
 */
package com.norvatra.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class StockVolSearchHolder {
    TextView nameLabel;
    TextView codeLabel;
    ImageView addButton;
    final StockVolSearchAdapter adapter;

    StockVolSearchHolder(StockVolSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
