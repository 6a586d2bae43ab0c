/*
 * Receives the portfolio list response for PortfoliosFragment. When the fragment is still added,
 * it hides the loading layout and turns a session-expired reply into a toast. Any other non-blank
 * reply goes to a background PortfoliosLoadTask, which posts the parsed texts back through
 * PortfoliosUpdateTask. The error and server-error callbacks hide the loader and show a message.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class PortfoliosCallback implements StringResultCallback {
    final PortfoliosFragment fragment;

    PortfoliosCallback(PortfoliosFragment portfoliosFragment) {
        this.fragment = portfoliosFragment;
    }

    @Override
    public final void onResult(String data) {
        if (this.fragment.isAdded()) {
            if (this.fragment.loadingLayout != null) {
                this.fragment.loadingLayout.setVisibility(View.GONE);
            }
            // A blank or whitespace-only reply is ignored, leaving the current rows in place.
            if (!data.trim().equals("")) {
                if (data.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(this.fragment.activity);
                    parser.parseSessionExpired(data);
                    this.fragment.activity.showToast(parser.sessionExpired);
                } else {
                    // Parsing runs off this thread; the fragment is updated later on the UI
                    // thread.
                    new Thread(new PortfoliosLoadTask(this, data)).start();
                }
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (this.fragment.isAdded()) {
            // Unlike onResult, this uses loadingLayout without a null check, so the layout must
            // exist when errors arrive.
            this.fragment.loadingLayout.setVisibility(View.GONE);
            // A timeout goes to showSessionEndNotice with the timeout text. Any other error shows
            // the no-network text through showMessage.
            if (t instanceof SocketTimeoutException) {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.showMessage(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String data) {
        if (this.fragment.isAdded()) {
            this.fragment.loadingLayout.setVisibility(View.GONE);
            this.fragment.showMessage(data);
        }
    }
}
