/*
 * Runnable that scrolls the news list to the row before offset; an offset of 10 selects position
 * 9.
 */
package com.norvatra.activities.fragment;

final class NewsScrollTask2 implements Runnable {
   final StockNewsFragment newsFragment;

   NewsScrollTask2(StockNewsFragment stockNewsFragment) {
      this.newsFragment = stockNewsFragment;
   }

   @Override
   public final void run() {
      this.newsFragment.newsList.setSelection(this.newsFragment.offset - 1);
   }
}
