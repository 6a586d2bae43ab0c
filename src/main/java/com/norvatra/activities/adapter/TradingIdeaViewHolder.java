/*
 * Holds the title and time TextViews of one trading-idea row, filled by TradingIdeaListAdapter.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class TradingIdeaViewHolder {

    final TradingIdeaListAdapter owner;

    TextView titleView;
    TextView timeView;

    TradingIdeaViewHolder(TradingIdeaListAdapter adapter) {
        this.owner = adapter;
    }
}
