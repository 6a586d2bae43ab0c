/*
 * Handles the three outcomes of a string request for MainActivity, and each one clears the
 * activity's progress state first. A normal response goes to ResponseParseRunnable on a new
 * thread. A response carrying the SESSEXPD marker is parsed in place and its session-expired text
 * is toasted. Errors end in a session-end notice.
 */
package com.norvatra.activities;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.Logger;

import java.net.SocketTimeoutException;

final class ApiResponseHandler implements StringResultCallback {
    final MainActivity activity;

    ApiResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        Logger.info("MainActivity", "response received, length: " + response.length());
        activity.clearProgressState();
        // The marker counts wherever it appears in the body, not only at the start.
        if (!response.contains("SESSEXPD")) {
            Thread thread = new Thread(new ResponseParseRunnable(this, response));
            thread.start();
        } else {
            LoginHtmlParser parser = LoginHtmlParser.getInstance(activity);
            parser.parseSessionExpired(response);
            activity.showToast(parser.sessionExpired);
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.clearProgressState();
        if (e instanceof SocketTimeoutException) {
            activity.showSessionEndNotice(activity.getString(R.string.connection_timeout));
        } else if (!activity.networkDown) {
            activity.onConnectionLost();
            activity.showSessionEndNotice(activity.getString(R.string.no_network));
        }
    }

    @Override
    public void onServerError(String message) {
        activity.clearProgressState();
        activity.showSessionEndNotice(message);
    }
}
