/*
 * When clicked, sends its stored row index to the adapter listener's onPositionAction, the same
 * call the position listener makes.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class MarketDetailRowClickListener implements View.OnClickListener {
    final MarketDetailAdapter adapter;
    final int position;

    MarketDetailRowClickListener(MarketDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onPositionAction(this.position);
    }
}
