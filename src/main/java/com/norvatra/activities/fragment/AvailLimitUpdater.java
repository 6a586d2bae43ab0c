/*
 * Runs on the UI thread after AvailLimitParser and copies the parsed limit text into the trade
 * screen's limit label.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.html.LoginHtmlParser;

final class AvailLimitUpdater implements Runnable {
    final LoginHtmlParser data;
    final AvailLimitParser parser;

    AvailLimitUpdater(AvailLimitParser availLimitParser, LoginHtmlParser loginHtmlParser) {
        this.parser = availLimitParser;
        this.data = loginHtmlParser;
    }

    @Override
    public final void run() {
        // data is the shared parser instance, so message is read when this runs, not when it was
        // queued.
        this.parser.handler.fragment.tradingLimitText.setText(this.data.message);
    }
}
