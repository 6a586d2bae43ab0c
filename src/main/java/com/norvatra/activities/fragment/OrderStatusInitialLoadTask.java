/*
 * Loads order page 0 into the listing fragment, but only when it is not already loading and is
 * still added.
 */
package com.norvatra.activities.fragment;

final class OrderStatusInitialLoadTask implements Runnable {
    final OrderStatusListingFragment fragment;

    OrderStatusInitialLoadTask(OrderStatusListingFragment orderstatuslistingfragment)
    {
        fragment = orderstatuslistingfragment;
    }

    @Override
    public final void run()
    {
        if (!fragment.loading && fragment.isAdded())
            fragment.loadOrders(0);
    }
}
