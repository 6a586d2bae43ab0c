/*
 * Drives periodic order-list reloads for OrderStatusListingFragment from a background thread,
 * posting each reload to the UI thread as a RefreshTask. After every sleep, the loop checks the
 * paused flag under lock and blocks in lock.wait while the flag is set. An interrupt during the
 * sleep or the wait ends the thread.
 */
package com.norvatra.activities.fragment;

// Reloads the order list every 8 seconds; waits on the lock while paused.
final class RefreshThread extends Thread {
    final OrderStatusListingFragment fragment;
    /**
     * Guards paused. A waiting loop wakes only through notify on this object or through an
     * interrupt.
     */
    Object lock = new Object();
    boolean paused = false;
    private boolean stopped = false;

    public RefreshThread(OrderStatusListingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes effect at the check after the current sleep ends; a reload already posted still runs.
     */
    public final void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Override
    public final void run() {
        super.run();
        while (!stopped) {
            try {
                // Without an activity the tick is skipped, but the sleep still happens.
                if (fragment.activity != null) {
                    fragment.activity.runOnUiThread(new RefreshTask(this));
                }

                // The first reload is posted immediately, then one every 8000 ms.
                Thread.sleep(1000 * 8);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends run.
                return;
            } catch (Exception e) {
                // Any other exception is printed, and the loop goes on to the pause check.
                e.printStackTrace();
            }
            synchronized (lock) {
                while (paused) {

                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
