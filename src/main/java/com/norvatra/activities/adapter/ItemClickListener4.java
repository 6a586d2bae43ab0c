/*
 * Item-click handler for a card's inner list. While the owning adapter has a listener, it forwards
 * the card's position to onPageSelected.
 */
package com.norvatra.activities.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.R;

import java.util.Map;

final class ItemClickListener4 implements AdapterView.OnItemClickListener {
    final WidgetListAdapter2 adapter;
    final int position;
    final Map row;

    ItemClickListener4(WidgetListAdapter2 adapter, int position, Map row) {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.listener != null) {
            row.get(adapter.context.getString(R.string.fav_type));
            // Reports the card position captured at construction, not the tapped inner-row
            // position, so every inner row selects its whole card.
            adapter.listener.onPageSelected(this.position);
        }
    }
}
