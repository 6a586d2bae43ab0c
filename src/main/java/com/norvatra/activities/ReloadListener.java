package com.norvatra.activities;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

/**
 * Resets the session once the user acknowledges the notice.
 */
final class ReloadListener implements NoticeCallback {
    final MainActivity activity;

    ReloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledged() {
        activity.resetSession();
    }
}
