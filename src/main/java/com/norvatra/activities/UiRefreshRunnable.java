/*
 * Runs the login-success handling on the activity, then starts loading dashboard data, in that
 * order.
 */
package com.norvatra.activities;

final class UiRefreshRunnable implements Runnable {
    final UiThreadCallback parent;

    UiRefreshRunnable(UiThreadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.onLoginSuccess();
        parent.activity.loadDashboardData();
    }
}
