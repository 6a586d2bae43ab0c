/*
 * Click handler for a widget card's container. When the owning adapter has a listener, it reports
 * the card's position through onPageSelected; with no listener set it does nothing.
 */
package com.norvatra.activities.adapter;

import android.view.View;

import com.norvatra.activities.R;

import java.util.Map;

final class ContainerClickListener implements View.OnClickListener {
    final WidgetListAdapter2 adapter;
    final int position;
    final Map row;

    ContainerClickListener(WidgetListAdapter2 adapter, int position, Map row) {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            row.get(adapter.context.getString(R.string.fav_type));
            adapter.listener.onPageSelected(position);
        }
    }
}
