/*
 * Drives paging of StockTDFragment's list from scroll events, only while the fragment is added.
 * When the list shrinks, lastTotalCount is lowered to match, and an emptied list loads the next
 * page. After the first load, the next page also loads whenever the last visible row comes within
 * prefetchThreshold rows of the end.
 */
package com.norvatra.activities.fragment;

import android.widget.AbsListView;

final class TDScrollListener implements AbsListView.OnScrollListener {
   final StockTDFragment tdFragment;

   TDScrollListener(StockTDFragment stockTDFragment) {
      this.tdFragment = stockTDFragment;
   }

   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if(this.tdFragment.isAdded()) {
         // A smaller total means rows were removed; a total of 0 starts loading again at once.
         if(totalItemCount < this.tdFragment.lastTotalCount) {
            this.tdFragment.lastTotalCount = totalItemCount;
            if(totalItemCount == 0) {
               StockTDFragment.loadNextPage(this.tdFragment);
            }
         }

         if(this.tdFragment.firstLoad && totalItemCount == this.tdFragment.lastTotalCount) {
            this.tdFragment.lastTotalCount = totalItemCount;
         }

         // With 50 rows, 10 visible and prefetchThreshold 5, paging starts once firstVisibleItem
         // reaches 35, since 50 - 10 = 40 <= 35 + 5.
         if(!this.tdFragment.firstLoad && totalItemCount - visibleItemCount <= firstVisibleItem + this.tdFragment.prefetchThreshold) {
            // A pending page is requested first while pageCounter is still 0.
            if(this.tdFragment.pageCounter == 0 && this.tdFragment.pendingPage != 0) {
               StockTDFragment.requestPage(this.tdFragment, this.tdFragment.pendingPage);
            }

            StockTDFragment.loadNextPage(this.tdFragment);
         }
      }

   }
}
