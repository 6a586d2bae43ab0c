/*
 * Runs as a background task holding a reply string. It parses the reply's text list through the
 * shared parser, stores the list on the dashboard fragment as symbols, then queues
 * DashboardRefresher on the UI thread when the activity still exists.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.html.LoginHtmlParser;

final class DashboardDataLoader implements Runnable {
    final DashboardResponseListener handler;
    final String request;

    DashboardDataLoader(DashboardResponseListener dashboardResponseListener, String str) {
        this.handler = dashboardResponseListener;
        this.request = str;
    }

    @Override
    public final void run() {
        LoginHtmlParser instance = LoginHtmlParser.getInstance(this.handler.dashboardFragment.activity);
        instance.parseTexts(this.request);
        // symbols is written here, off the UI thread, and read by DashboardRefresher after the
        // post.
        this.handler.dashboardFragment.symbols = instance.texts;
        if (this.handler.dashboardFragment.activity != null) {
            this.handler.dashboardFragment.activity.runOnUiThread(new DashboardRefresher(this));
        }
    }
}
