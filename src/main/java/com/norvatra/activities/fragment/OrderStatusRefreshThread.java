/*
 * Background loop that posts an OrderStatusPollTask to the activity's UI thread, then sleeps 8000
 * ms, repeating until stopped. pause() and unpause() share lock with the loop. After each sleep,
 * the loop waits on lock for as long as paused is set. An interrupt during the sleep or the wait
 * sets stopped and ends the loop; other exceptions are printed and the loop continues.
 */
package com.norvatra.activities.fragment;

public final class OrderStatusRefreshThread extends Thread {
    final OrderStatusFragment fragment;
    private Object lock;
    private boolean paused;
    /**
     * Set only by this thread, when it is interrupted.
     */
    private boolean stopped;

    public OrderStatusRefreshThread(OrderStatusFragment orderstatusfragment)
    {
        super();
        lock = new Object();
        paused = false;
        stopped = false;
        fragment = orderstatusfragment;
    }

    /**
     * The pause is seen only after the current sleep, so one more poll may already have been
     * posted.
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
            // notifyAll wakes the loop blocked in lock.wait(), so polling resumes.
            lock.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        // Constructed without a Runnable target, so Thread.run() does nothing here.
        super.run();
        while (!stopped)
        {
            try
            {
                // With no activity, nothing is posted, but the thread keeps sleeping and looping.
                if (fragment.activity != null)
                    fragment.activity.runOnUiThread(new OrderStatusPollTask(this));
                Thread.sleep(8000L);
            }
            catch (InterruptedException interrupted)
            {
                stopped = true;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            // Block here while paused until unpause() wakes the thread
            synchronized (lock)
            {
                // The condition is re-checked after every wake, so spurious wakeups return to
                // waiting.
                while (paused && !stopped)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException interrupted)
                    {
                        stopped = true;
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }
}
