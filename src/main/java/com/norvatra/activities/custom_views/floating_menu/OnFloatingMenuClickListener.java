package com.norvatra.activities.custom_views.floating_menu;

/**
 * Told when the floating menu button is tapped.
 */
public interface OnFloatingMenuClickListener {
    void onFloatingMenuClick();
}
