/*
 * UI-thread step posted by OrderStatusTask: replaces the order list adapter's rows with the
 * freshly built ones, then tells the owning WidgetListAdapter2's listener, if any, that loading
 * has finished.
 */
package com.norvatra.activities.adapter;

import java.util.List;

final class OrderListUiUpdater implements Runnable {
    final OrderStatusTask task;
    final WidgetListAdapter adapter;
    final List rows;

    OrderListUiUpdater(OrderStatusTask task, WidgetListAdapter adapter, List rows) {
        this.task = task;
        this.adapter = adapter;
        this.rows = rows;
    }

    @Override
    public final void run() {
        this.adapter.replaceRows(this.rows);
        if (this.task.adapter.listener != null) this.task.adapter.listener.onFinished();
    }
}
