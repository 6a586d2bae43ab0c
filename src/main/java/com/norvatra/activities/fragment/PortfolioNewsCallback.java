/*
 * Receives the news list response for the portfolio news screen. It hides the progress bar and
 * turns a session-expired reply into a toast. Any other reply goes to a new background thread
 * running NewsLoadTask to be parsed. The error callbacks do nothing.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

final class PortfolioNewsCallback implements StringResultCallback {
    final PortfolioNewsFragment fragment;

    PortfolioNewsCallback(PortfolioNewsFragment portfolioNewsFragment) {
        this.fragment = portfolioNewsFragment;
    }

    @Override
    public final void onResult(String resString) {
        // Replies arriving after the fragment is no longer added are ignored entirely.
        if (this.fragment.isAdded()) {
            if (this.fragment.progressBar != null) {
                this.fragment.progressBar.setVisibility(View.GONE);
            }
            // A reply containing the marker SESSEXPD is parsed only for its expiry message. No
            // news parsing follows.
            if (resString.contains("SESSEXPD")) {
                LoginHtmlParser data = LoginHtmlParser.getInstance(this.fragment.activity);
                data.parseSessionExpired(resString);
                this.fragment.activity.showToast(data.sessionExpired);
                return;
            }
            // A new thread is started for each reply. NewsLoadTask posts its results back to the
            // UI thread with runOnUiThread.
            new Thread(new NewsLoadTask(this, resString)).start();
        }
    }

    @Override
    public final void onError(Throwable t) {
    }

    @Override
    public final void onServerError(String data) {
    }
}
