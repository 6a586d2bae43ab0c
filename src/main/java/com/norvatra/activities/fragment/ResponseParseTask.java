/*
 * Parses an order status response off the UI thread and posts a ParseResultTask carrying the
 * parser to the activity's UI thread; if the fragment has no activity by then, the result is
 * dropped.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.OrderStatusParser;

final class ResponseParseTask implements Runnable {
    final DashboardResponseHandler host;
    final String response;

    ResponseParseTask(DashboardResponseHandler host, String response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public final void run() {
        OrderStatusParser parser = new OrderStatusParser(response);
        parser.parse();
        if (host.fragment.activity != null) {
            host.fragment.activity.runOnUiThread(new ParseResultTask(this, parser));
        }
    }
}
