/*
 * Opens the detail view for a tapped row of the indices list: the adapter item at the tapped
 * position becomes the argument of a new IndicesFragment, which the host activity then shows.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.records.DataRecord;

final class IndicesListingItemClickListener implements AdapterView.OnItemClickListener {
    final IndicesListingFragment fragment;

    IndicesListingItemClickListener(IndicesListingFragment indicesListingFragment) {
        this.fragment = indicesListingFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes the adapter directly, so it must match the adapter's own order.
        IndicesFragment newInstance = IndicesFragment.newInstance((DataRecord) this.fragment.adapter.getItem(i));
        this.fragment.activity.showFragment(newInstance, -1, false);
    }
}
