/*
 * Runnable that redraws the chart of the given StockChartFragment by calling its loadChart
 * whenever it is run.
 */
package com.norvatra.activities.fragment;

final class ChartRefresher implements Runnable {
   final StockChartFragment chartFragment;

   ChartRefresher(StockChartFragment chartFragment) {
      this.chartFragment = chartFragment;
   }

   @Override
   public final void run() {
      this.chartFragment.loadChart();
   }
}
