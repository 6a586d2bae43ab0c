/*
 * UI-thread task posted by OrderStatusRefreshThread. It loads order page 0 only when the fragment
 * is not already refreshing and is still added.
 */
package com.norvatra.activities.fragment;

final class OrderStatusPollTask implements Runnable {
    final OrderStatusRefreshThread thread;

    OrderStatusPollTask(OrderStatusRefreshThread orderstatusrefreshthread)
    {
        thread = orderstatusrefreshthread;
    }

    @Override
    public final void run()
    {
        if (!thread.fragment.isRefreshing && thread.fragment.isAdded())
            thread.fragment.loadOrders(0);
    }
}
