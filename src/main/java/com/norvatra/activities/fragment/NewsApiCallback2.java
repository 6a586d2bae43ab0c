/*
 * Handles the news list reply for DefaultNewsFragment. It hides the progress bar and shows the
 * session-expired text when the SESSEXPD marker is present. Otherwise it hands the reply to
 * FetchNewsTask on a new thread. Results and server errors are acted on only while the fragment is
 * visible, while transport errors only need it attached.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class NewsApiCallback2 implements StringResultCallback {
    final DefaultNewsFragment fragment;

    NewsApiCallback2(DefaultNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        if (fragment.isVisible()) {

            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                parser.parseSessionExpired(response);
                fragment.activity.showToast(parser.sessionExpired);
            } else {
                // Parsing runs off the UI thread; FetchNewsTask is given this callback, through
                // which the fragment stays reachable.
                Thread thread = new Thread(new FetchNewsTask(this, response));
                thread.start();
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (throwable instanceof SocketTimeoutException) {
                // A timeout shows the server-error string in the session-end notice, and other
                // failures show the no-network message.
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.server_error));
            } else {
                fragment.showMessage(fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isVisible()) {
            fragment.showMessage(message);
        }
    }
}
