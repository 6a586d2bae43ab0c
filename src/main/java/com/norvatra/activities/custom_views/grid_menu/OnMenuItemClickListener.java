package com.norvatra.activities.custom_views.grid_menu;

/**
 * Told the position of the grid menu item tapped, in the order of GridMenuFragment.menuItems.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(int position);
}
