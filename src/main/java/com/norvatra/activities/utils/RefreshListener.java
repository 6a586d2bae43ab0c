/*
 * Callback run by AutoRefreshThread after each wait, receiving the interval label.
 */
package com.norvatra.activities.utils;

public interface RefreshListener
{
    void onRefresh(String interval);
}
