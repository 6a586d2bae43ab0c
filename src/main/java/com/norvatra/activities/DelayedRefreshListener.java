/*
 * When a notice is acknowledged, waits 500 ms and then shows the keyboard through
 * DelayedHideKeyboardRunnable, posted on the search field; if there is no search field, nothing is
 * scheduled.
 */
package com.norvatra.activities;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class DelayedRefreshListener implements NoticeCallback {
    final MainActivity activity;

    DelayedRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledged() {
        if (activity.searchText != null)
            activity.searchText.postDelayed(new DelayedHideKeyboardRunnable(this), 500);
    }
}
