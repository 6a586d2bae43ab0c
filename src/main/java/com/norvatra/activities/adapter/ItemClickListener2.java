/*
 * Passes a tap on a whole search row to the owning adapter's rowClickListener, with the position
 * captured when that row was bound.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class ItemClickListener2 implements View.OnClickListener {
    final SearchResultAdapter owner;
    final int position;

    ItemClickListener2(SearchResultAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.rowClickListener.onRowClick(position);
    }
}
