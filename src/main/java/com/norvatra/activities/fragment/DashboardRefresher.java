/*
 * UI-thread step after DashboardDataLoader. It rebuilds the top-stock rows only when the loaded
 * symbol list is non-null and non-empty, so an empty reply leaves the existing rows untouched.
 */
package com.norvatra.activities.fragment;

final class DashboardRefresher implements Runnable {
    final DashboardDataLoader loader;

    DashboardRefresher(DashboardDataLoader dashboardDataLoader) {
        this.loader = dashboardDataLoader;
    }

    @Override
    public final void run() {
        if (this.loader.handler.dashboardFragment.symbols != null && this.loader.handler.dashboardFragment.symbols.size() > 0) {
            this.loader.handler.dashboardFragment.buildTopStockRows();
        }
    }
}
