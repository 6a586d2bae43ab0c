/*
 * Receives the trading idea list reply. It hides the progress bar, handles a session-expired
 * reply, and otherwise parses orders through the shared parser, then either shows them or shows
 * the no-data label. Errors go to the fragment's message or the activity's session-end notice, and
 * server messages are shown as given.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class ListingResponseHandler implements StringResultCallback {
    final TradingIdeaListingFragment fragment;

    ListingResponseHandler(TradingIdeaListingFragment tradingIdeaListingFragment) {
        this.fragment = tradingIdeaListingFragment;
    }

    @Override
    public final void onResult(String str) {
        if (this.fragment.isAdded()) {
            if (this.fragment.progressBar != null) {
                this.fragment.progressBar.setVisibility(View.GONE);
            }
            // Unlike the trade and dashboard handlers, there is no blank-reply check here. An
            // empty reply goes straight to parseOrders.
            if (str.contains("SESSEXPD")) {
                LoginHtmlParser instance = LoginHtmlParser.getInstance(this.fragment.activity);
                instance.parseSessionExpired(str);
                this.fragment.activity.showToast(instance.sessionExpired);
                return;
            }
            LoginHtmlParser instance2 = LoginHtmlParser.getInstance(this.fragment.activity);
            instance2.parseOrders(str);
            // A reply with no orders leaves the previous items in place and only makes the no-data
            // label visible.
            if (instance2.orders.size() > 0) {
                if (this.fragment.items.size() > 0) {
                    this.fragment.items.clear();
                }
                // items now refers to the parser's orders list itself rather than a copy.
                this.fragment.items = instance2.orders;
                this.fragment.showTradingIdeas();
                this.fragment.noDataLabel.setVisibility(View.GONE);
                return;
            }
            this.fragment.noDataLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onError(Throwable th) {
        if (this.fragment.isAdded()) {
            // A timeout shows a plain message, while other failures go through the activity's
            // session-end notice.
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
