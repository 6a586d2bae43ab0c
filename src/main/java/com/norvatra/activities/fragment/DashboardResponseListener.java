/*
 * Receives the dashboard request's outcome and routes it: a non-blank reply either reports an
 * expired session or is handed to a DashboardDataLoader on a new thread, while server errors and
 * network failures become messages. Every callback first checks isAdded, so nothing touches the
 * fragment once it is detached.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class DashboardResponseListener implements StringResultCallback {
    final DashboardFragment dashboardFragment;

    DashboardResponseListener(DashboardFragment fragment) {
        this.dashboardFragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        // A blank reply is ignored, and the loading indicator is left as it is.
        if (dashboardFragment.isAdded() && !response.trim().equals("")) {
            dashboardFragment.stopLoading();
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(dashboardFragment.activity);
                parser.parseSessionExpired(response);
                dashboardFragment.activity.showToast(parser.sessionExpired);
                return;
            }
            // Parsing runs off the calling thread; the loader receives this listener, through
            // which it can reach the fragment.
            new Thread(new DashboardDataLoader(this, response)).start();
        }
    }

    @Override
    public final void onServerError(String message) {
        if (dashboardFragment.isAdded()) {
            dashboardFragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable error) {
        if (dashboardFragment.isAdded()) {
            // A timeout goes through the activity's session-end notice, any other failure through
            // the fragment's own message.
            if (error instanceof SocketTimeoutException) {
                dashboardFragment.activity.showSessionEndNotice(dashboardFragment.getString(R.string.connection_timeout));
            } else {
                dashboardFragment.showMessage(dashboardFragment.getString(R.string.no_network));
            }
        }
    }
}
