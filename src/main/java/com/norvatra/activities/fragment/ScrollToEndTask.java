/*
 * Runnable that smoothly scrolls the stock fragment's tab strip toward its right edge while
 * keeping its top, which brings the last tabs into view.
 */
package com.norvatra.activities.fragment;

public final class ScrollToEndTask implements Runnable {
   final StockFragment stockFragment;

   public ScrollToEndTask(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void run() {
      this.stockFragment.tabStrip.smoothScrollTo(this.stockFragment.tabStrip.getRight(), this.stockFragment.tabStrip.getTop());
   }
}
