/*
 * Caches the date, stock name and title views of a news row, stored as the row's tag.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class StockNewsViewHolder {
    TextView dateView;
    final StockNewsAdapter owner;
    TextView stockNameView;
    TextView titleView;

    StockNewsViewHolder(StockNewsAdapter owner) {
        this.owner = owner;
    }
}
