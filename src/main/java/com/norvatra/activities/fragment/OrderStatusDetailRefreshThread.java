/*
 * Background loop that posts an OrderStatusDetailRefreshTask to the activity's UI thread, then
 * sleeps 5000 ms, repeating until stopped. pause() and unpause() share lock with the loop. After
 * each sleep, the loop waits on lock for as long as paused is set. An interrupt during the sleep
 * or the wait sets stopped and ends the loop.
 */
package com.norvatra.activities.fragment;

final class OrderStatusDetailRefreshThread extends Thread {
    final OrderStatusDetailFragment fragment;
    private Object lock;
    /**
     * paused is read and written only while holding lock.
     */
    private boolean paused;
    private boolean stopped;

    public OrderStatusDetailRefreshThread(OrderStatusDetailFragment orderstatusdetailfragment)
    {
        super();
        lock = new Object();
        paused = false;
        stopped = false;
        fragment = orderstatusdetailfragment;
    }

    /**
     * A pause takes effect only at the check after the current sleep, so one more task may already
     * have been posted.
     */
    public final void pause()
    {
        synchronized (lock)
        {
            paused = true;
        }
    }

    public final void unpause()
    {
        synchronized (lock)
        {
            paused = false;
            // notifyAll releases the loop from lock.wait() so that it continues ticking.
            lock.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        // The thread was built without a Runnable target, so Thread.run() here does nothing.
        super.run();
        while (!stopped)
        {
            try
            {
                // With no activity, nothing is posted, but the loop still sleeps and keeps
                // running.
                if (fragment.activity != null)
                    fragment.activity.runOnUiThread(new OrderStatusDetailRefreshTask(this));
                Thread.sleep(5000L);
            }
            catch (Exception exception)
            {
                // Exceptions other than an interrupt are printed, and the loop carries on.
                if (exception instanceof InterruptedException)
                    stopped = true;
                exception.printStackTrace();
            }
            // Block here while paused until unpause() wakes the thread
            synchronized (lock)
            {
                // paused is re-checked after every wake, so a spurious wakeup goes back to
                // waiting.
                while (paused && !stopped)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (Exception exception)
                    {
                        if (exception instanceof InterruptedException)
                            stopped = true;
                        exception.printStackTrace();
                    }
                }
            }
        }
    }
}
