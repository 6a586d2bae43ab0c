package com.norvatra.activities.custom_views;

/**
 * Told by PagerSlidingTabStrip when its add button is tapped (a String) or a tab title is long
 * pressed (that tab's Integer position).
 */
public interface SelectionListener {
    void onSpinnerSelected(Object selection);
}
