/*
 * Receives the dashboard data reply. Blank replies are ignored. A session-expired reply shows the
 * parsed expiry notice. Anything else is parsed on a new thread by ResponseParseTask. Every
 * callback does nothing once the fragment is no longer added.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.Logger;

import java.net.SocketTimeoutException;

final class DashboardResponseHandler implements StringResultCallback {
    final DashboardFragment fragment;

    DashboardResponseHandler(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onResult(String str) {
        // isAdded keeps a reply that arrives after the fragment was detached from touching
        // getString or the activity.
        if (this.fragment.isAdded()) {
            Logger.info("Dynamic Grid", "Order Response: " + str);
            if (!str.trim().equals("")) {
                // The SESSEXPD marker is checked before any parsing. On a match, the reply is
                // parsed only for the expiry message and nothing else runs.
                if (str.contains("SESSEXPD")) {
                    LoginHtmlParser instance = LoginHtmlParser.getInstance(this.fragment.activity);
                    instance.parseSessionExpired(str);
                    this.fragment.activity.showToast(instance.sessionExpired);
                    return;
                }
                // Parsing moves off the UI thread, and this callback returns at once.
                new Thread(new ResponseParseTask(this, str)).start();
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        if (this.fragment.isAdded()) {
            // Here a timeout goes through showSessionEndNotice and other failures through
            // showMessage, the reverse of the trade and listing handlers.
            if (th instanceof SocketTimeoutException) {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.showMessage(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String str) {
        // Server error text is shown to the user unchanged.
        if (this.fragment.isAdded()) {
            this.fragment.showMessage(str);
        }
    }
}
