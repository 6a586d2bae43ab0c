/*
 * Runs on the UI thread with an order status parse result. When the parser reports a positive
 * total, its orders are shown. Otherwise the list adapter is given an empty list, so it loads no
 * order rows.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.OrderStatusParser;

import java.util.ArrayList;

final class ParseResultTask implements Runnable {
    final ResponseParseTask parentTask;
    final OrderStatusParser parsed;

    ParseResultTask(ResponseParseTask parentTask, OrderStatusParser parsed) {
        this.parentTask = parentTask;
        this.parsed = parsed;
    }

    @Override
    public final void run() {
        if (parsed.total > 0) {
            parentTask.host.fragment.showOrderStatus(parsed.orders);
            return;
        }
        if (parentTask.host.fragment.listAdapter != null) {
            parentTask.host.fragment.listAdapter.loadOrderStatus(new ArrayList<>());
        }
    }
}
