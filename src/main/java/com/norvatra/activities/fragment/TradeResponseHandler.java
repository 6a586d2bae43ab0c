/*
 * Receives the reply that carries the account's available limit for the trade screen. Blank
 * replies are ignored, and session-expired replies show the parsed notice. Other replies go to
 * AvailLimitParser on a new thread, which later updates the limit label on the UI thread.
 * Transport errors show a message on timeout and the session-end notice otherwise.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.Logger;

import java.net.SocketTimeoutException;

final class TradeResponseHandler implements StringResultCallback {
    final TradeFragment fragment;

    TradeResponseHandler(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onResult(String str) {
        // Nothing runs once the fragment is detached, so a late reply cannot reach its views or
        // resources.
        if (this.fragment.isAdded()) {
            Logger.info("TradeFragment", str);
            if (!str.trim().equals("")) {
                if (str.contains("SESSEXPD")) {
                    LoginHtmlParser instance = LoginHtmlParser.getInstance(this.fragment.activity);
                    instance.parseSessionExpired(str);
                    this.fragment.activity.showToast(instance.sessionExpired);
                    return;
                }
                // jsoup parsing runs off the UI thread, and this callback returns immediately.
                new Thread(new AvailLimitParser(this, str)).start();
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        if (this.fragment.isAdded()) {
            if (th instanceof SocketTimeoutException) {
                this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String str) {
        if (this.fragment.isAdded()) {
            this.fragment.showMessage(str);
        }
    }
}
