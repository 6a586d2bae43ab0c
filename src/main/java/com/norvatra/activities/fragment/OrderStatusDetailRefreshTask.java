/*
 * Runs on the UI thread at each tick of OrderStatusDetailRefreshThread. It reloads the details
 * only while loadingFlag is false.
 */
package com.norvatra.activities.fragment;

final class OrderStatusDetailRefreshTask implements Runnable {
    final OrderStatusDetailRefreshThread thread;

    OrderStatusDetailRefreshTask(OrderStatusDetailRefreshThread orderstatusdetailrefreshthread)
    {
        thread = orderstatusdetailrefreshthread;
    }

    @Override
    public final void run()
    {
        if (!thread.fragment.loadingFlag)
        {
            // The flag is set even when the fragment is not added, so later ticks skip until
            // something clears it.
            thread.fragment.loadingFlag = true;
            if (thread.fragment.isAdded())
                thread.fragment.refreshDetails();
        }
    }
}
