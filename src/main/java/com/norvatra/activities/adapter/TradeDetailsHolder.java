/*
 * Caches the four column text views of one trade detail row, with its adapter.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class TradeDetailsHolder {
    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    final TradeDetailsAdapter adapter;

    TradeDetailsHolder(TradeDetailsAdapter tdAdapter) {
        adapter = tdAdapter;
    }
}
