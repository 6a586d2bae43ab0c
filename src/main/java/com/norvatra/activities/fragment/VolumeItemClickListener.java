/*
 * Opens the stock search when the trailing add row of the volume list is tapped; taps on other
 * rows are not handled here.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.records.DataRecord;

final class VolumeItemClickListener implements AdapterView.OnItemClickListener {
    final StockVolumeFragment volumeFragment;

    VolumeItemClickListener(StockVolumeFragment fragment) {
        this.volumeFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last row carrying a "type" entry is the "add stock" row
        if (position == volumeFragment.stocks.size() - 1
                && ((DataRecord) volumeFragment.stocks.get(volumeFragment.stocks.size() - 1)).get("type") != null) {
            // Search mode is switched on before the search fragment is shown, and the fragment
            // gets a callback that links back to this listener and so to the volume fragment.
            volumeFragment.activity.setSearchMode(true);
            StockVolSearchFragment searchFragment = StockVolSearchFragment.newInstance();
            searchFragment.searchHelper = new SearchStockSelectedCallback(this);
            volumeFragment.activity.showFragment(searchFragment, -1, false);
        }
    }
}
