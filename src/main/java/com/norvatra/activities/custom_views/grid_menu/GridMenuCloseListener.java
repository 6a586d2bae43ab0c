package com.norvatra.activities.custom_views.grid_menu;

import android.view.View;

/**
 * A tap on the backdrop beside the grid closes the menu through the fragment's menuListener.
 */
final class GridMenuCloseListener implements View.OnClickListener {
    final GridMenuFragment fragment;

    GridMenuCloseListener(GridMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.menuListener != null) {
            fragment.menuListener.onMenuClose();
        }
    }
}
