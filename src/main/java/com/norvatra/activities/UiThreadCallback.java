/*
 * Moves the open event onto the UI thread, whatever thread calls onOpen, by running
 * UiRefreshRunnable there.
 */
package com.norvatra.activities;

import com.norvatra.activities.data.OpenListener;

final class UiThreadCallback implements OpenListener {
    final MainActivity activity;

    UiThreadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        activity.runOnUiThread(new UiRefreshRunnable(this));
    }
}
