/*
 * UI-thread step that follows StockListUpdateTask once the groups are loaded. When favorites holds
 * exactly one entry, it restores the favorites. When the callback asked to load favorites, it
 * shows the favorite group dialog.
 */
package com.norvatra.activities.fragment;

final class StockListRefreshTask implements Runnable {
    final StockListUpdateTask parent;

    StockListRefreshTask(StockListUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.callback.fragment.favorites != null && parent.callback.fragment.favorites.size() == 1) {
            parent.callback.fragment.restoreFavorites();
        }
        if (parent.callback.loadFavorites) {
            parent.callback.fragment.showFavoriteGroupDialog();
        }
    }
}
