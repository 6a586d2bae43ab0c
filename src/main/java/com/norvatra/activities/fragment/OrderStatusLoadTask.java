/*
 * Loads order page 0 into OrderStatusFragment unless it is already refreshing.
 */
package com.norvatra.activities.fragment;

final class OrderStatusLoadTask implements Runnable {
    final OrderStatusFragment fragment;

    OrderStatusLoadTask(OrderStatusFragment orderstatusfragment)
    {
        fragment = orderstatusfragment;
    }

    @Override
    public final void run()
    {
        if (!fragment.isRefreshing)
            fragment.loadOrders(0);
    }
}
