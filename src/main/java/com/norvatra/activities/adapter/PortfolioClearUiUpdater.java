/*
 * UI-thread step used when the portfolio data or holdings are missing. It resets the cached
 * portfolio rows to null and, if a portfolio list adapter exists, empties its rows and notifies
 * the list to redraw.
 */
package com.norvatra.activities.adapter;

import com.norvatra.activities.R;

final class PortfolioClearUiUpdater implements Runnable {
    final PortfolioLoadTask task;
    final WidgetListAdapter adapter;

    PortfolioClearUiUpdater(PortfolioLoadTask task, WidgetListAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.task.adapter.cachedRows.put(this.task.adapter.context.getString(R.string.pf_id), null);
        if (this.adapter != null) {
            this.adapter.rows = null;
            this.adapter.notifyDataSetChanged();
        }
    }
}
