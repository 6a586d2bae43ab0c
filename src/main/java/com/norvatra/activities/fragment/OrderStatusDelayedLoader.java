/*
 * Deferred reload for the order status screen. It refreshes only while loadingFlag is false and
 * the fragment is still attached.
 */
package com.norvatra.activities.fragment;

final class OrderStatusDelayedLoader implements Runnable {
    final OrderStatusDetailFragment fragment;

    OrderStatusDelayedLoader(OrderStatusDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!fragment.loadingFlag && fragment.isAdded()) {
            fragment.refreshDetails();
        }
    }
}
