/*
 * Acts as a notice callback that resets the activity's session once the notice is acknowledged.
 */
package com.norvatra.activities;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class SessionResetListener implements NoticeCallback {
    final MainActivity activity;

    SessionResetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledged() {
        activity.resetSession();
    }
}
