/*
 * Data-change callback for favorite-group cards: redraws the card's inner list when a view holder
 * with a list exists, then calls the adapter listener's onRefresh.
 */
package com.norvatra.activities.adapter;

final class FavoriteUpdateCallback implements DataChangeCallback {
    final WidgetListAdapter2 adapter;

    FavoriteUpdateCallback(WidgetListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDataChanged() {
        if (this.adapter.holder != null && this.adapter.holder.list != null)
            this.adapter.holder.list.invalidateViews();
        this.adapter.listener.onRefresh();
    }
}
