/*
 * Data-change callback for portfolio cards: redraws the card's inner list when a view holder with
 * a list exists, and otherwise does nothing.
 */
package com.norvatra.activities.adapter;

final class PortfolioUpdateCallback implements DataChangeCallback {
    final WidgetListAdapter2 adapter;

    PortfolioUpdateCallback(WidgetListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDataChanged() {
        if (this.adapter.holder != null && this.adapter.holder.list != null)
            this.adapter.holder.list.invalidateViews();
    }
}
