/*
 * Links grid taps to a GridMenuFragment; itemListener is read at each tap, so it can be set after
 * this listener is attached, and with none set the tap is ignored.
 */
package com.norvatra.activities.custom_views.grid_menu;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the tapped item's position to the fragment's itemListener.
 */
final class GridMenuClickListener implements AdapterView.OnItemClickListener {
    final GridMenuFragment fragment;

    GridMenuClickListener(GridMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.itemListener != null) {
            fragment.itemListener.onMenuItemClick(position);
        }
    }
}
