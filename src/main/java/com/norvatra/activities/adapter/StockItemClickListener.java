/*
 * Forwards a row click to the adapter's listener field, which is read at click time, with the
 * position captured when the row was bound.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class StockItemClickListener implements View.OnClickListener {
    final StockVolSearchAdapter adapter;
    final int position;

    StockItemClickListener(StockVolSearchAdapter adapter2, int n) {
        adapter = adapter2;
        position = n;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onItemClick(position);
    }
}
