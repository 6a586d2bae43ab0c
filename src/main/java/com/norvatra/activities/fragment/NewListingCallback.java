/*
 * Receives the news list reply for NewListingFragment. After the progress bar is hidden, a reply
 * with the SESSEXPD marker is reported as an expired session. Any other reply, blank included,
 * goes to a NewListingParseTask on a new thread, which keeps parsing off the UI thread; the task
 * posts its results back itself. The error paths show a message but leave the progress bar and the
 * loading flag as they are.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class NewListingCallback implements StringResultCallback {
    final NewListingFragment fragment;

    NewListingCallback(NewListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        if (fragment.isAdded()) {
            // progressBar is checked for null before it is hidden.
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                parser.parseSessionExpired(response);
                fragment.activity.showToast(parser.sessionExpired);
            } else {
                // The callback passes itself so the task can reach the fragment for newsKey and
                // the activity.
                NewListingParseTask task = new NewListingParseTask(this, response);
                new Thread(task).start();
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            fragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
