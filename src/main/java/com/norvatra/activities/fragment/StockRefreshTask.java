/*
 * Runnable that updates the streams for StockFragment's current tab, and skips the update while
 * isPageScrolling is set.
 */
package com.norvatra.activities.fragment;

final class StockRefreshTask implements Runnable {
   final StockFragment stockFragment;

   StockRefreshTask(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void run() {
      if(!this.stockFragment.isPageScrolling) {
         StockFragment.updateStreamsForTab(this.stockFragment);
      }
   }
}
