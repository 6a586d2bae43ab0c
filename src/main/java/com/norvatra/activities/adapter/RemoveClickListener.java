/*
 * Click handler for a card's close icon. It reports the card's type and group id to the adapter's
 * listener and forgets the card's inner-list adapter. Favorite cards pass their group id; order
 * and portfolio cards pass an empty id and drop the adapter stored under their own id key.
 */
package com.norvatra.activities.adapter;

import android.view.View;

import com.norvatra.activities.R;

import java.util.Map;

final class RemoveClickListener implements View.OnClickListener {
    final WidgetListAdapter2 adapter;
    final Map row;

    RemoveClickListener(WidgetListAdapter2 adapter, Map row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener == null) return;
        // Cards of any other type change nothing.
        if (((String) row.get(adapter.context.getString(R.string.fav_type))).equals(adapter.context.getString(R.string.type_favorite))) {
            adapter.listener.onResult((String) row.get(adapter.context.getString(R.string.fav_type)), (String) row.get(adapter.context.getString(R.string.fav_group_id)));
            adapter.adaptersByGroup.remove(row.get(adapter.context.getString(R.string.fav_group_id)));
        } else if (((String) row.get(adapter.context.getString(R.string.fav_type))).equals(adapter.context.getString(R.string.type_vieworders))
                || ((String) row.get(adapter.context.getString(R.string.fav_type))).equals(adapter.context.getString(R.string.type_portfolio))) {
            adapter.listener.onResult((String) row.get(adapter.context.getString(R.string.fav_type)), "");
            // Order cards are keyed by view_order_id and portfolio cards by portfolio_id in
            // adaptersByGroup, matching the keys getView stores them under.
            if (((String) row.get(adapter.context.getString(R.string.fav_type))).equals(adapter.context.getString(R.string.type_vieworders))) {
                adapter.adaptersByGroup.remove(row.get(adapter.context.getString(R.string.view_order_id)));
            } else {
                adapter.adaptersByGroup.remove(row.get(adapter.context.getString(R.string.portfolio_id)));
            }
        }
    }
}
