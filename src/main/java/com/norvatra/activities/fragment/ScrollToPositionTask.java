/*
 * Runnable posted to the favourite list so that, once a row is selected, the list smoothly scrolls
 * to that row's position.
 */
package com.norvatra.activities.fragment;

final class ScrollToPositionTask implements Runnable {

    private final FavoriteStockActionListener parent;
    private final int position;

    ScrollToPositionTask(FavoriteStockActionListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void run() {
        parent.fragment.listView.smoothScrollToPosition(position);
    }
}
