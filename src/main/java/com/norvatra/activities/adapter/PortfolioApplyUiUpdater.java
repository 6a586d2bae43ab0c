/*
 * UI-thread step that pushes the cached portfolio rows into the portfolio list adapter, then calls
 * the listener's onFinished. It reads the cache when it runs rather than capturing rows, and does
 * nothing when there is no portfolio adapter.
 */
package com.norvatra.activities.adapter;

import com.norvatra.activities.R;

import java.util.List;

final class PortfolioApplyUiUpdater implements Runnable {
    final PortfolioLoadTask task;
    final WidgetListAdapter adapter;

    PortfolioApplyUiUpdater(PortfolioLoadTask task, WidgetListAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (this.adapter != null) {
            this.adapter.setRowsIfPresent((List) this.task.adapter.cachedRows.get(this.task.adapter.context.getString(R.string.pf_id)));
            if (this.task.adapter.listener != null) this.task.adapter.listener.onFinished();
        }
    }
}
