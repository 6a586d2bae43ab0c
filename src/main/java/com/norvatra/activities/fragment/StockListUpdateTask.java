/*
 * Worker-thread step that parses the dashboard reply into the shared StockGroupRepository and
 * points fragment.groups at its group list. It then posts StockListRefreshTask to the UI thread if
 * an activity is still attached.
 */
package com.norvatra.activities.fragment;

final class StockListUpdateTask implements Runnable {
    final DashboardApiCallback callback;
    final String body;

    StockListUpdateTask(DashboardApiCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public final void run() {
        // Relies on DashboardApiCallback having set dataManager before this thread was started.
        callback.fragment.dataManager.loadGroups(body);
        callback.fragment.groups = callback.fragment.dataManager.groups;
        if (callback.fragment.activity != null) {
            callback.fragment.activity.runOnUiThread(new StockListRefreshTask(this));
        }
    }
}
