/*
 * Passes a click to the adapter's listener as a position action, using the row index captured when
 * the row was bound.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class MarketDetailPositionClickListener implements View.OnClickListener {
    final MarketDetailAdapter adapter;
    final int position;

    MarketDetailPositionClickListener(MarketDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onPositionAction(this.position);
    }
}
