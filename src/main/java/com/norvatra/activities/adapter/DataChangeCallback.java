/*
 * Called by WidgetListAdapter whenever a favorite row's shown price changes.
 */
package com.norvatra.activities.adapter;

public interface DataChangeCallback {
    public void onDataChanged();
}
