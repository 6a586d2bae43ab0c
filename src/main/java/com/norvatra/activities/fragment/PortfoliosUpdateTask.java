/*
 * Applies parsed portfolio texts to PortfoliosFragment on the UI thread. A non-empty list goes to
 * onPortfolioLoaded, while an empty one clears any rows already shown.
 */
package com.norvatra.activities.fragment;

import java.util.ArrayList;

final class PortfoliosUpdateTask implements Runnable {
    final PortfoliosLoadTask task;
    final ArrayList list;

    PortfoliosUpdateTask(PortfoliosLoadTask portfoliosLoadTask, ArrayList arrayList) {
        this.task = portfoliosLoadTask;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        if (list.size() > 0) {
            this.task.outer.fragment.onPortfolioLoaded(list);
        } else if (this.task.outer.fragment.rows.size() > 0) {
            this.task.outer.fragment.rows.clear();
            if (this.task.outer.fragment.portfolioAdapter != null) {
                // The empty rows list is handed to the adapter before notifyDataSetChanged, so the
                // list redraws empty.
                this.task.outer.fragment.portfolioAdapter.setRows(this.task.outer.fragment.rows);
                this.task.outer.fragment.portfolioAdapter.notifyDataSetChanged();
            }
        }
    }
}
