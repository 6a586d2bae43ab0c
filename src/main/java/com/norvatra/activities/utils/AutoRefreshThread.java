/*
 * Background loop that waits for a user-chosen refresh interval and then calls a RefreshListener,
 * with pause and resume driven from other threads. The interval field holds the displayed label
 * and is re-read every cycle, so a change takes effect at the next wait. pause and resumeThread
 * share lock with run: the thread finishes its current sleep, blocks on lock while paused, and
 * wakes on notifyAll.
 */
package com.norvatra.activities.utils;

import android.content.Context;

import com.norvatra.activities.R;

public final class AutoRefreshThread extends Thread
{
    /**
     * paused is guarded by lock; stopped is checked once per loop pass.
     */
    private boolean paused, stopped;
    private RefreshListener listener;
    private Context context;
    private Object lock;
    /**
     * Must equal one of the interval labels in the string resources; null means no delay.
     */
    public String interval;

    public AutoRefreshThread(Context c, RefreshListener l)
    {
        context = c;
        listener = l;
        lock = new Object();
        paused = false;
        stopped = false;
    }

    /**
     * Matches the label against localised strings, so 10 seconds maps to 10000 ms. An unknown
     * non-null label gives -1, and null gives 0.
     */
    public final int getIntervalMillis()
    {
        int mills = -1;

        if (interval != null)
        {
            if (interval.equals(context.getString(R.string.seconds5)))
                mills = 5000;
            else if (interval.equals(context.getString(R.string.seconds10)))
                mills = 10000;
            else if (interval.equals(context.getString(R.string.seconds15)))
                mills = 15000;
            else if (interval.equals(context.getString(R.string.seconds20)))
                mills = 20000;
            else if (interval.equals(context.getString(R.string.seconds25)))
                mills = 25000;
            else if (interval.equals(context.getString(R.string.seconds30)))
                mills = 30000;
            else if (interval.equals(context.getString(R.string.minute5)))
                mills = 300000;
        }
        else mills = 0;

        return mills;
    }

    public final void pause()
    {
        synchronized (lock)
        {
            // Checked only after the current sleep, so a pause blocks before the next callback
            // rather than cutting the sleep short.
            paused = true;
        }
    }

    public final void resumeThread()
    {
        synchronized (lock)
        {
            paused = false;
            // Wakes the run loop if it is blocked in lock.wait.
            lock.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        super.run();

        while (!stopped)
        {
            // -1 skips the sleep entirely, so callbacks then run back to back; 0 sleeps for zero
            // ms.
            if (getIntervalMillis() != -1)
                try
                {
                    sleep(getIntervalMillis());
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the sleep early, and the loop goes on to the pause check
                    // and the callback.
                    e.printStackTrace();
                }

            synchronized (lock)
            {
                // The loop re-checks paused after each wake, whether from notifyAll, an interrupt
                // or a spurious wakeup.
                while (paused)
                {
                    try

                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }

            // Called outside the lock on this background thread, so pause and resume never wait on
            // the callback, and the listener must move any UI work to the main thread itself.
            if (listener != null)
                listener.onRefresh(interval);
        }
    }
}
