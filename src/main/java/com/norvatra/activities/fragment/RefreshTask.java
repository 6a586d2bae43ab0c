/*
 * Posted to the UI thread by RefreshThread. It reloads the order list from position 0 unless a
 * load is already running or the fragment is no longer added.
 */
package com.norvatra.activities.fragment;

final class RefreshTask implements Runnable {
    final RefreshThread owner;

    RefreshTask(RefreshThread refreshThread) {
        this.owner = refreshThread;
    }

    @Override
    public final void run() {
        // Skipping while loading keeps ticks from starting overlapping loads.
        if (!owner.fragment.loading && owner.fragment.isAdded())
            owner.fragment.loadOrders(0);

    }
}
