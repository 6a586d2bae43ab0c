package com.norvatra.activities.custom_views.grid_menu;

/**
 * Told when the grid menu is closed without picking an item.
 */
public interface OnMenuCloseListener {
    void onMenuClose();
}
