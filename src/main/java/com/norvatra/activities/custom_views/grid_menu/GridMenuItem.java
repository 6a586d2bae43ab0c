package com.norvatra.activities.custom_views.grid_menu;

/**
 * One cell of the grid menu: its label and the drawable resource of its icon.
 */
public final class GridMenuItem {
    public final String title;
    public final int iconResId;

    public GridMenuItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
