package com.norvatra.activities.custom_views;

/**
 * Told by PullListView when the list has been pulled down and released to reload it.
 */
public interface RefreshListener {
    void onRefresh();
}
